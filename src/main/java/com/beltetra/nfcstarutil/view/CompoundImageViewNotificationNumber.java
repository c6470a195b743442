/*
 * Compound view that inflates a container, an image and a TextSwitcher, and plays an animation on
 * the container each time the number text changes. All the setup happens in init, called from both
 * constructors: it reads the image source, scale type and a width:height ratio from the customView
 * attributes, hands the ratio to the container, loads the animation and installs the factory that
 * builds the switcher's text views. setText is the only place the animation starts, and the
 * animation listener clears it again when it ends.
 */
package com.beltetra.nfcstarutil.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.util.AnimationHelper;

/**
 * A LinearLayout with an image and an animated notification number text.
 */
@TargetApi(14)
public class CompoundImageViewNotificationNumber extends LinearLayout {

	protected ImageView imageView;
	protected TextSwitcher textSwitcher;
	protected SquareRelativeLayout layoutContainer;

	/**
	 * Second number of the attribute divided by the first, or -1 when the attribute is absent.
	 */
	private float sizeRatio;
	
	private AnimationHelper mAnimationHelper;
	/**
	 * A single Animation object is reused for every setText call; its listener is attached once in
	 * init.
	 */
	private Animation mAniBallonAndNormal;
	
	public CompoundImageViewNotificationNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public CompoundImageViewNotificationNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context c, AttributeSet attrs) {
		setClickable(true);
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.merge_imageview_textswitcher, this, true);
		// Must be recycled on every exit path, including the exception thrown below.
		TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.customView, 0, 0);
		layoutContainer = (SquareRelativeLayout) findViewById(R.id.merge_imageview_textswitcher_rl_container);
		imageView = (ImageView) findViewById(R.id.merge_imageview_textswitcher_imageview);
		textSwitcher = (TextSwitcher) findViewById(R.id.merge_imageview_textswitcher_tw);
		
		// Set image drawable.
		Drawable d = a.getDrawable(R.styleable.customView_android_src);
		if (d != null) {
			imageView.setImageDrawable(d);
		}

		// Set image scale type.
		int index = a.getInt(R.styleable.customView_android_scaleType, -1);
		// The attribute's default of -1 means not set, so the image keeps its layout scale type.
		if (index >= 0) {
			imageView.setScaleType(CustomViewUtils.sScaleTypeArray[index]);
		}
		
		// Set sizeRatio.
		sizeRatio = -1f;
		String strRatio = a.getString(R.styleable.customView_sizeRatio);
		if (TextUtils.isEmpty(strRatio)) {
			sizeRatio = -1f;
		} else {
			// For "4:3" the array is {"4", "3"} and the ratio is 3 / 4 = 0.75; "4:3:2" or "4" has
			// the wrong length and throws, and a part that is not a number makes parseFloat throw
			// NumberFormatException.
			String[] arrRatio = strRatio.split(":");
			if (arrRatio.length != 2) {
				a.recycle();
				throw new IllegalArgumentException("\"sizeRatio\" parameter must be formated as [integer:integer], eg. customView:sizeRatio=\"4:3\"");
			} else {
				sizeRatio =  Float.parseFloat(arrRatio[1]) / Float.parseFloat(arrRatio[0]);
			}
		}
		layoutContainer.setSizeRatio(sizeRatio);
		
		a.recycle();
		
		mAnimationHelper = new AnimationHelper(getContext());
		mAniBallonAndNormal = mAnimationHelper.getBallonAndNormal();
		mAniBallonAndNormal
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Called on this compound view, while the animation runs on the container.
						CompoundImageViewNotificationNumber.this.clearAnimation();
					}
				});

		// The switcher asks the factory for each of its child views, so every child gets the same
		// centred white 9.5sp text.
		textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView textView = new TextView(getContext());
				textView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColorStateList(R.color.white));
				textView.setTextSize(9.5f);
				return textView;
			}
		});

		// setCurrentText shows the empty text without running the switcher's in and out
		// animations.
		textSwitcher.setCurrentText("");
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The container gets the same listener so that clicks it handles itself also reach the
		// caller.
		layoutContainer.setOnClickListener(l);
	}
	
	public void setText(CharSequence cs) {
		textSwitcher.setText(cs);
		// Restarts the animation on every call, even when the text is unchanged.
		layoutContainer.startAnimation(mAniBallonAndNormal);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public TextSwitcher getTextSwitcher() {
		return textSwitcher;
	}

	public void setTextSwitcher(TextSwitcher textSwitcher) {
		this.textSwitcher = textSwitcher;
	}

	public SquareRelativeLayout getLayoutContainer() {
		return layoutContainer;
	}

	public void setLayoutContainer(SquareRelativeLayout layoutContainer) {
		this.layoutContainer = layoutContainer;
	}

	public float getSizeRatio() {
		return sizeRatio;
	}

	public void setSizeRatio(float sizeRatio) {
		// Only stores the field; the container keeps the ratio it received in init.
		this.sizeRatio = sizeRatio;
	}
}
