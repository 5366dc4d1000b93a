/*
 * Plays two short view animations: a scale pulse that enlarges a view and brings it back to normal
 * size, and a slight backward tilt about a pivot set from the screen width.
 */
package com.lordatra.passkey_shop.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public class AnimUtils {

    /**
     * Grows the view to 1.5 times on both axes over 200 ms, then shrinks it back to 1.0 over
     * another 200 ms; playSequentially makes the second animator wait for the first, so the pulse
     * lasts 400 ms and ends at normal size.
     */
    public static void animatorSXY(View target) {
        PropertyValuesHolder propertyValueHoldersX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f);
        PropertyValuesHolder propertyValueHoldersY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f);
        ObjectAnimator animatorx = ObjectAnimator.ofPropertyValuesHolder(target, propertyValueHoldersX, propertyValueHoldersY).setDuration(200);

        PropertyValuesHolder propertyValueHoldersX2 = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1.0f);
        PropertyValuesHolder propertyValueHoldersY2 = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1.0f);
        ObjectAnimator animatorx2 = ObjectAnimator.ofPropertyValuesHolder(target, propertyValueHoldersX2, propertyValueHoldersY2).setDuration(200);

        AnimatorSet scaleX = new AnimatorSet();
        scaleX.playSequentially(animatorx, animatorx2);
        scaleX.start();
    }

    public static void animatorRotationX(Context context, View target) {
        // Pivot X is half the screen width and pivot Y sits 12 dp down, so the view turns about a
        // horizontal axis near its top; the tilt reaches -6 degrees in 100 ms and is not reversed
        // here.
        target.setPivotX(DeviceUtil.getScreenWidth(context) / 2);
        target.setPivotY(DeviceUtil.dp2px(context, 12.0f));
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotationX", 0f, -6f);
        animator.setDuration(100);
        animator.start();
    }
}
