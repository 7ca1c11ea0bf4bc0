/*
 * Wraps the system vibrator with an on/off switch saved through Pref under ZHEN_GAME; while the
 * switch is off, vibrate and cancel requests do nothing.
 */
package com.mg.fingerktv_edit;

import android.content.Context;
import android.os.Vibrator;

public final class Zhen {

	Vibrator vibrator;
	public boolean isOn;

	public Zhen(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); // 得到振动反馈属性
		isOn = Pref.loadBoolean(context, Pref.ZHEN_GAME);
	}

	public void save(Context context) {
		Pref.saveBoolean(context, Pref.ZHEN_GAME, isOn);
	}

	public void playVibrate(int time) {
		if (isOn) {
			vibrator.vibrate(time);
		}
	}

	public void Stop() {// 停止
		if (isOn) {
			vibrator.cancel();
		}
	}
}
