package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundBitmapImageView extends ImageView {

	public RoundBitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
