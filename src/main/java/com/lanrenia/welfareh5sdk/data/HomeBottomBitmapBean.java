/*
 * Pairs the normal and the selected icon bitmap for one bottom tab; both are null until assigned.
 */
package com.lanrenia.welfareh5sdk.data;

import android.graphics.Bitmap;

/**
 * 个人中心底栏图标
 */
public class HomeBottomBitmapBean {
    public Bitmap icon;
    public Bitmap chosenIcon;
}
