/*
 * Process-wide holder for the game's callbacks: the game sets each notifier, and SDK code reads it
 * back through the matching getter when the event happens. Every field starts as null, and a
 * getter returns null until its setter has run, so callers must set a notifier before starting the
 * related flow or check for null.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 游戏设置的回调集合，SDK 从这里取出回调通知游戏
 */
public class YXNotifier {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile YXNotifier instance;

    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;
    private EventNotifier eventNotifier;
    private PolicyListener policyListener;

    /**
     * Creates the instance once, using the same double-checked locking as the other singletons.
     */
    public static YXNotifier getInstance() {
        if (instance == null) {
            synchronized (YXNotifier.class) {
                if (instance == null) {
                    instance = new YXNotifier();
                }
            }
        }
        return instance;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public EventNotifier getEventNotifier() {
        return eventNotifier;
    }

    public void setEventNotifier(EventNotifier eventNotifier) {
        this.eventNotifier = eventNotifier;
    }

    public PolicyListener getPolicyListener() {
        return policyListener;
    }

    public void setPolicyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
    }
}
