// Stand-in for the 2D OpenGL engine (com.angle): the texture uploader. Nothing is drawn, so there
// is nothing to upload or free.
package com.angle;

import javax.microedition.khronos.opengles.GL10;

public class AngleTextureEngine {
	public void loadTextures(GL10 gl) {
	}

	public void clearResourceTextures() {
	}
}
