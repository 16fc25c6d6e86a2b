/*
 * Fans each analytics callback out to every registered IBaseAnalysisObserver, in the order the
 * observers were subscribed. The subject adds no logic of its own: every callback method loops
 * over the shared list and passes its arguments through unchanged. subscribeAnalysis and
 * unsubscribeAnalysis are the guarded way to change that list. Observers must not subscribe or
 * unsubscribe from inside a callback, because the for-each loops over the ArrayList would then
 * throw ConcurrentModificationException.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisSubject implements IAnalysisSubject
{
    /**
     * Registration order is dispatch order. Through subscribeAnalysis, nulls and equal duplicates
     * never enter the list. There is no locking, so all calls are expected on one thread.
     */
    private final List<IBaseAnalysisObserver> list = new ArrayList<>();

    @Override
    public void eventReport(String eventName) {
        // An exception thrown by one observer ends the loop, so observers later in the list miss
        // that event; the same holds for every dispatch method below.
        for (IBaseAnalysisObserver item : list) {
            item.eventReport(eventName);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the null and duplicate
     * checks in subscribeAnalysis.
     */
    public List<IBaseAnalysisObserver> getList() {
        return list;
    }

    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver item : list) {
            item.onAccountLogin(context, userId, userName);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (IBaseAnalysisObserver item : list) {
            item.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {
        for (IBaseAnalysisObserver item : list) {
            item.onApplicationCreate(application, appInit);
        }
    }

    @Override
    public void onCreate(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onCreate(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onDestroy(context);
        }
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver item : list) {
            item.onExitApp(context, userId, userName);
        }
    }

    @Override
    public void onFragmentPause(Context context, String className) {
        for (IBaseAnalysisObserver item : list) {
            item.onFragmentPause(context, className);
        }
    }

    @Override
    public void onFragmentResume(Context context, String className) {
        for (IBaseAnalysisObserver item : list) {
            item.onFragmentResume(context, className);
        }
    }

    @Override
    public void onLauncherCreate(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onLauncherCreate(context);
        }
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver item : list) {
            item.onLoginByPhone(context, userId, userName);
        }
    }

    @Override
    public void onLogout(String userId, String userName) {
        for (IBaseAnalysisObserver item : list) {
            item.onLogout(userId, userName);
        }
    }

    @Override
    public void onPause(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onPause(context);
        }
    }

    /**
     * ifPayChecked and the order are passed through untouched; each observer decides what amount
     * or unit to report.
     */
    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {
        for (IBaseAnalysisObserver item : list) {
            item.onPaymentSuccess(context, userId, userName, order, gameRoleInfo, ifPayChecked);
        }
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver item : list) {
            item.onPlayerInfoChange(context, userId, userName, serverId, roleId, roleName, roleLevel, roleBalance, vipLevel, gameRoleInfo);
        }
    }

    @Override
    public void onRegister(Context context, String userId, String userName, String regType) {
        for (IBaseAnalysisObserver item : list) {
            item.onRegister(context, userId, userName, regType);
        }
    }

    /**
     * Results go to all observers whatever the requestCode, so each observer must match the code
     * it used when requesting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IBaseAnalysisObserver item : list) {
            item.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onResume(context);
        }
    }

    @Override
    public void subscribeAnalysis(IBaseAnalysisObserver subscribe) {
        // A null observer is only logged and ignored, not thrown, so a caller gets no error
        // signal.
        if (subscribe == null) {
            LogUtils.d("分析观察者不能为空");
            return;
        }
        // contains uses equals, so subscribing the same instance twice stores it once and it still
        // receives each event once.
        if (!list.contains(subscribe)) {
            list.add(subscribe);
        }

    }

    @Override
    public void unsubscribeAnalysis(IBaseAnalysisObserver subscribe) {
        // Removing an observer that was never added, or null, is a no-op, because
        // ArrayList.remove(Object) just returns false.
        list.remove(subscribe);
    }

}
