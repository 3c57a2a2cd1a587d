/*
 * Plain static slots the host app fills with its product name, package, version, icon resource and
 * ad unit ids; nothing checks them, so a field read before its setter runs holds null or 0.
 */
package com.obtetix.lib;

/**
 * Settings the app hands to the library before com.obtetix.lib.App.init.
 */
public class Config {
    public static String sProductName;
    public static String sAppPkgName;
    public static int sAppVersionCode;
    public static String sAppVersionName;
    public static int sAppIconRes;
    /**
     * These three ad fields take unit id strings, whereas AdManager keeps string resource ids.
     */
    public static String sAdmobNativeIdLauncher;
    public static String sAdmobInsDefault;
    public static String sAdmobNativeIdDetailedView;

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    public static void setAppDefaults(String pkgName, int versionCode, String versionName) {
        sAppPkgName = pkgName;
        sAppVersionCode = versionCode;
        sAppVersionName = versionName;
    }

    public static void setAppIconRes(int iconRes) {
        sAppIconRes = iconRes;
    }

    public static void setAdmobNativeIdLauncher(String unitId) {
        sAdmobNativeIdLauncher = unitId;
    }

    public static void setAdmobInsDefault(String unitId) {
        sAdmobInsDefault = unitId;
    }

    public static void setAdmobNativeIdDetailedView(String unitId) {
        sAdmobNativeIdDetailedView = unitId;
    }
}
