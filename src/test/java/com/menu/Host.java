package com.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.angle.AngleActivity;
import com.angle.AngleUI;
import com.mg.fingerktv_edit.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric, as a device would do it: a mounted card, the main looper idled
 * while the engine's loop runs on its own thread, an orientation that the activity requests carried
 * out as a configuration change, and an activity that another one starts brought up.
 */
public class Host {
	/** What was thrown on any thread while the host ran. */
	public static final List<Throwable> errors = new ArrayList<Throwable>();
	public ActivityController<? extends Activity> controller;

	public static File card() {
		return Environment.getExternalStorageDirectory();
	}

	public static Host start(Class<? extends Activity> c, Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			errors.add(e);
		});
		errors.clear();
		Host h = new Host();
		h.controller = Robolectric.buildActivity(c, intent).setup();
		return h;
	}

	/** Pauses the current activity, which ends the engine's loop. */
	public void close() {
		controller.pause();
	}

	public Activity activity() {
		return controller.get();
	}

	/** Runs the program for ms milliseconds of real time. */
	public void run(int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			rotate();
			follow();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void rotate() {
		Activity a = activity();
		int o = a.getRequestedOrientation();
		if (o == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || a.isFinishing())
			return;
		boolean land = o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		if (land != (a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
			controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		}
	}

	// Brings up the activity that the current one started, in place of the current one.
	private void follow() {
		Intent next = shadowOf(activity()).getNextStartedActivity();
		if (next != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				controller = Robolectric.buildActivity(c, next).setup();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A touch at a point of the engine's virtual page (x from its centre, y from its top). */
	public void touch(int action, float x, float y) {
		AngleActivity a = (AngleActivity) activity();
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, AngleUI.OX + x * Tools.SCREENBI, AngleUI.OY + y * Tools.SCREENBI, 0);
		a.mGLSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(50);
		touch(MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	public void key(int code) {
		activity().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(100);
	}

	/** The visible texts of the activity's window and of each dialog that shows. */
	public String screen() {
		StringBuilder b = new StringBuilder(activity().getClass().getName());
		AngleUI ui = activity() instanceof AngleActivity ? ((AngleActivity) activity()).mGLSurfaceView.getCurUI() : null;
		if (ui != null)
			b.append("\n  engine UI: ").append(ui.getClass().getSimpleName());
		if (ui instanceof MenuUI)
			for (ElementOfUI e : new ArrayList<ElementOfUI>(((MenuUI) ui).elementV))
				b.append(String.format("\n    %s %d at (%.0f, %.0f) alpha %.2f action %d", e.getClass().getSimpleName(),
						e.ID, e.curPos.mX, e.curPos.mY, e.curAlpha, e.action));
		views(activity().getWindow().getDecorView(), b, "  ");
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) {
				b.append("\n  dialog:");
				views(d.getWindow().getDecorView(), b, "    ");
			}
		return b.toString();
	}

	private static void views(View v, StringBuilder b, String indent) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append('\n').append(indent).append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), b, indent);
	}

	public void png(File f) throws Exception {
		View v = activity().getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
