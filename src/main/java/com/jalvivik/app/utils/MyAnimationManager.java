/*
 * Starts one-off view animations. AnimatorSet property animations drive the stand-up and bounce-in
 * effects; a view RotateAnimation makes one full turn about the centre. The sizes used are read at
 * call time, so a view that is not yet laid out, with width 0, gets no travel.
 */
package com.jalvivik.app.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class MyAnimationManager {

	/** Animation when stand up */
	public static void standUpAnimation(View target) {

		// The pivot is the horizontal centre of the padded content at its bottom edge, so the view
		// tips about its base. For example, width 200 with left and right padding 10 and 30 gives
		// (200-40)/2+10 = 90.
		float pivotX = (target.getWidth() - target.getPaddingLeft() - target
				.getPaddingRight()) / 2 + target.getPaddingLeft();
		float pivotY = target.getHeight() - target.getPaddingBottom();
		AnimatorSet s = new AnimatorSet();
		// The pivot animators hold constant values, so the pivot stays fixed for 800 ms while
		// rotationX swings 55, -30, 15, -15, then 0 degrees.
		s.playTogether(
				ObjectAnimator.ofFloat(target, "pivotX", pivotX, pivotX, pivotX,
						pivotX, pivotX),
				ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY, pivotY,
						pivotY, pivotY),
				ObjectAnimator
						.ofFloat(target, "rotationX", 55, -30, 15, -15, 0));
		s.setDuration(800);
		s.start();
	}

	public static void rotateAnimation(View roateView) {

		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		roateView.startAnimation(rotate);
	}

	/** Animation when enter in left to right */
	public static void bounceInLeftAnimation(View target) {
		AnimatorSet s = new AnimatorSet();
		// Starts one view width to the left, overshoots to 30 px, swings back to -10 and settles
		// at 0. Alpha reaches 1 at the first of its evenly spaced keyframes, a third of the way
		// through.
		s.playTogether(ObjectAnimator.ofFloat(target, "translationX",
				-target.getWidth(), 30, -10, 0), ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1));

		s.setDuration(1000);
		s.start();
	}

	/** Animation when enter in right to left */
	public static void bounceInRightAnimation(View target) {
		AnimatorSet s = new AnimatorSet();
		// Starts measuredWidth plus width to the right, then overshoots to -30, swings to 10 and
		// settles at 0.
		s.playTogether(ObjectAnimator.ofFloat(target, "translationX",
				target.getMeasuredWidth() + target.getWidth(), -30, 10, 0),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1));
		s.setDuration(1000);
		s.start();
	}

	public static void clearAnimations(View animateView) {
		animateView.setAnimation(null);
	}

	public static void applyAnimations(View animateView, Animation animation) {
		animateView.setAnimation(animation);
	}
	
	

}
