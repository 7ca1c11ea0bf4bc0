// Stand-in for the 2D OpenGL engine (com.angle): a plain sprite with a colour tint; draws nothing.
package com.angle;

public class AngleSprite extends AngleAbstractSprite {
	public float mRed = 1, mGreen = 1, mBlue = 1;

	// The layout may be null (a sprite whose layout is set later).
	public AngleSprite(AngleSpriteLayout layout) {
		super(layout);
	}
}
