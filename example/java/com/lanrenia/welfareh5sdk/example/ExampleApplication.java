package com.lanrenia.welfareh5sdk.example;

import android.app.Application;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;

/** The example game's Application: the SDK is set up first, as a game does. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WelfareH5SDK.getSDK().initApplication(this);
    }
}
