package com.bralerix.plugin.manager;

import android.content.Context;

public class ResourcesManager {

    private static final String MAIN_LOCKER_BLUR_IMG = "main_locker_blur";

    private static int sMainLockerBlurImgResId = 0;

    /**
     * Looks the drawable up by name on the first call and keeps its id for later ones.
     */
    public static int getMainLockerBlurImgResId(Context context) {
        if (sMainLockerBlurImgResId == 0) {
            sMainLockerBlurImgResId = context.getResources().getIdentifier(MAIN_LOCKER_BLUR_IMG,
                    "drawable", context.getPackageName());
        }
        return sMainLockerBlurImgResId;
    }
}
