/*
 * Looks up resource ids by name and type in the host application's package, using the Application
 * stored by init. init must run before any other method, because each of them reads that static
 * field.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Application;
import android.content.res.Resources;

/**
 * 按名称查找应用包内的资源 id
 */
public class RUtil {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Resources getResources() {
        return app.getResources();
    }

    private static int get(String name, String type) {
        // getIdentifier returns 0 when nothing matches, so a misspelled name gives id 0 rather
        // than an exception.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int string(String name) {
        return get(name, "string");
    }

    public static int drawable(String name) {
        return get(name, "drawable");
    }

    public static int color(String name) {
        return get(name, "color");
    }

    public static int style(String name) {
        return get(name, "style");
    }
}
