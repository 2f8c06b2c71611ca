package com.pelvaza.egmath.alertdlg;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads an anim resource; a {@code <set>} root comes back as an AnimationSet.
 */
public class OptAnimationLoader {
    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
