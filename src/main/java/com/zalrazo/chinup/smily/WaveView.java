package com.zalrazo.chinup.smily;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a water wave across its area, filled below a sine line at half height, and over it the
 * Face it is given, centred.
 */
public class WaveView extends View {
	Face face;
	float waveShiftRatio = 0;
	Paint wavePaint;
	Path wavePath = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint = new Paint();
		wavePaint.setColor(0x8033a1de);
		wavePaint.setAntiAlias(true);
		wavePaint.setStyle(Paint.Style.FILL);
	}

	public void setFace(Face face) {
		this.face = face;
		invalidate();
	}

	/**
	 * Moves the wave by this share of its width, 0 to 1; WaveHelper animates it.
	 */
	public void setWaveShiftRatio(float waveShiftRatio) {
		this.waveShiftRatio = waveShiftRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float amplitude = height / 20f;
		float shift = waveShiftRatio * width;
		wavePath.reset();
		wavePath.moveTo(0, height);
		for (int x = 0; x <= width; x++) {
			double angle = 2 * Math.PI * (x + shift) / width;
			wavePath.lineTo(x, (float) (height / 2f + amplitude * Math.sin(angle)));
		}
		wavePath.lineTo(width, height);
		wavePath.close();
		canvas.drawPath(wavePath, wavePaint);

		if (face != null) {
			// Face draws at (radius, radius); centre it in the view.
			int save = canvas.save();
			canvas.translate((width - 2 * face.radius) / 2f, (height - 2 * face.radius) / 2f);
			face.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
