// Stand-in for the 2D OpenGL engine (com.angle): keeps a layout's size and pivot and draws nothing.
package com.angle;

import android.graphics.Bitmap;

public class AngleSpriteLayout {
	// Size of one frame in game units, not the bitmap's size.
	public int roWidth, roHeight;
	// The pivot is the point of the layout placed at the sprite's position; it starts at the centre.
	public AngleVector[] mPivot;
	private Bitmap mBitmap;

	public AngleSpriteLayout(AngleSurfaceView view, Bitmap bitmap, int w, int h) {
		mBitmap = bitmap;
		roWidth = w;
		roHeight = h;
		mPivot = new AngleVector[] { new AngleVector(w / 2f, h / 2f) };
	}

	public void onDestroy() {
		mBitmap = null;
	}
}
