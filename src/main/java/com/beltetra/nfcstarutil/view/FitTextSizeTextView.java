package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.util.AttributeSet;

public class FitTextSizeTextView extends CustomFontTextView {

	public FitTextSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
