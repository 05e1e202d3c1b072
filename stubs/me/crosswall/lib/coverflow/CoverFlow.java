// A stand-in for the CoverFlow library's me.crosswall.lib.coverflow.CoverFlow, for running under
// Robolectric: the library is not served, so this small plain code replaces it.
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A cover-flow look for a {@link ViewPager}: {@link Builder#build()} sets the pager's page margin
 * and a page transformer that shrinks the side pages by {@code scale} (0 keeps full size,
 * 0.2 shrinks a neighbouring page to 80%), pulls them {@code spaceSize} pixels towards the
 * centre and turns them by {@code rotationY} degrees.
 */
public class CoverFlow {

    private final ViewPager viewPager;
    private final float pagerMargin;
    private final float scale;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        this.viewPager = builder.viewPager;
        this.pagerMargin = builder.pagerMargin;
        this.scale = builder.scale;
        this.spaceSize = builder.spaceSize;
        this.rotationY = builder.rotationY;

        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new CoverTransformer(scale, spaceSize, rotationY));
    }

    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /** The gap between pages in pixels; a negative value lets neighbouring pages overlap. */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        /** Applies the settings to the pager; a pager must have been given with {@link #with}. */
        public CoverFlow build() {
            if (viewPager == null)
                throw new IllegalStateException("CoverFlow needs a ViewPager: call with(viewPager) first");
            return new CoverFlow(this);
        }
    }

    /**
     * Scales, moves and turns each page by its distance from the centre position, one page away
     * or more getting the full effect.
     */
    public static class CoverTransformer implements ViewPager.PageTransformer {
        private final float scale;
        private final float spaceSize;
        private final float rotationY;

        public CoverTransformer(float scale, float spaceSize, float rotationY) {
            this.scale = scale;
            this.spaceSize = spaceSize;
            this.rotationY = rotationY;
        }

        @Override
        public void transformPage(View page, float position) {
            float offset = position - paddingOffset(page);
            float distance = Math.max(-1f, Math.min(1f, offset));
            float factor = 1f - scale * Math.abs(distance);
            page.setScaleX(factor);
            page.setScaleY(factor);
            page.setTranslationX(-distance * spaceSize);
            page.setRotationY(-distance * rotationY);
        }

        /**
         * The pager reports positions from its left edge, padding included; the centred page sits
         * at paddingLeft / client width, which this returns.
         */
        private static float paddingOffset(View page) {
            if (!(page.getParent() instanceof ViewPager))
                return 0f;
            ViewPager pager = (ViewPager) page.getParent();
            int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth <= 0)
                return 0f;
            return (float) pager.getPaddingLeft() / clientWidth;
        }
    }
}
