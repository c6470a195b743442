/*
 * Provides a ViewPager whose touch paging can be switched off, from the swipable attribute or
 * setSwipable, and which ignores gestures inside one excluded child view. Both touch hooks return
 * false in those cases, so the events go to the children instead of paging. A nested Scroller
 * subclass fixes page animations at 500 ms, and it can be put into ViewPager's private scroller
 * field by reflection.
 */
package com.beltetra.nfcstarutil.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.beltetra.nfcstarutil.R;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class UnswipableViewPager extends ViewPager{

	/**
	 * When false, the pager neither intercepts nor handles touches, so the user cannot swipe
	 * between pages.
	 */
	private boolean swipable = true;
	
	/**
	 * A touch landing inside this view's bounds is never taken for paging. Null means there is no
	 * exclusion.
	 */
	private View excludingSwipeView;
	
	protected LinkedList<View> listSwipableView = new LinkedList<View>();
	
	public UnswipableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		swipable = true;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customView, 0, 0);
		
        // Keeps true when the attribute is absent.
        swipable = typedArray.getBoolean(R.styleable.customView_swipable, swipable);
        
        typedArray.recycle();
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	// Defers to ViewPager only when swiping is on and the touch is outside the excluded view.
    	// Event coordinates are relative to this pager, as the hit test expects.
    	return swipable && (excludingSwipeView == null || ! isExcludingSwipeViewTouchedInside((int)event.getX(), (int)event.getY())) ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
    	return swipable && (excludingSwipeView == null || ! isExcludingSwipeViewTouchedInside((int)event.getX(), (int)event.getY())) ? super.onTouchEvent(event) : false;
    }

    private void setMyScroller() {
        try {
            // Any reflection failure is printed, and the pager keeps its default scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new OneSecScroller(getContext()));
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    public class OneSecScroller extends Scroller {

        public OneSecScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, 500);
        }
    }

	public boolean isSwipable() {
		return swipable;
	}

	public void setSwipable(boolean swipable) {
		this.swipable = swipable;
	}

	public void setExcludingSwipeView(View excludingSwipeView) {
		this.excludingSwipeView = excludingSwipeView;
	}
	
	/**
	 * getHitRect gives the excluded view's size, and offsetTo moves it to that view's screen
	 * position minus this pager's, putting it in pager coordinates. With the pager at screen
	 * (0,200) and a 100x80 view at (50,300), the rect is (50,100)-(150,180), so a touch at
	 * (60,120) is inside. The caller must make sure excludingSwipeView is non-null.
	 */
	public boolean isExcludingSwipeViewTouchedInside(int x, int y){
		Rect exRect = new Rect();
		excludingSwipeView.getHitRect(exRect);
		
		int[] exLocation = new int[2];
		int[] location = new int[2];
		
		excludingSwipeView.getLocationOnScreen(exLocation);
		this.getLocationOnScreen(location);
		
		exRect.offsetTo(exLocation[0] - location[0], exLocation[1] - location[1]);
		return exRect.contains(x, y);
	}
	
}
