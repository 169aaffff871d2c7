/*
 * Draws a yellow smiley whose mouth reflects average app usage: the constructor reads the average
 * from DataBaseHandler, turns it into a share of an eight-hour day, and picks a curve with
 * happySmile or sadSmile. Both helpers replace the shared mouth fields and mouthPath. draw then
 * renders the face circle, the mouth and the eyes inside a square of side 2*radius.
 */
package com.zalrazo.chinup.smily;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zalrazo.chinup.DataBaseHandler;

public class Face {
	Paint facePaint, mePaint;
	/**
	 * percentage is a fraction of 8 hours, not 0–100, and may exceed 1.
	 */
	float radius, percentage = 0, temp = 0, average = 0;
	private Context context;
	float eyeLeftX, eyeRightx, eyeTopY, eyeBottomY,mouthLeftX,mouthRightX,mouthTopY,mouthBottomY,adjust;
	RectF eyeLeftRectF, eyeRightRectF, mouthRectF;
	Path mouthPath;
	DataBaseHandler handler;
	public Face(float radius, final Context context) {
		this.radius = radius;
		this.context = context;
		///history data percentage get here
		  handler=new DataBaseHandler(context);
		  average=handler.getaverageappusage();
		  // share of an 8-hour day
		  if(average!=0)
		  {
		// The average is divided by 28800, so it is treated as seconds; 14400 gives temp 50 and
		// percentage 0.5.
		temp=average*100/(60*60*8);
		percentage=temp/100;}
		  else
		    percentage=0;
		
		facePaint = new Paint();
		facePaint.setColor(0xfffed325);
		facePaint.setDither(true);
		facePaint.setStrokeJoin(Paint.Join.ROUND);
		facePaint.setStrokeCap(Paint.Cap.ROUND);
		facePaint.setPathEffect(new CornerPathEffect(8));
		facePaint.setAntiAlias(true);
		facePaint.setShadowLayer(4, 2, 2, 0x80000000);
		facePaint.setStrokeWidth(radius / 30.0f);

		mePaint = new Paint();
		mePaint.setColor(0xff2a2a2a);
		mePaint.setDither(true);
		mePaint.setStyle(Paint.Style.STROKE);
		mePaint.setStrokeJoin(Paint.Join.ROUND);
		mePaint.setStrokeCap(Paint.Cap.ROUND);
		mePaint.setPathEffect(new CornerPathEffect(10));
		mePaint.setAntiAlias(true);
		mePaint.setStrokeWidth(radius / 14.0f);

		// left eye
		eyeLeftX = radius - (0.43f * radius);
		// Eyes are 0.3r wide and 0.4r tall; the left one spans x 0.57r to 0.87r and y 0.5r to
		// 0.9r.
		eyeRightx = eyeLeftX + (radius * 0.3f);
		eyeTopY = radius - (0.5f * radius);
		eyeBottomY = eyeTopY + (radius * 0.4f);

		eyeLeftRectF = new RectF(eyeLeftX, eyeTopY, eyeRightx, eyeBottomY);

		// right eye
		eyeLeftX = eyeRightx + (radius * 0.3f);
		eyeRightx = eyeLeftX + (radius * 0.3f);
		eyeRightRectF = new RectF(eyeLeftX, eyeTopY, eyeRightx, eyeBottomY);

		// mouth---------------------------------
		mouthLeftX = radius - (radius / 2.0f);
		mouthRightX = mouthLeftX + radius;
		mouthTopY = radius - (0.2f * radius);
		mouthBottomY = mouthTopY + (0.7f * radius);
		// This mouth rectangle is replaced by whichever smile branch runs below. mouthPath stays
		// empty if none runs, as when percentage is negative.
		mouthRectF = new RectF(mouthLeftX, mouthTopY, mouthRightX, mouthBottomY);
		mouthPath = new Path();
		
		
		//--------------------if else staircase for determining smile------------------------------------------
		if (percentage>=0&&percentage<=0.1f) {
			happySmile(0.7f,0.7f);
		} else
			if (percentage>0.1f&&percentage<=0.2f) {
				
				happySmile(0.8f,0.6f);
			} 
			else {
				if (percentage>0.2f&&percentage<=0.3f) {
					happySmile(0.9f,0.5f);
				} 
				else {
					if (percentage>0.3f&&percentage<=0.4f) {
						happySmile(1.1f,0.3f);
					} else {
						if (percentage>0.4f&&percentage<=0.49f) {
							happySmile(1.2f,0.2f);
						} 
						else
						{
							if (percentage>0.49f&&percentage<=0.59f) {
								sadSmile(0f); 
							}
							else
							{
								if (percentage>0.59f&&percentage<=0.69f) {
									sadSmile(0.2f); 
								}
								else
								{
									if (percentage>0.69f&&percentage<=0.79f) {
										sadSmile(0.3f); 
									}
								else
									{
										if (percentage>0.79f&&percentage<=0.89f) {
											sadSmile(0.45f); 
										}
								else
										{
											if (percentage>0.89f&&percentage<=0.99f) {
												sadSmile(0.6f); 
												}
											else
											{
												if (percentage>0.99f&&percentage<=1f) {
													sadSmile(0.7f); 
													}
											else
												{
													if (percentage>1f) {
														sadSmile(0.7f); 
														}}}}}}}}}}}
		
	}

	/**
	 * Sets only context, so paints, rectangles and mouthPath stay null; draw depends on the other
	 * constructor.
	 */
	public Face(Context context) {
		this.context = context;
		
		
	}

	public void draw(Canvas canvas) {
		canvas.drawCircle(radius, radius, radius, facePaint);
		// mePaint is shared, so its style must be switched to stroke for the mouth and to fill for
		// the eyes on every draw.
		mePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mouthPath, mePaint);
		mePaint.setStyle(Paint.Style.FILL);
		// A 360-degree sweep with useCenter fills each eye oval completely.
		canvas.drawArc(eyeLeftRectF, 0, 360, true, mePaint);
		canvas.drawArc(eyeRightRectF, 0, 360, true, mePaint);
	}

	
	
	
	
	
	
	
	public void happySmile(float starttopy, float stopbottomy) {
		mouthLeftX = radius - (radius / 2.1f);
		mouthRightX = mouthLeftX + radius;
		mouthTopY = radius*starttopy;
		mouthBottomY = mouthTopY + (radius*stopbottomy);
		mouthRectF = new RectF(mouthLeftX, mouthTopY, mouthRightX, mouthBottomY);
		mouthPath = new Path();
		// The arc from 30° to 150° is the lower edge of the oval, so it curves up at the ends;
		// (0.7, 0.7) spans y 0.7r to 1.4r.
		mouthPath.arcTo(mouthRectF, 30, 120, true);
		
	
	}
	
	
	public void sadSmile(float bottomy) {
		mouthLeftX = radius - (radius / 2.1f);
		mouthRightX = mouthLeftX + radius;
		mouthTopY = radius*1.4f;
		mouthBottomY = mouthTopY + (radius*bottomy);
		mouthRectF = new RectF(mouthLeftX, mouthTopY, mouthRightX, mouthBottomY);
		mouthPath = new Path();
		// The arc from 210° to 330° is the upper edge, giving a frown below 1.4r. Height 0
		// collapses it to a straight line.
		mouthPath.arcTo(mouthRectF, 210, 120, true);
		
	
	}
	

}
