// Stand-in for the 2D OpenGL engine (com.angle): a sprite that also has a rotation; draws nothing.
package com.angle;

public class AngleRotatingSprite extends AngleAbstractSprite {
	// Degrees.
	public float mRotation;

	public AngleRotatingSprite(AngleSpriteLayout layout, int blend) {
		super(layout);
		this.blend = blend;
	}
}
