// Stand-in for the 2D OpenGL engine (com.angle): a plain 2D vector, it draws nothing.
package com.angle;

public class AngleVector {
	public float mX, mY;

	public AngleVector() {
	}

	public AngleVector(float x, float y) {
		mX = x;
		mY = y;
	}

	// Copies the values; the two vectors stay separate.
	public void set(AngleVector v) {
		mX = v.mX;
		mY = v.mY;
	}

	public void set(float x, float y) {
		mX = x;
		mY = y;
	}

	public void add(AngleVector v) {
		mX += v.mX;
		mY += v.mY;
	}

	// Rotates in place by the given angle in radians.
	public void rotate(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		float x = mX * c - mY * s;
		mY = mX * s + mY * c;
		mX = x;
	}

	public float dot(float x, float y) {
		return mX * x + mY * y;
	}
}
