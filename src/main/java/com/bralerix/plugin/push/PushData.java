/*
 * Immutable value for one theme push: the notification title and subtitle, banner and icon image
 * URLs, and the item key and package name that a tap carries.
 */
package com.bralerix.plugin.push;

/**
 * One theme push entry. Gson saves and restores it through its fields.
 */
public class PushData {
    /**
     * Gson fills these final fields by reflection, so the field names are the saved JSON keys;
     * renaming one loses the pushes already stored.
     */
    private final String title;
    private final String subTitle;
    private final String pkgItemKey;
    private final String banner;
    private final String icon;
    private final String pkgName;

    public PushData(String title, String subTitle, String pkgItemKey, String banner, String icon,
                    String pkgName) {
        this.title = title;
        this.subTitle = subTitle;
        this.pkgItemKey = pkgItemKey;
        this.banner = banner;
        this.icon = icon;
        this.pkgName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPkgItemKey() {
        return pkgItemKey;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkgName() {
        return pkgName;
    }
}
