/*
 * Saves a bitmap as a PNG through MediaStore: it inserts an image row, then compresses the bitmap
 * into the stream opened for that row, and returns false if any step fails.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

public class StorageUtil {
    /** 把图片存入系统相册的 Pictures/应用名 目录，成功返回 true */
    public static boolean saveImage2AppPictures(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp in the name keeps successive saves from sharing one name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q onwards; on older versions MediaStore chooses
        // the folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/"
                    + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream makes the method return false. PNG is lossless, so the quality value
            // of 100 has no effect.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.e("saveImage2AppPictures: " + e.getMessage());
            return false;
        }
    }
}
