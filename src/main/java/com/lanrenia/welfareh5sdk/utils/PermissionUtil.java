/*
 * Requests runtime permissions in two steps: first a non-cancelable explanation dialog, then a
 * transparent RequestActivity that asks the system and reports back. The callback reaches
 * RequestActivity through the static pending field, so only one request can be in flight;
 * confirming a second one before the first result arrives replaces the stored callback. The
 * outcome comes from checking the permissions again, not from the grant array.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.ArrayList;

/**
 * 申请运行时权限：已授权直接回调；否则先弹窗说明用途，再由透明的 RequestActivity 向系统申请，按结果回调
 */
public class PermissionUtil {
    private static PermissionCallback pending;

    public static void request(Context context, String[] permissions, String title, String description, PermissionCallback callback) {
        ArrayList<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下权限在安装时授予，无法再申请
            callback.onPermissonReject(denied.toArray(new String[0]));
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The callback is stored only once the player confirms. The dialog has a
                    // single button and cannot be cancelled, so leaving it leads here.
                    pending = callback;
                    Intent intent = new Intent(context, RequestActivity.class).putExtra("permissions", permissions);
                    context.startActivity(intent);
                })
                .show();
    }

    private static ArrayList<String> denied(Context context, String[] permissions) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    /** 透明 Activity，只负责向系统申请权限并把结果交给回调（需在清单中声明） */
    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The bundle is null only on first creation, so after a recreation such as a rotation
            // the system request is not sent a second time.
            if (savedInstanceState == null) {
                requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Reading and clearing pending before anything else means a later or repeated result
            // finds null and returns without calling back twice.
            PermissionCallback callback = pending;
            pending = null;
            finish();
            if (callback == null) {
                return;
            }
            // Checks the full list from the intent again instead of reading grantResults, so a
            // permission granted by other means counts as granted.
            ArrayList<String> list = denied(this, getIntent().getStringArrayExtra("permissions"));
            String[] deniedArr = list.toArray(new String[0]);
            boolean canAskAgain = false;
            for (String p : deniedArr) {
                // If any denied permission still allows a rationale, the system can ask again and
                // shouldShowRational is chosen. Otherwise every denied permission is treated as
                // refused for good.
                canAskAgain |= shouldShowRequestPermissionRationale(p);
            }
            if (deniedArr.length == 0) {
                callback.onPermissionGranted();
            } else if (canAskAgain) {
                callback.shouldShowRational(deniedArr, false);
            } else {
                callback.onPermissonReject(deniedArr);
            }
        }
    }
}
