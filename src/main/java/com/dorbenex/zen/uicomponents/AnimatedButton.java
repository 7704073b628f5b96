/*
 * Button that plays a view animation when its visibility actually changes: an in animation on
 * becoming VISIBLE, and an out animation on becoming INVISIBLE or GONE. The two- and
 * three-argument constructors install framework defaults (fade in, slide out right) through the
 * setters. The one-argument constructor leaves both animations null, so nothing animates until the
 * setters are called.
 */
package com.dorbenex.zen.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * A standard Button with some animations. Call setInAnimation and setOutAnimation to customise
 * behaviour.
 */
public class AnimatedButton extends Button {
    /**
     * Kept only so initAnimations can load animation resources after construction.
     */
    private Context context = null;
    private Animation inAnimation;
    private Animation outAnimation;

    public AnimatedButton(Context context) {
        super(context);
        this.context = context;
    }

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    public AnimatedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    @Override
    public void setVisibility(int visibility) {
        // Comparing with the current value means repeated calls with the same visibility never
        // restart an animation.
        if (getVisibility() != visibility) {
            // changing visibility
            if (visibility == View.VISIBLE) {
                if (inAnimation != null) {
                    startAnimation(inAnimation);
                }
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                if (outAnimation != null) {
                    startAnimation(outAnimation);
                }
            }
        }
        // Runs whether or not an animation was started, so the visibility change itself never
        // depends on the animation fields.
        super.setVisibility(visibility);
    }
}
