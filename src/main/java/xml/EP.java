package xml;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the effect pools hold: an Effect or a PS. run returns false once it has finished.
 */
public interface EP {
	boolean run(int time);
	void draw(GL10 gl);
	void stop();
}
