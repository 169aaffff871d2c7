/*
 * Gives a WaveView its face and its wave motion once the view has its size. The face radius is
 * half the view's shorter side, and waveShiftRatio is animated from 0 to 1 every second, linearly
 * and without end.
 */
package com.zalrazo.chinup.smily;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

/**
 * Gives the WaveView its Face, sized to the view, and moves the wave without end.
 */
public class WaveHelper {
	private WaveView mWaveView;
	private Context context;
	private ObjectAnimator waveShiftAnimator;

	public WaveHelper(WaveView waveView, Context context) {
		mWaveView = waveView;
		this.context = context;
	}

	public void start() {
		// The view must be laid out first, or width and height are 0 and so is the radius; a 300
		// by 200 view gives a radius of 100.
		float radius = Math.min(mWaveView.getWidth(), mWaveView.getHeight()) / 2f;
		mWaveView.setFace(new Face(radius, context));

		// ObjectAnimator finds setWaveShiftRatio by this property name.
		waveShiftAnimator = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
		waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveShiftAnimator.setDuration(1000);
		waveShiftAnimator.setInterpolator(new LinearInterpolator());
		waveShiftAnimator.start();
	}
}
