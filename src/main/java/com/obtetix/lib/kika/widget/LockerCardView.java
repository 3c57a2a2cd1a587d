/*
 * Card for locker resources that inflates its own layout and binds the image, ad label and badge
 * views used by the base card. It offers setters that resize the card, image and ad label, and
 * that move the label to a corner of the image.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obtetix.lib.R;
import com.obtetix.lib.utils.ViewUtils;

public class LockerCardView extends AbsCardView {

    public LockerCardView(Context context) {
        super(context);
    }

    public LockerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs inside the base constructor. The views are bound and the label positioned before
     * super.init applies elevation and radius, and the label starts at the image's bottom right.
     */
    @Override
    protected void init(Context context) {
        View view = View.inflate(context, R.layout.view_locker_card, this);
        mImageView = view.findViewById(R.id.image_view);
        mTextAdTag = view.findViewById(R.id.text_ad_tag);
        mTagImageView = view.findViewById(R.id.image_state_tag);
        updateAdTagPosition(ViewUtils.AdTagPosition.BOTTOM_RIGHT);
        super.init(context);
    }

    /**
     * Requires the label's parent to be a RelativeLayout. Passing 0 clears any earlier anchor,
     * then each gravity bit present re-anchors one edge to the image. For a gravity of BOTTOM|END,
     * only ALIGN_RIGHT and ALIGN_BOTTOM are set, pinning the label to that corner.
     */
    public void updateAdTagPosition(@NonNull ViewUtils.AdTagPosition position) {
        if (mTextAdTag == null || mImageView == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTextAdTag.getLayoutParams();
        if (lp == null) {
            return;
        }

        int imageViewId = mImageView.getId();
        lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
        lp.addRule(RelativeLayout.ALIGN_TOP, 0);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);

        int gravity = position.getPosition();

        if ((gravity & Gravity.START) == Gravity.START) {
            lp.addRule(RelativeLayout.ALIGN_LEFT, imageViewId);
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            lp.addRule(RelativeLayout.ALIGN_TOP, imageViewId);
        }

        if ((gravity & Gravity.END) == Gravity.END) {
            lp.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
        }

        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewId);
        }
    }

    /**
     * Width and height are raw pixels or layout constants, and are written into the existing
     * params of the view with id root if it is present.
     */
    public void updateRootLayoutSize(int width, int height) {
        View cardLayout = findViewById(R.id.root);
        if (cardLayout != null) {
            ViewGroup.LayoutParams lp = cardLayout.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
            }
        }
    }

    public void updateImageSize(int width, int height) {
        if (mImageView != null) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
            }
        }
    }

    /**
     * The text size is taken in pixels, not scaled units, so callers convert it first.
     */
    public void updateAdSize(int width, int height, float textSize) {
        if (mTextAdTag != null) {
            ViewGroup.LayoutParams lp = mTextAdTag.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
            }
            mTextAdTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
