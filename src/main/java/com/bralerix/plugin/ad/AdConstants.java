package com.bralerix.plugin.ad;

public class AdConstants {

    /**
     * Ad placements. AdManager keeps one unit id per entry, in this order.
     */
    public enum AdUnit {
        Ins_splash,
        Ins_splash_default,
        Native_Detail
    }
}
