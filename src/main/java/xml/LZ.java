package xml;

import com.angle.AngleVector;

/**
 * One particle: its effect, moved by speed (units per second).
 */
public class LZ {
	public AngleVector speed=new AngleVector();
	public Effect mEffect;

	LZ(Effect e){
		mEffect=e;
	}
}
