/*
 * Wraps the system vibrator behind an on/off switch. The switch is loaded from preferences at
 * construction, written back by save, and checked before each vibrate or cancel.
 */
package valmenix;

import android.content.Context;
import android.os.Vibrator;

public class Zhen {

	Vibrator vibrator;
	
	public boolean isOn;
	
	public Zhen(Context context) {
		vibrator = (Vibrator) context.getSystemService("vibrator");
		isOn = Pref.loadZD(context);
	}
	
	public void save(Context context) {
        Pref.saveBoolean(context, Pref.ZHEN_EDIT, isOn);
	}
	
	public void playVibrate(int time) {
		if (isOn)
			vibrator.vibrate(time);
	}
	
	public void Stop() {
		if (isOn)
			vibrator.cancel();
	}
}
