/*
 * Base card view that shows a resource preview image, an optional badge and an ad label. A caller
 * passes a Recommend to setResource, which routes to buildResUi. That method loads either a still
 * image or an animated preview into mImageView with Glide, and maps the subScript code to a badge
 * in mTagImageView. The three child views stay null here and are meant to be assigned by a
 * subclass's init before the base init runs; each step skips a view that is still null. The ad
 * label is hidden when a load starts and shown after the image arrives, unless
 * setDisableAdTag(true) was called.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Recommend;

public class AbsCardView extends CardView {

    /**
     * Callback given the drawable once Glide finishes loading the card's image; it is not called
     * when the load fails.
     */
    public interface ResourceReadyListener {

        void onResourceReady(Drawable drawable);
    }

    /**
     * Child views a subclass binds after inflating its layout; while one is null, the matching
     * update is skipped.
     */
    protected AppCompatTextView mTextAdTag;
    protected ImageView mTagImageView;
    protected ImageView mImageView;
    /**
     * When true the ad label stays hidden even after the image loads; it is read only in the load
     * callbacks, so it must be set before setResource to affect that load.
     */
    protected boolean mDisableAdTag = false;

    /**
     * Server-side subScript codes; setTagImage turns each into a badge drawable, and any other
     * value hides the badge.
     */
    private static final int SUB_SCRIPT_NEW = 1;
    private static final int SUB_SCRIPT_HOT = 2;
    private static final int SUB_SCRIPT_3D = 3;
    private static final int SUB_SCRIPT_LIVE = 4;
    private static final int SUB_SCRIPT_AWESOME = 5;

    public AbsCardView(Context context) {
        super(context);
        init(context);
    }

    public AbsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, during construction; subclasses override it to inflate and bind
     * views, then call this to apply elevation and corner radius.
     */
    protected void init(Context context) {
        setCardElevation(getCardElevation(context));
        setRadius(getCardRadius(context));
    }

    /**
     * Elevation is rounded to whole pixels via getDimensionPixelSize, while the radius below keeps
     * the fractional getDimension value.
     */
    protected float getCardElevation(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation);
    }

    protected float getCardRadius(@NonNull Context context) {
        return context.getResources().getDimension(R.dimen.card_view_corner_radius);
    }

    public void setDisableAdTag(boolean disable) {
        this.mDisableAdTag = disable;
    }

    public void setResource(@NonNull Recommend res) {
        buildResUi(res, null);
    }

    public void setResource(@NonNull Recommend res, boolean isGif) {
        buildResUi(res, null, isGif);
    }

    public void setResource(@NonNull Recommend res, @Nullable ResourceReadyListener resReadyListener) {
        buildResUi(res, resReadyListener);
    }

    public void setResource(@NonNull Recommend res, @Nullable ResourceReadyListener resReadyListener, boolean isGif) {
        buildResUi(res, resReadyListener, isGif);
    }

    /**
     * Defaults to a still image; all the setResource overloads end in the three-argument form.
     */
    protected void buildResUi(Recommend res, @Nullable ResourceReadyListener resReadyListener) {
        buildResUi(res, resReadyListener, false);
    }

    /**
     * For a GIF the animated URL loads while res.image serves as the thumbnail cover; the badge is
     * set the same way in both cases.
     */
    protected void buildResUi(Recommend res, @Nullable ResourceReadyListener resReadyListener, boolean isGif) {
        if (isGif) {
            setGif(res.imgPreviewGif, res.image, resReadyListener);
        } else {
            setImage(res.image, resReadyListener);
        }
        setTagImage(res.subScript);
    }

    /**
     * Example: res 2 selects ic_script_hot and shows the badge, while 0 or 9 matches no case,
     * leaves resId at 0, and hides the badge with GONE so it takes no space.
     */
    public void setTagImage(int res) {
        if (mTagImageView != null) {
            int resId = 0;
            switch (res) {
                case SUB_SCRIPT_NEW:
                    resId = R.drawable.ic_script_new;
                    break;
                case SUB_SCRIPT_HOT:
                    resId = R.drawable.ic_script_hot;
                    break;
                case SUB_SCRIPT_3D:
                    resId = R.drawable.ic_script_3d;
                    break;
                case SUB_SCRIPT_LIVE:
                    resId = R.drawable.ic_script_live;
                    break;
                case SUB_SCRIPT_AWESOME:
                    resId = R.drawable.ic_script_awesome;
                    break;
            }
            if (resId > 0) {
                mTagImageView.setImageResource(resId);
                mTagImageView.setVisibility(View.VISIBLE);
            } else {
                mTagImageView.setVisibility(View.GONE);
            }
        }
    }

    public void setImage(String imgUrl, @Nullable final ResourceReadyListener resReadyListener) {
        // Hidden first so the label never appears before this image has loaded; only
        // onResourceReady can show it again.
        if (mTextAdTag != null) {
            mTextAdTag.setVisibility(GONE);
        }

        if (mImageView != null) {
            // RESULT caches the transformed, center-cropped image on disk; the same color stands
            // in while loading and after an error.
            Glide.with(getContext())
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.color.image_place_holder)
                    .placeholder(R.color.image_place_holder)
                    .centerCrop()
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(GONE);
                            }
                            return super.onException(e, model, target, isFirstResource);
                        }

                        // Shows the label unless disabled and hands the drawable to the caller's
                        // listener. It then defers to the base listener for the return value that
                        // tells Glide whether it still sets the result on the target.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(mDisableAdTag ? GONE : VISIBLE);
                            }
                            if (resReadyListener != null) {
                                resReadyListener.onResourceReady(resource);
                            }
                            return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }
                    })
                    .into(mImageView);
        }
    }

    /**
     * Unlike setImage, no error drawable is set. The cover request runs alongside the main one as
     * a thumbnail and is shown until the animated preview is ready, and dontAnimate skips the
     * cross-fade between them.
     */
    private void setGif(String gifUrl, String coverUrl, @Nullable final ResourceReadyListener resReadyListener) {
        if (mTextAdTag != null) {
            mTextAdTag.setVisibility(GONE);
        }

        if(mImageView != null) {
            DrawableTypeRequest<String> thumbRequest = Glide
                    .with(getContext())
                    .load(coverUrl);

            try {
                Glide.with(getContext())
                        .load(gifUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.color.image_place_holder)
                        .dontAnimate()
                        .thumbnail(thumbRequest)
                        .centerCrop()
                        .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (mTextAdTag != null) {
                                    mTextAdTag.setVisibility(GONE);
                                }
                                return super.onException(e, model, target, isFirstResource);
                            }
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (mTextAdTag != null) {
                                    mTextAdTag.setVisibility(mDisableAdTag ? GONE : VISIBLE);
                                }
                                if (resReadyListener != null) {
                                    resReadyListener.onResourceReady(resource);
                                }
                                return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                            }
                        })
                        .into(mImageView);
            } catch (IllegalArgumentException e){
            }
        }
    }
}
