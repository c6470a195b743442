/*
 * Measures this ScrollView to a fixed height-to-width ratio taken from the sizeRatio layout
 * attribute, using the same parsing and size rules as the ratio RelativeLayout. Unlike that class,
 * it calls the optional listener on every measure, including when no ratio is set. The listener is
 * told the size before the children are measured.
 */
package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.listener.MeasuredListener;

/**
 * A ScrollView that keeps the height/width ratio given by the "sizeRatio" attribute.
 */
public class SquareScrollView extends ScrollView {

	/**
	 * Height divided by width. Negative means measure normally; it is -1 when the attribute is
	 * empty.
	 */
	private float sizeRatio;
	
	private MeasuredListener measuredListener;

	public SquareScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SquareScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	
	/**
	 * Parses "a:b" into b / a, so "16:9" gives 0.5625. The text must split into exactly two parts,
	 * or IllegalArgumentException is thrown after the TypedArray is recycled.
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
				typedArray.recycle();
				throw new IllegalArgumentException("\"sizeRatio\" parameter must be formated as [integer:integer], eg. customView:sizeRatio=\"4:3\"");
			}
			sizeRatio = Float.parseFloat(arrRatio[1]) / Float.parseFloat(arrRatio[0]);
		}

		typedArray.recycle();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int newWidth, newHeight;

		// Without a ratio, the listener gets the raw spec sizes from the parent rather than a
		// measured result, then the normal ScrollView measure runs.
		if(sizeRatio < 0){
			if(measuredListener != null){
				measuredListener.onMeasureFinished(parentWidth, parentHeight);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
			
		// Width fills the parent: at 0.5625, a 640 px width gives a height of 360.
		if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
			newWidth = parentWidth;
			newHeight = (int) (newWidth * sizeRatio);
		} else if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
			newHeight = parentHeight;
			newWidth = (int) (newHeight / sizeRatio);
		} else {
			// Neither or both fill the parent, so each side is capped by the parent and by the
			// other side through the ratio.
			newWidth = Math.min(parentWidth, (int) (parentHeight / sizeRatio));
			newHeight = Math.min(parentHeight, (int) (parentWidth * sizeRatio));
		}
				
		
		// Called before super.onMeasure, so the listener sees the size this view will take before
		// its child is measured.
		if(measuredListener != null){
			measuredListener.onMeasureFinished(newWidth, newHeight);
		}
		
		// Exact specs force the computed size; setMeasuredDimension then fixes this view to the
		// same values.
		super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(newWidth, newHeight);
	}

	
	
	public float getSizeRatio() {
		return sizeRatio;
	}

	public MeasuredListener getMeasuredListener() {
		return measuredListener;
	}

	public void setMeasuredListener(MeasuredListener measuredListener) {
		this.measuredListener = measuredListener;
	}



	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}
	
	
}
