// A stand-in for the CoverFlow library's me.crosswall.lib.coverflow.core.PagerContainer, for
// running under Robolectric: the library is not served, so this small plain layout replaces it.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link FrameLayout} holding a {@link ViewPager} child. Children are not clipped, so the
 * neighbouring pages stay visible beside the current one, and touches on the container outside
 * the pager are passed on to the pager.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager viewPager;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewPager();
    }

    /** The first {@link ViewPager} among the children, or null when there is none. */
    public ViewPager getViewPager() {
        if (viewPager == null || viewPager.getParent() != this)
            findViewPager();
        return viewPager;
    }

    private void findViewPager() {
        viewPager = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                viewPager = (ViewPager) child;
                viewPager.setClipChildren(false);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager pager = getViewPager();
        if (pager == null)
            return super.onTouchEvent(event);
        // The event is moved into the pager's coordinates, so a drag beside it scrolls it.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
