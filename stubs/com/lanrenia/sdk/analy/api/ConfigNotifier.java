// Stands in for the game maker's own analytics SDK (CPS reports), which is not served here: start-up result callback.
package com.lanrenia.sdk.analy.api;

public interface ConfigNotifier {
    void onFinish(int resultCode, String desc);
}
