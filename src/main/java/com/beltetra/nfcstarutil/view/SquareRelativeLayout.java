/*
 * Measures this RelativeLayout to a fixed height-to-width ratio taken from the sizeRatio layout
 * attribute, or measures normally when no ratio is set. init parses the attribute once at
 * construction, and onMeasure turns the parent's spec sizes into an exact width and height. It
 * then measures the children against that size and reports it to an optional listener.
 */
package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.listener.MeasuredListener;

/**
 * A RelativeLayout that keeps the height/width ratio given by the "sizeRatio" attribute.
 */
public class SquareRelativeLayout extends RelativeLayout {

	/**
	 * Height divided by width. Any negative value, -1 by default, turns the ratio off.
	 */
	protected float sizeRatio;
	
	/**
	 * Optional. It is called only after a measure that applied the ratio, with the final width and
	 * height.
	 */
	protected MeasuredListener measuredListener;

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads "a:b" as height = width * b / a, so "4:3" gives 0.75. An empty or missing attribute
	 * leaves -1. Text that does not split into exactly two parts throws IllegalArgumentException,
	 * and text that is not a number throws from parseFloat.
	 */
	private void init(Context context, AttributeSet attrs) throws IllegalArgumentException {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customView, 0, 0);

		sizeRatio = -1f;
		String strRatio = typedArray.getString(R.styleable.customView_sizeRatio);
		if (TextUtils.isEmpty(strRatio)) {
			sizeRatio = -1f;
		} else {
			String[] arrRatio = strRatio.split(":");
			if (arrRatio.length != 2) {
				// Recycled here because the throw skips the recycle at the end.
				typedArray.recycle();
				throw new IllegalArgumentException("\"sizeRatio\" parameter must be formated as [integer:integer], eg. customView:sizeRatio=\"4:3\"");
			}
			sizeRatio = Float.parseFloat(arrRatio[1]) / Float.parseFloat(arrRatio[0]);
		}

		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With no ratio, nothing is forced and the listener is not called.
		if(sizeRatio < 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
			
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int newWidth, newHeight;
		
		// Only the width fills the parent, so height follows from it. A 400 px parent width at
		// 0.75 gives a height of 300, even if the parent is shorter.
		if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
			newWidth = parentWidth;
			newHeight = (int) (newWidth * sizeRatio);
		} else if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
			newHeight = parentHeight;
			newWidth = (int) (newHeight / sizeRatio);
		} else {
			// Otherwise the largest size that fits both parent dimensions is used. For a 400x200
			// parent at 0.75, the width is min(400, 266) = 266 and the height is min(200, 300) =
			// 200.
			newWidth = Math.min(parentWidth, (int) (parentHeight / sizeRatio));
			newHeight = Math.min(parentHeight, (int) (parentWidth * sizeRatio));
		}
				
		// EXACTLY specs make the children lay out inside the computed box, and
		// setMeasuredDimension pins this view to the same size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(newWidth, newHeight);
        
        if(measuredListener != null){
        	measuredListener.onMeasureFinished(newWidth, newHeight);
        }
	}

	public float getSizeRatio() {
		return sizeRatio;
	}

	/**
	 * Applies at the next measure pass; this setter does not request a layout itself.
	 */
	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	public MeasuredListener getMeasuredListener() {
		return measuredListener;
	}

	public void setMeasuredListener(MeasuredListener measuredListener) {
		this.measuredListener = measuredListener;
	}

	
}
