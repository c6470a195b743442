package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.util.Utils;

/**
 * A TextView whose "fontPath" attribute names a font in the assets.
 */
public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customView, 0, 0);
		String fontPath = a.getString(R.styleable.customView_fontPath);
		a.recycle();
		if (!isInEditMode() && !Utils.isEmpty(fontPath)) {
			setTypeface(Typefaces.get(context, fontPath), getTypeface() == null ? 0 : getTypeface().getStyle());
		}
	}
}
