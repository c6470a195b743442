package com.beltetra.nfcstarutil.view;

import android.widget.ImageView;

/**
 * Values shared by the custom views.
 */
public class CustomViewUtils {

	/**
	 * Ordered by the integer values of android:scaleType, so 0 is matrix and 6 is centerCrop.
	 */
	public static final ImageView.ScaleType[] sScaleTypeArray = {
		ImageView.ScaleType.MATRIX,
		ImageView.ScaleType.FIT_XY,
		ImageView.ScaleType.FIT_START,
		ImageView.ScaleType.FIT_CENTER,
		ImageView.ScaleType.FIT_END,
		ImageView.ScaleType.CENTER,
		ImageView.ScaleType.CENTER_CROP,
		ImageView.ScaleType.CENTER_INSIDE
	};
}
