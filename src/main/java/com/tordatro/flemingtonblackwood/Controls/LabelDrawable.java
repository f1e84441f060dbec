/*
 * Paints are prepared once in the constructor from the given colour. Every draw recomputes the
 * circle and the text size from the current bounds, so the marker rescales whenever the view
 * resizes it. setAlpha and setColorFilter change both paints together and request a redraw.
 */
package com.tordatro.flemingtonblackwood.Controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Backup set marker: a filled circle in the set's colour with one letter on it. It has no size of
 * its own and fills whatever bounds the view gives it.
 */
public class LabelDrawable extends Drawable {
	private final String letter;
	private final int colour;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public LabelDrawable(char letter, int argbColour) {
		this.letter = String.valueOf(letter);
		this.colour = argbColour;
		
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(argbColour);
		
		// Dark letters on light colours and white letters on dark ones, so the letter stays
		// readable on every colour of the picker.
		int brightness = (299 * Color.red(argbColour) + 587 * Color.green(argbColour) + 114 * Color.blue(argbColour)) / 1000;
		// Worked example: pure yellow (255,255,0) gives (299*255 + 587*255)/1000 = 225, above 160,
		// so black text; pure blue (0,0,255) gives 114*255/1000 = 29, so white text. The weights
		// sum to 1000, so brightness stays within 0 to 255.
		textPaint.setColor(brightness > 160 ? Color.BLACK : Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
	}
	
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float centreX = bounds.exactCenterX();
		float centreY = bounds.exactCenterY();
		// Half the shorter side, so the circle always fits: bounds of 100 by 60 give a radius of
		// 30, touching the top and bottom edges.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		
		canvas.drawCircle(centreX, centreY, radius, fillPaint);
		
		// The letter is as tall as the radius, and its baseline is moved down so that the glyph
		// is centred rather than sitting on the middle line.
		textPaint.setTextSize(radius);
		// Ascent is negative and descent positive, so this moves the baseline down by half the
		// glyph height; say ascent -28 and descent 8 give centreY + 10.
		float baseline = centreY - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(letter, centreX, baseline, textPaint);
	}
	
	/**
	 * Scales the colour's own alpha, so a translucent set colour stays translucent.
	 */
	@Override
	public void setAlpha(int alpha) {
		// A set colour with alpha 128 stays at 128 for alpha 255 and drops to 128*128/255 = 64 for
		// alpha 128.
		fillPaint.setAlpha(Color.alpha(colour) * alpha / 255);
		textPaint.setAlpha(alpha);
		invalidateSelf();
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		fillPaint.setColorFilter(cf);
		textPaint.setColorFilter(cf);
		invalidateSelf();
	}
	
	/**
	 * Translucent because the corners outside the circle are left clear.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
