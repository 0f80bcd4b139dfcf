package com.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

	/**
	 * Slides the view one parent width to the left and hides it.
	 */
	public static void slideAnimationPositionToLeft(View v, int duration) {
		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		translate.setDuration(duration);
		v.startAnimation(translate);
		v.setVisibility(View.GONE);
	}
}
