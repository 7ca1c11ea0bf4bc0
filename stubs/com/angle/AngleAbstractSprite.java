// Stand-in for the 2D OpenGL engine (com.angle): the base of all sprites. It keeps the state the
// game reads back (position, scale, alpha, frame) and draws nothing.
package com.angle;

import javax.microedition.khronos.opengles.GL10;

public abstract class AngleAbstractSprite {
	public AngleSpriteLayout roLayout;
	public int roFrame;
	public float mAlpha = 1;
	public AngleVector mPosition = new AngleVector();
	public AngleVector mScale = new AngleVector(1, 1);
	// GL blend factor of the source, e.g. GL10.GL_ONE for additive light.
	public int blend;

	public AngleAbstractSprite(AngleSpriteLayout layout) {
		roLayout = layout;
	}

	public void setFrame(int frame) {
		roFrame = frame;
	}

	public void draw(GL10 gl) {
	}

	public void releaseHardwareBuffers(GL10 gl) {
	}
}
