/*
 * Holds channel key strings and static checks that return per-channel report flags stored in the
 * CacheHelper cache. Each check only reads the stored flag, so its answer depends on what was
 * written to that cache before the call.
 */
package com.lanrenia.welfareh5sdk.helper;

/**
 * 渠道标识，以及当前包是否需要上报各渠道（由 AnalysisHelper.onApplicationCreate 按渠道设置）
 */
public class ThirdSupportUtil {
    public static final String ks = "ks";
    public static final String jrtt = "jrtt";
    public static final String gdt = "gdt";
    public static final String gdt_new = "gdt_new";
    public static final String gdt_api_click = "gdt_api_click";
    public static final String ql = "ql";

    public static boolean ifKSReport() {
        return CacheHelper.getCache().isIfKSSupport();
    }

    public static boolean ifTTReport() {
        return CacheHelper.getCache().isIfTTSupport();
    }

    public static boolean ifGDTReport() {
        return CacheHelper.getCache().isIfGDTSupport();
    }

    public static boolean ifGDTApiClickReport() {
        return CacheHelper.getCache().isIfGDTApiClickSupport();
    }

    public static boolean ifQLReport() {
        return CacheHelper.getCache().isIfQLSupport();
    }
}
