/*
 * Shows a horizontal row of five star icons and fills them in half-star steps to display a rating.
 * The constructor reads size, spacing, a starting half-star count and three drawables from XML
 * attributes. It loads named drawables for any that are missing, builds the star ImageViews and
 * applies the starting count. setSelectHalfStarCount turns a half-star count into the index of the
 * last lit star plus a full-or-half flag, and setStarImages paints the stars from that pair.
 * updateIcon resizes and respaces the existing stars without touching their images.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

public class VStarSelectView extends LinearLayout {

    private static final int INITIAL_VALUE = 0;
    /**
     * Number of stars built; the half-star range 0 to 10 that setSelectHalfStarCount accepts is
     * twice this value.
     */
    private static final int STAR_COUNT = 5;

    private ImageView[] starViews;

    private int iconSize;
    private int iconSpace;

    private Drawable halfSelectedDrawable;
    private Drawable fullSelectedDrawable;
    private Drawable unselectedDrawable;


    public VStarSelectView(Context context) {
        this(context, null);
    }


    public VStarSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);

        TypedArray typedArray = null;
        // Stays 0 if reading the attributes throws, so the view then starts with no stars lit.
        int selectHalfStarCount = 0;

        // Any failure while reading attributes is printed and swallowed; fields read before the
        // failure keep their values, the rest keep their Java defaults, and the finally block
        // still recycles the array.
        try {
            typedArray = context.obtainStyledAttributes(attrs, getStyleableIds("VStarSelectView"));
            // Size and spacing fall back to 32 dp and 16 dp, converted to pixels, when the
            // attributes are not set.
            iconSize = typedArray.getDimensionPixelSize(getStyleableId("VStarSelectView_v_ssvIconSize"), UIUtils.dip2Px(32));
            iconSpace = typedArray.getDimensionPixelSize(getStyleableId("VStarSelectView_v_ssvIconSpace"), UIUtils.dip2Px(16));
            selectHalfStarCount = typedArray.getInt(getStyleableId("VStarSelectView_vss_vSelectHalfStarCount"), 0);
            unselectedDrawable = typedArray.getDrawable(getStyleableId("VStarSelectView_v_ssvUnselectedDrawable"));
            halfSelectedDrawable = typedArray.getDrawable(getStyleableId("VStarSelectView_v_ssvHalfSelectedDrawable"));
            fullSelectedDrawable = typedArray.getDrawable(getStyleableId("VStarSelectView_v_ssvFullSelectedDrawable"));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // Any drawable not given in XML, or left null by a failed read, is loaded by resource name
        // instead.
        if (unselectedDrawable == null) {
            unselectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_gray");
        }

        if (halfSelectedDrawable == null) {
            halfSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_half");
        }

        if (fullSelectedDrawable == null) {
            fullSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_full");
        }

        // Must run after size, spacing and drawables are set, because createStarViews reads them,
        // and before setSelectHalfStarCount, which indexes the starViews array that
        // createStarViews fills.
        createStarViews();

        setSelectHalfStarCount(selectHalfStarCount);
    }

    public void updateIcon(int size, int space) {
        // Returns early when nothing changed; otherwise each star gets fresh layout params and
        // keeps its current image.
        if (iconSize == size && iconSpace == space) {
            return;
        }

        iconSize = size;
        iconSpace = space;

        if (starViews != null) {
            for (int i = 0; i < starViews.length; i++) {
                ImageView imageView = starViews[i];
                if (imageView != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                    if (i > 0) {
                        lp.leftMargin = iconSpace;
                    }
                    imageView.setLayoutParams(lp);
                }
            }
        }
    }

    private void createStarViews() {
        starViews = new ImageView[STAR_COUNT];
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            // Only stars after the first get a left margin, so the space falls between stars and
            // not before the row.
            if (i > 0) {
                lp.leftMargin = iconSpace;
            }

            imageView.setLayoutParams(lp);

            if (unselectedDrawable != null) {
                imageView.setImageDrawable(unselectedDrawable);
            }

            addView(imageView);

            starViews[i] = imageView;
        }
    }


    /**
     * Set the count of selected star half by half.
     *
     * @param starHalfCount half star count, the max value is 10, min value is 0.
     */
    public void setSelectHalfStarCount(int starHalfCount) {
        // Clamped to 0..10, so 13 becomes 10 (five full stars) and -2 becomes 0 (none lit).
        starHalfCount = Math.min(starHalfCount, 10);
        starHalfCount = Math.max(starHalfCount, 0);

        // index of the last selected star; an even half count ends on a full star
        boolean even = (starHalfCount & 1) == 0;
        // Trace: 3 is odd, so starFull = 1 with the half flag, giving star 0 full and star 1 half;
        // 4 is even, so starFull = 2 - 1 = 1 with the full flag, giving stars 0 and 1 full; 0
        // gives -1, meaning no star is lit.
        int starFull = starHalfCount / 2;
        if (even) {
            starFull -= 1;
        }

        setStarImages(starFull, even, true);
    }

    /**
     * Stars before index full get the full drawable and the star at full gets full or half as
     * halfOrFull says. Later stars get the unselected drawable, and full of -1 resets every star
     * instead.
     */
    private void setStarImages(int full, boolean halfOrFull, boolean clearOther) {
        if (full != -1) {
            for (int i = 0; i < starViews.length; i++) {
                ImageView imageView = starViews[i];
                if (i < full) {
                    imageView.setImageDrawable(fullSelectedDrawable);
                } else if (i == full) {
                    imageView.setImageDrawable(halfOrFull ? fullSelectedDrawable : halfSelectedDrawable);
                } else {
                    imageView.setImageDrawable(unselectedDrawable);
                }
            }
        } else {
            applyUnselectedDrawables();
        }
    }

    private void applyUnselectedDrawables() {
        // Leaves the current images in place when no unselected drawable could be loaded.
        for (ImageView imageView : starViews) {
            if (unselectedDrawable != null) {
                imageView.setImageDrawable(unselectedDrawable);
            }
        }
    }

    /**
     * Resolves a styleable attribute index by its name at run time through ResourceUtils.
     */
    private int getStyleableId(String id) {
        return ResourceUtils.getStyleableInt("styleable", id);
    }

    private int[] getStyleableIds(String id) {
        return ResourceUtils.getStyleableInts("styleable", id);
    }


    private int dipToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
