/*
 * ImageView subclass with only the code and XML constructors; it measures and draws as ImageView
 * does.
 */
package com.obtetix.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
