package com.beltetra.nstar.util;

import android.view.animation.TranslateAnimation;

/**
 * Moves the view from (fromX, fromY) to (toX, toY), in pixels relative to where it stands.
 */
public class MoveAnimation extends TranslateAnimation {

    public MoveAnimation(float fromX, float toX, float fromY, float toY) {
        super(fromX, toX, fromY, toY);
    }
}
