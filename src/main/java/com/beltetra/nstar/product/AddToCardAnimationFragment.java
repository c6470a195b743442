/*
 * Plays a short add-to-cart animation on one image, then closes the host activity with RESULT_OK.
 * onCreateView records the display size and a fixed cart target near the top-right corner.
 * onResume waits for the first layout pass, because setupAnimation needs the image's measured size
 * and screen position. setupAnimation chains two steps: a blink whose end listener starts a set
 * that shrinks the image while moving it toward the target, and that set's end listener hides the
 * image and finishes the activity.
 */
package com.beltetra.nstar.product;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.beltetra.nstar.DummyActivity;
import com.beltetra.nstar.R;
import com.beltetra.nstar.util.MoveAnimation;

/**
 * 장바구니 담기 애니메이션
 */
public class AddToCardAnimationFragment extends Fragment {

    private DummyActivity activity;

    private Handler mHandler;
    private Runnable mRunnAnimation;

    private ImageView mImageView;

    //애니메이션
    private Animation aniBlink, aniMinimize;
    private AnimationSet asMinimize;
    private MoveAnimation aniMove;

    private Bitmap bob4444;
    private Bitmap bob565;

    private int windowWidth;
    private int windowHeight;

    /**
     * Cart target in screen pixels; -1 until onCreateView sets it, and the animation starts only
     * when both values are positive.
     */
    private int imageCartX = -1;
    private int imageCartY = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_addtocartanimation, container, false);

        activity = (DummyActivity)getActivity();

        mImageView = (ImageView) view.findViewById(R.id.transparent_activity_iv_popup);

        windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // On a display 1080 pixels wide the target is (980, 150): 100 pixels in from the right
        // edge and 150 down from the top.
        imageCartX = windowWidth - 100;
        imageCartY = 150;
        return view;
    }

    private void setupAnimation() {

        Log.d("AddToCardAnimationA", "setupAnimation");

        aniBlink = AnimationUtils.loadAnimation(activity, R.anim.bink_appear);
        aniMinimize = AnimationUtils.loadAnimation(activity, R.anim.minimize_disappear);

        //실제로 이미지가 놓이는 위치의 중앙
        int x = (windowWidth / 2)  - (mImageView.getWidth() / 2);
        int y = (windowHeight / 2) - (mImageView.getHeight() / 2);

        int[] pos = new int[2];
        // getLocationOnScreen fills pos with the view's top-left corner in screen coordinates,
        // which is meaningful only after layout.
        mImageView.getLocationOnScreen(pos);

        // The move is relative to where the view is now and aims its center at the target: a
        // 200-pixel-wide image at x = 440 gives desX = 980 - 440 - 100 = 440.
        int desX = imageCartX - pos[0] - (mImageView.getWidth() / 2);
        int desY = imageCartY - pos[1] - (mImageView.getHeight() / 2);

        aniMove = new MoveAnimation(0, desX, 0, desY);
        // The duration and the start delay of the move come from integer resources.
        aniMove.setDuration(getResources().getInteger(R.integer.animation_duration_move));
        aniMove.setStartOffset(getResources().getInteger(R.integer.animation_duration_move_delay));
        // Fill-after keeps the image at its end position until it is hidden, instead of letting it
        // snap back.
        aniMove.setFillAfter(true);

        // Both children play inside one set, which reports a single end event once the later of
        // them has finished.
        asMinimize = new AnimationSet(true);
        asMinimize.setFillAfter(true);
        asMinimize.setInterpolator(null);
        asMinimize.addAnimation(aniMinimize);
        asMinimize.addAnimation(aniMove);

        aniBlink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.clearAnimation();
                // The blink is cleared before the shrink-and-move set takes over the view.
                mImageView.startAnimation(asMinimize);
            }
        });

        asMinimize.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.clearAnimation();
                mImageView.setVisibility(View.GONE);

                // RESULT_OK is returned only after the whole sequence has ended.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes any pending post of the start step, so that step cannot run once the fragment is
        // destroyed.
        mHandler.removeCallbacks(mRunnAnimation);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("AddToCardAnimationF", "onResume");

        mRunnAnimation = new Runnable() {
            @Override
            public void run() {
                Log.d("AddToCardAnimationA", "run");

                mImageView.startAnimation(aniBlink);
            }
        };

        // A new runnable and a new handler are made on each resume; the handler binds to the main
        // thread's looper because onResume runs there.
        mHandler = new Handler();

        // Waits for the next layout, so the image has a size and a screen position before
        // setupAnimation reads them.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                // The listener removes itself right away so it runs once for this registration;
                // below API 16 the older method name is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                setupAnimation();

                if (imageCartX > 0 && imageCartY > 0) {
                    // Posting the start step, rather than starting it here, lets the animation
                    // begin after the current layout callback has returned.
                    mHandler.post(mRunnAnimation);
                }
            }
        });
    }
}
