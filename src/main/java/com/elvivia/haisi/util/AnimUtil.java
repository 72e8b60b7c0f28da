/*
 * Supplies a fixed set of view animations, loading the slide, rotate, show and hide ones from XML
 * resources and building the fade and vertical-slide ones in code, all inside the constructor.
 * getInstance keeps one lazily created instance in a static field. The getters return the stored
 * Animation objects, so callers of the same getter on one instance share one object. Only the two
 * vertical-slide animations can be replaced, through their setters, which changes what later
 * getter calls on that instance return.
 */
package com.elvivia.haisi.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.elvivia.haisi.R;

public class AnimUtil {
    /**
     * Set by the first getInstance call and never cleared here; instances made through the public
     * constructor are not stored in it.
     */
    private static AnimUtil animUtil;
    private Animation rotateExitAnim;
    private Animation backEnterAnim;
    private Animation backExitAnim;
    private Animation bottomEnterAnim;
    private Animation bottomExitAnim;
    private Animation leftEnterAnim;
    private Animation leftExitAnim;
    private Animation rightEnterAnim;
    private Animation rightExitAnim;
    private Animation hideAnim;
    private Animation showAnim;
    private Animation recordAnim;
    private Animation mHiddenAction;
    private Animation mShowAction;
    private Animation alphaEnterAnim;
    private Animation alphaExitAnim;

    public AnimUtil(Context context)
    {
        backEnterAnim = AnimationUtils.loadAnimation(context,
                R.anim.uptodown_enter);
        backExitAnim = AnimationUtils.loadAnimation(context,
                R.anim.uptodown_exit);
        bottomEnterAnim = AnimationUtils.loadAnimation(context,
                R.anim.downtoup_enter);
        bottomExitAnim = AnimationUtils.loadAnimation(context,
                R.anim.downtoup_exit);
        leftEnterAnim = AnimationUtils.loadAnimation(context,
                R.anim.left_enter);
        leftExitAnim = AnimationUtils.loadAnimation(context, R.anim.left_exit);
        rightEnterAnim = AnimationUtils.loadAnimation(context,
                R.anim.right_enter);
        rightExitAnim = AnimationUtils.loadAnimation(context,
                R.anim.right_exit);
        rotateExitAnim = AnimationUtils.loadAnimation(context,
                R.anim.scan_rotate);
        hideAnim = AnimationUtils.loadAnimation(context,
                R.anim.hide);
        showAnim = AnimationUtils.loadAnimation(context,
                R.anim.show);
        // Fades from opaque to transparent in 500 ms, then REVERSE with INFINITE repeats fades it
        // back, so one blink cycle lasts 1000 ms and runs until the animation is cancelled or
        // cleared.
        recordAnim = new AlphaAnimation(1f, 0f);
        recordAnim.setDuration(500);
        recordAnim.setInterpolator(new LinearInterpolator());
        recordAnim.setRepeatCount(Animation.INFINITE);
        recordAnim.setRepeatMode(Animation.REVERSE);

        // Slides the view up by its own full height (Y from 0 to -1.0 relative to itself) in 300
        // ms; a 48 px bar ends 48 px above where it started.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,
                -1.0f);
        mHiddenAction.setDuration(300);

        // Reverse slide: starts one full height above the view's position and moves down into it
        // in 300 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        mShowAction.setDuration(300);

        // Plain 500 ms fades, in and out, with no repeat.
        alphaEnterAnim = new AlphaAnimation(0f,1f);
        alphaEnterAnim.setDuration(500);
        alphaExitAnim = new AlphaAnimation(1,0);
        alphaExitAnim.setDuration(500);

    }

    public static AnimUtil getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance
        // whatever context they pass.
        if (animUtil == null) {
            animUtil = new AnimUtil(context);
        }
        return animUtil;
    }

    public Animation getBackEnterAnim() {
        return backEnterAnim;
    }

    public Animation getmHiddenAction() {
        return mHiddenAction;
    }

    /**
     * Replaces the animation stored in this instance, so later getmHiddenAction calls on it return
     * the new object.
     */
    public void setmHiddenAction(Animation mHiddenAction) {
        this.mHiddenAction = mHiddenAction;
    }

    public Animation getmShowAction() {
        return mShowAction;
    }

    public void setmShowAction(Animation mShowAction) {
        this.mShowAction = mShowAction;
    }

    public Animation getBackExitAnim() {
        return backExitAnim;
    }

    public Animation getBottomEnterAnim() {
        return bottomEnterAnim;
    }

    public Animation getBottomExitAnim() {
        return bottomExitAnim;
    }

    public Animation getLeftEnterAnim() {
        return leftEnterAnim;
    }

    public Animation getLeftExitAnim() {
        return leftExitAnim;
    }

    public Animation getRightEnterAnim() {
        return rightEnterAnim;
    }

    public Animation getRightExitAnim() {
        return rightExitAnim;
    }

    public Animation getRotateExitAnim() {
        return rotateExitAnim;
    }

    public Animation getRecordAnim() {
        return recordAnim;
    }

    public Animation getAlphaEnterAnim() {
        return alphaEnterAnim;
    }

    public Animation getAlphaExitAnim() {
        return alphaExitAnim;
    }

    public Animation getHideAnim() {
        return hideAnim;
    }
    public Animation getShowAnim() {
        return showAnim;
    }
}
