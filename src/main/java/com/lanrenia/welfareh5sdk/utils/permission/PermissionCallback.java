/*
 * Receives the three outcomes that PermissionUtil reports: all granted, refused for good, or
 * refused but able to be asked again.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    /** 被拒绝且勾选了不再询问（或系统不再弹窗） */
    void onPermissonReject(String[] permissions);

    /** 被拒绝但还可以再次申请 */
    void shouldShowRational(String[] permissions, boolean isPermissionPermanentlyDenied);
}
