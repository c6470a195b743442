/*
 * Loads five view animations from the app's anim resources, all at once in the constructor.
 * Callers share them through getters and may swap any of them through setters. The setters only
 * replace the held reference and nothing is reloaded afterwards. The stored context is used for
 * loading only during construction.
 */
package com.beltetra.nfcstarutil.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beltetra.nfcstarutil.R;

/**
 * Helps to load and create Animations
 * <p/>
 */
public class AnimationHelper {

    private Context context;
    private Animation ballonAndNormal;
    private Animation slideInTop;
    private Animation slideOutTop;
    private Animation slideInBottom;
    private Animation slideOutBottom;

    /**
     * Every animation is loaded eagerly here, so the given context must resolve the app's anim
     * resources at construction time.
     */
    public AnimationHelper(Context context) {
        this.context = context;
        this.slideInTop = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_top);
        this.slideOutTop = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_top);
        this.slideInBottom = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom);
        this.slideOutBottom = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom);
        this.ballonAndNormal = AnimationUtils.loadAnimation(context,
                R.anim.ballon_and_normal);
    }

    /**
     * Returns the same Animation instance on each call until the setter replaces it.
     */
    public Animation getSlideInTop() {
        return slideInTop;
    }

    public void setSlideInTop(Animation slideInTop) {
        this.slideInTop = slideInTop;
    }

    public Animation getSlideOutTop() {
        return slideOutTop;
    }

    public void setSlideOutTop(Animation slideOutTop) {
        this.slideOutTop = slideOutTop;
    }

    public Animation getSlideInBottom() {
        return slideInBottom;
    }

    public void setSlideInBottom(Animation slideInBottom) {
        this.slideInBottom = slideInBottom;
    }

    public Animation getSlideOutBottom() {
        return slideOutBottom;
    }

    public void setSlideOutBottom(Animation slideOutBottom) {
        this.slideOutBottom = slideOutBottom;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only replaces the stored reference. Animations already loaded from the previous context are
     * kept as they are.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Animation getBallonAndNormal() {
        return ballonAndNormal;
    }

    public void setBallonAndNormal(Animation ballonAndNormal) {
        this.ballonAndNormal = ballonAndNormal;
    }
}
