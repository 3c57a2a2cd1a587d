/*
 * Tests LockerCardView inside a Robolectric activity: images loaded from the content server drive
 * the ad tag, the subScript value picks the corner tag, and the size and position setters write
 * layout params. layOut builds a fresh card before each test. loaded starts a load and waits until
 * the card's callback hands over a drawable.
 */
package com.obtetix.lib.kika.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.plugin.ServerTest;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LockerCardViewTest extends ServerTest {

    private LockerCardView card;
    private ImageView image;
    private View adTag;
    /**
     * A one-element array so the load lambda can store the drawable, since a lambda can only
     * capture an effectively final variable.
     */
    private final Drawable[] shown = new Drawable[1];

    @Before
    public void layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        card = new LockerCardView(activity);
        activity.setContentView(card);
        // These image sizes are checked after the root is resized, which shows that resizing the
        // root leaves the image's params alone.
        card.updateImageSize(90, 160);
        image = card.findViewById(R.id.image_view);
        adTag = card.findViewById(R.id.text_ad_tag);
    }

    /**
     * Points at the content server's img/ folder; subScript 2 is inside the 1 to 5 range, so the
     * corner tag shows after a load.
     */
    private static Recommend locker(String image) {
        Recommend res = new Recommend();
        res.image = "http://localhost:8766/img/" + image;
        res.imgPreviewGif = "http://localhost:8766/img/preview.gif";
        res.subScript = 2;
        return res;
    }

    private void loaded(Recommend res, boolean isGif) {
        // Cleared first so the await waits for this load and not a drawable left from an earlier
        // one.
        shown[0] = null;
        card.setResource(res, drawable -> shown[0] = drawable, isGif);
        await(() -> shown[0] != null);
    }

    private static void assertSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Compared as one array so a failure message shows both width and height.
        assertArrayEquals(new int[]{width, height}, new int[]{lp.width, lp.height});
    }

    @Test
    public void imageLoadShowsAdTagUnlessDisabledAndFailureKeepsItHidden() {
        loaded(locker("preview.png"), false);
        assertEquals(View.VISIBLE, adTag.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.image_state_tag).getVisibility());

        // No callback is given here, so the wait reads the Glide Request stored as the image
        // view's tag; the server answers 404 for missing.png, so the request fails.
        card.setResource(locker("missing.png"));
        await(() -> ((Request) image.getTag()).isFailed());
        assertEquals(View.GONE, adTag.getVisibility());

        // With ad tags disabled, even a successful load keeps the tag GONE.
        card.setDisableAdTag(true);
        loaded(locker("preview.png"), false);
        assertEquals(View.GONE, adTag.getVisibility());
    }

    @Test
    public void gifLoads() {
        loaded(locker("preview.png"), true);
        // The drawable is a GifDrawable even though res.image names a PNG.
        assertTrue(shown[0] instanceof GifDrawable);
        assertEquals(View.VISIBLE, adTag.getVisibility());
    }

    @Test
    public void cornerTagShowsForSubScriptOneToFiveOnly() {
        ImageView tag = card.findViewById(R.id.image_state_tag);
        // SubScript 1 to 5 map in this order to the drawables, so index i is checked with the
        // value i + 1.
        int[] tags = {R.drawable.ic_script_new, R.drawable.ic_script_hot, R.drawable.ic_script_3d,
                R.drawable.ic_script_live, R.drawable.ic_script_awesome};
        for (int i = 0; i < tags.length; i++) {
            card.setTagImage(i + 1);
            assertEquals(View.VISIBLE, tag.getVisibility());
            assertEquals(tags[i], shadowOf(tag.getDrawable()).getCreatedFromResId());
        }
        card.setTagImage(6);
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void adTagAlignsToTheChosenCornerAndSizesGoToLayoutParams() {
        int id = R.id.image_view;
        card.updateAdTagPosition(ViewUtils.AdTagPosition.TOP_LEFT);
        // getRules is indexed by verb and holds the anchor view id, or 0 where the rule is unset.
        // Switching to BOTTOM_RIGHT must clear the LEFT and TOP rules set just before.
        int[] rules = ((RelativeLayout.LayoutParams) adTag.getLayoutParams()).getRules();
        assertArrayEquals(new int[]{id, id, 0, 0}, new int[]{rules[RelativeLayout.ALIGN_LEFT],
                rules[RelativeLayout.ALIGN_TOP], rules[RelativeLayout.ALIGN_RIGHT], rules[RelativeLayout.ALIGN_BOTTOM]});
        card.updateAdTagPosition(ViewUtils.AdTagPosition.BOTTOM_RIGHT);
        rules = ((RelativeLayout.LayoutParams) adTag.getLayoutParams()).getRules();
        assertArrayEquals(new int[]{0, 0, id, id}, new int[]{rules[RelativeLayout.ALIGN_LEFT],
                rules[RelativeLayout.ALIGN_TOP], rules[RelativeLayout.ALIGN_RIGHT], rules[RelativeLayout.ALIGN_BOTTOM]});

        card.updateRootLayoutSize(200, 300);
        assertSize(card.findViewById(R.id.root), 200, 300);
        assertSize(image, 90, 160);
        card.updateAdSize(40, 20, 12f);
        assertSize(adTag, 40, 20);
        assertEquals(12f, ((TextView) adTag).getTextSize(), 0f);
    }
}
