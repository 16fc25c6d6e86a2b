// Stands in for the device's OAID provider (the MSA "miitmdid" SDK), which is not served here.
// The stand-in device supports OAID and answers at once with an id fixed for its build.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public class MdidSdkHelper {

    public interface IIdentifierListener {
        void OnSupport(boolean isSupport, String oaid);
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
        if (isLogOn) Log.i("MdidSdkStandIn", "oaid " + oaid);
        listener.OnSupport(true, oaid);
        return 0;
    }
}
