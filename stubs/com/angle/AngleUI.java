// Stand-in for the 2D OpenGL engine (com.angle): the base of a screen, shaped as this project uses
// it (typed activity, sprite array, game clock statics). It draws nothing.
package com.angle;

import android.view.MotionEvent;

import com.mg.fingerktv_edit.CYActivity;

import javax.microedition.khronos.opengles.GL10;

public class AngleUI {
	// Screen offset of the virtual page's origin, in pixels.
	public static int OX, OY;
	// Game clock (ms), note lead time (ms) and the length of the last frame (ms).
	public static int curMediaTime, curPreTime, step;
	public CYActivity mActivity;
	public AngleAbstractSprite[] mSpriteArray;

	public AngleUI(CYActivity activity) {
		mActivity = activity;
	}

	public AngleSurfaceView getSurfaceView() {
		return mActivity.mGLSurfaceView;
	}

	// Called by the surface's loop, once a frame, before draw.
	public void step() throws InterruptedException {
	}

	public void draw(GL10 gl) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void UIclear() {
	}
}
