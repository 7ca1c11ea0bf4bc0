package com.mg.fingerktv_edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleSurfaceView;
import com.angle.AngleVector;
import com.mellarix.Tools_edit;
import com.menu.MyFont;

/**
 * The game's viewport (set by CYActivity for portrait and landscape), random numbers, geometry
 * and texts drawn into sprites.
 */
public final class Tools {
	// Virtual page size in game units, its size on screen in pixels, and pixels per game unit.
	public static int VPW, VPH, VW, VH;
	public static float SCREENBI;
	// Lead time of a note in ms at speed 100.
	public static final int PRETIME = 1000;

	private Tools() {
	}

	public static int GetRandom(int xiao, int da) {
		return Tools_edit.GetRandom(xiao, da);
	}

	public static boolean isContain(String[] scr, String d) {
		return Tools_edit.isContain(scr, d);
	}

	// Distance from the point (px,py) to the segment a-b.
	public static float PointToSegDist(float px, float py, AngleVector a, AngleVector b) {
		float dx = b.mX - a.mX, dy = b.mY - a.mY;
		float len = dx * dx + dy * dy;
		float t = len == 0 ? 0 : ((px - a.mX) * dx + (py - a.mY) * dy) / len;
		if (t < 0) {
			t = 0;
		} else if (t > 1) {
			t = 1;
		}
		dx = px - a.mX - t * dx;
		dy = py - a.mY - t * dy;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// A text, one line per '\n', as a sprite; pad is an empty border in pixels.
	public static AngleSprite createText(AngleSurfaceView view, String s, MyFont font, int pad) {
		return createText(view, s, font, pad, false);
	}

	// The same with a dark outline, for words floating over the background.
	public static AngleSprite createTextEx(AngleSurfaceView view, String s, MyFont font, int pad) {
		return createText(view, s, font, pad + 2, true);
	}

	private static AngleSprite createText(AngleSurfaceView view, String s, MyFont font, int pad,
			boolean outline) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(font.size);
		paint.setFakeBoldText(font.bold);
		String[] lines = s.split("\n");
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int lineH = fm.descent - fm.ascent;
		int w = 0;
		for (String l : lines) {
			w = Math.max(w, (int) Math.ceil(paint.measureText(l)));
		}
		w += pad * 2;
		int h = lineH * lines.length + pad * 2;
		Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Low nibble of align: 1 left, 2 right, 3 centre; high nibble: 1 top, 2 bottom, 3 centre.
		int ha = font.align & 0xf, va = font.align >> 4 & 0xf;
		float x = pad;
		if (ha == 2) {
			paint.setTextAlign(Paint.Align.RIGHT);
			x = w - pad;
		} else if (ha == 3) {
			paint.setTextAlign(Paint.Align.CENTER);
			x = w / 2f;
		}
		for (int i = 0; i < lines.length; i++) {
			int y = pad - fm.ascent + i * lineH;
			if (outline) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setColor(Color.argb(Color.alpha(font.color), 0, 0, 0));
				canvas.drawText(lines[i], x, y, paint);
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(font.color);
			canvas.drawText(lines[i], x, y, paint);
		}
		AngleSpriteLayout layout = new AngleSpriteLayout(view, bmp, w, h);
		layout.mPivot[0].set(ha == 2 ? w : ha == 3 ? w / 2f : 0, va == 2 ? h : va == 3 ? h / 2f : 0);
		return new AngleSprite(layout);
	}
}
