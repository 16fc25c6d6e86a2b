/*
 * Copies a view's current drawing into a new ARGB_8888 bitmap. A view that has not been laid out
 * has zero size, and createBitmap rejects that.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {
    /** 把 View 当前的内容画成 Bitmap */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
