package com.bralerix.plugin.manager;

import android.content.res.TypedArray;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ad unit of each AdConstants.AdUnit, indexed by its ordinal. An entry is the id of the
 * string resource that names the unit.
 */
public class AdManager {

    public static final List<Integer> mAdmobAdUnitId = new ArrayList<>();

    private static AdManager sInstance;

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Reads R.array.admob_ad_unit_ids, which lists one unit per AdConstants.AdUnit in enum order.
     */
    public void init() {
        TypedArray units = App.getContext().getResources().obtainTypedArray(R.array.admob_ad_unit_ids);
        mAdmobAdUnitId.clear();
        for (AdConstants.AdUnit unit : AdConstants.AdUnit.values()) {
            mAdmobAdUnitId.add(units.getResourceId(unit.ordinal(), 0));
        }
        units.recycle();
    }

    public static String getAdUnitId(int entry) {
        return App.getContext().getString(entry);
    }
}
