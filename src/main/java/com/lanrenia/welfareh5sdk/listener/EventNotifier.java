/*
 * Callbacks the game implements to hear how the SDK is progressing. YXNotifier holds one instance,
 * and no method carries any data.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * SDK 事件回调：初始化、登录界面展示、权限授予与按钮点击
 */
public interface EventNotifier {
    void onInitSuccess();

    void onShowLoginUi();

    void onShowOneClickLoginUi();

    void onAgreeDevicePermission();

    void onDenyDevicePermission();

    void onAgreeFilePermission();

    void onDenyFilePermission();

    void onClickOneClickRegisterBtn();

    void onClickPhoneLoginBtn();

    void onClickNowLoginBtn();

    void onClickAccountLoginBtn();

    void onClickRealNameVerifyBtn();
}
