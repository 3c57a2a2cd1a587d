/*
 * Maps each corner name to a Gravity pair; START and END follow layout direction, so TOP_LEFT sits
 * top-right in right-to-left layouts.
 */
package com.obtetix.lib.utils;

import android.view.Gravity;

public class ViewUtils {

    /**
     * A corner of a view, as a Gravity.
     */
    public enum AdTagPosition {
        TOP_LEFT(Gravity.TOP | Gravity.START),
        TOP_RIGHT(Gravity.TOP | Gravity.END),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END);

        private final int mPosition;

        AdTagPosition(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
