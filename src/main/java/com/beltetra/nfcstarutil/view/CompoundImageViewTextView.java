/*
 * Square compound view that inflates a container with an image and a CustomFontTextView and styles
 * both from the customView attributes. init, called from both constructors, reads gravity,
 * orientation, spacing, image source, scale type and alpha, then text colour, size, length limit,
 * text, hint and font. Each attribute falls back to a fixed default when absent, and the font file
 * is loaded only outside the layout editor. setSelected passes the selected state down to the
 * image, the text and the container.
 */
package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.util.Utils;

/**
 * A square layout with an image and a text.
 */
public class CompoundImageViewTextView extends SquareLinearLayout {

	protected ImageView imageView;
	protected CustomFontTextView textView;
	private LinearLayout layoutContainer;
	
	public CompoundImageViewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public CompoundImageViewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context c, AttributeSet attrs) {
		setClickable(true);
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.merge_imageview_textview, this, true);
		TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.customView, 0, 0);
		layoutContainer = (LinearLayout) findViewById(R.id.merge_imageview_textview_rl_container);
		imageView = (ImageView) findViewById(R.id.merge_imageview_textview_imageview);
		textView = (CustomFontTextView) findViewById(R.id.merge_imageview_textview_textview);
		
		int indexGravity = a.getInt(R.styleable.customView_android_gravity, -1);
		if (indexGravity >= 0) {
			textView.setGravity(indexGravity);
		}
		
		// Defaults to HORIZONTAL, so the orientation is set even when the attribute is absent.
		int indexOrientation = a.getInt(R.styleable.customView_android_orientation, LinearLayout.HORIZONTAL);
		if (indexOrientation >= 0) {
			layoutContainer.setOrientation(indexOrientation);
		}
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		int hSpacing = a.getDimensionPixelOffset(R.styleable.customView_android_horizontalSpacing, 0);
		int vSpacing = a.getDimensionPixelOffset(R.styleable.customView_android_verticalSpacing, 0);
		// Spacing becomes the image's right and bottom margins, so it separates the image from the
		// text whichever orientation is used.
		lp.setMargins(0, 0, hSpacing, vSpacing);
		imageView.setLayoutParams(lp);
		
		// Set image drawable.
		Drawable d = a.getDrawable(R.styleable.customView_android_src);
		if (d != null) {
			imageView.setImageDrawable(d);
		}
		
		// Set image scale type.
		int index = a.getInt(R.styleable.customView_android_scaleType, -1);
		if (index >= 0) {
			imageView.setScaleType(CustomViewUtils.sScaleTypeArray[index]);
		}
		
		// Set image alpha, text color and text.
		int alpha = a.getInt(R.styleable.customView_android_drawableAlpha, 255);
		// 255 is the attribute's default and fully opaque, so the alpha is changed only when a
		// different value is given.
		if (alpha != 255) {
			imageView.setAlpha(alpha);
		}
		
		ColorStateList textColor = a.getColorStateList(R.styleable.customView_android_textColor);
		// Falls back to opaque black when no text colour is given.
		textView.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(0xFF000000));
		
		int textSize = -1;
		textSize = a.getDimensionPixelSize( R.styleable.customView_android_textSize, textSize);
		// A size from the attribute is used in pixels; without one the text gets 15sp.
		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		int maxlength = a.getInt(R.styleable.customView_android_maxLength, -1);
		if (maxlength >= 0) {
			// Replaces any filters the text view already has with a single length limit.
			textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });
		}
		CharSequence text = a.getText(R.styleable.customView_android_text);
		// Set even when the attribute is absent, so the text may be null here.
		textView.setText(text);
		
		CharSequence hint = a.getText(R.styleable.customView_android_hint);
		if (hint != null) {
			textView.setHint(hint);
		}
		
		int styleIndex = -1;
		styleIndex = a.getInt(R.styleable.customView_android_textStyle, styleIndex);
		// set typeface in edit mode will show error, that it has not been set before.
		if(!isInEditMode()) {
			String fontPath = a.getString(R.styleable.customView_fontPath);
			Typeface typeface = null;
			// An empty or missing font path leaves the typeface null, which keeps the default font
			// with the given style.
			if (!Utils.isEmpty(fontPath)) {
				typeface = Typefaces.get(getContext(), fontPath);
			} 
			textView.setTypeface(typeface, styleIndex);
		} else {
			textView.setTypeface(null, styleIndex);
		}
		a.recycle();
	}
	
	public CustomFontTextView getTextView() {
		return textView;
	}

	public void setTextView(FitTextSizeTextView textView) {
		this.textView = textView;
	}
	
	public void setText(CharSequence cs) {
		textView.setText(cs);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Forwards the unit and size unchanged to the text view.
	 */
	public void setTextSize(int complexUnitSp, float convertPixelToSp) {
		textView.setTextSize(complexUnitSp, convertPixelToSp);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Passing the state down lets state-based colours and drawables on the children follow the
		// selection of the whole view.
		super.setSelected(selected);
		textView.setSelected(selected);
		imageView.setSelected(selected);
		layoutContainer.setSelected(selected);
	}
}
