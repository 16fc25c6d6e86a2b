// Stands in for the Umeng one-click sign-in service's auth page click listener (UMAuthUIControlClickListener).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
