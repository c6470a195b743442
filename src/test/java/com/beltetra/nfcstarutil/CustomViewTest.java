package com.beltetra.nfcstarutil;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beltetra.nfcstarutil.view.CompoundImageViewNotificationNumber;
import com.beltetra.nfcstarutil.view.SquareLinearLayout;
import com.beltetra.nfcstarutil.view.SquareRelativeLayout;
import com.beltetra.nfcstarutil.view.SquareScrollView;
import com.beltetra.nfcstarutil.view.UnswipableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomViewTest {

    private interface Maker {
        View make(Context context, AttributeSet attrs);
    }

    private Activity activity;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    private static void assertMeasured(View view, int lpWidth, int lpHeight, int widthSpec, int heightSpec, String size) {
        view.setLayoutParams(new ViewGroup.LayoutParams(lpWidth, lpHeight));
        view.measure(widthSpec, heightSpec);
        assertEquals(view.getClass().getSimpleName(), size, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    @Test
    public void sizeRatioViewsKeepTheirRatio() {
        Maker[] squares = {SquareRelativeLayout::new, SquareLinearLayout::new, SquareScrollView::new};
        for (Maker square : squares) {
            View view = square.make(activity, attrs(R.attr.sizeRatio, "4:3"));
            // A given width sets the height, a given height the width; else the largest 4:3 box that fits.
            assertMeasured(view, MATCH_PARENT, WRAP_CONTENT, makeMeasureSpec(400, EXACTLY), makeMeasureSpec(1000, AT_MOST), "400x300");
            assertMeasured(view, WRAP_CONTENT, MATCH_PARENT, makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(300, EXACTLY), "400x300");
            assertMeasured(view, WRAP_CONTENT, WRAP_CONTENT, makeMeasureSpec(800, AT_MOST), makeMeasureSpec(800, AT_MOST), "800x600");
            assertThrows(IllegalArgumentException.class, () -> square.make(activity, attrs(R.attr.sizeRatio, "43")));
        }

        // The notification badge hands its ratio to the image container of its layout.
        CompoundImageViewNotificationNumber badge = new CompoundImageViewNotificationNumber(activity, attrs(R.attr.sizeRatio, "4:3"));
        assertMeasured(badge, MATCH_PARENT, WRAP_CONTENT, makeMeasureSpec(400, EXACTLY), makeMeasureSpec(1000, AT_MOST), "400x300");
        assertEquals(300, badge.getLayoutContainer().getMeasuredHeight());
        assertThrows(IllegalArgumentException.class, () -> new CompoundImageViewNotificationNumber(activity, attrs(R.attr.sizeRatio, "43")));
    }

    @Test
    public void unswipablePagerIgnoresSwipesUntilSwipable() {
        UnswipableViewPager pager = new UnswipableViewPager(activity, attrs(R.attr.swipable, "false"));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // "intercepted taken page": off, the pager neither takes a swipe from its pages nor handles it.
        assertEquals("false false 0", swipeLeft(pager));
        pager.setSwipable(true);
        assertEquals("true true 1", swipeLeft(pager));
    }

    /** Swipes from x 250 to 50 through the pager's touch handlers, as a page under the finger would let it. */
    private static String swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0);
        boolean intercepted = pager.onInterceptTouchEvent(down) | pager.onInterceptTouchEvent(move);
        boolean taken = pager.onTouchEvent(down);
        pager.onTouchEvent(move);
        pager.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, y, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
        return intercepted + " " + taken + " " + pager.getCurrentItem();
    }
}
