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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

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

	/**
	 * Pauses the current activity, which ends the engine's loop, and destroys it, which frees its
	 * screen; one that was told to end the process (exit dialog) is only paused.
	 */
	public void close() {
		controller.pause();
		if (!activity().isFinishing())
			controller.stop().destroy();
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

	// The activity that started the current one for a result, its request and the orientation it showed in.
	private ActivityController<? extends Activity> starter;
	private Intent request;
	private String shown;

	// Brings up the activity that the current one started, in place of the current one; when one started for
	// a result finishes, its starter comes back and gets the result.
	private void follow() {
		Activity a = activity();
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
				controller.pause(); // as a device pauses the one left, which ends its engine loop
				starter = r != null && r.intent == next && r.requestCode >= 0 && !a.isFinishing() ? controller : null;
				request = next;
				shown = a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port";
				controller = Robolectric.buildActivity(c, next).setup();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else if (starter != null && a.isFinishing()) {
			controller.pause().stop().destroy();
			controller = starter;
			starter = null;
			RuntimeEnvironment.setQualifiers(shown); // the screen turns back as the starter shows again
			shadowOf(controller.get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			controller.resume();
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

	/** Runs the program until the game's clock (AngleUI.curMediaTime) reaches ms, 20 s at most. */
	public void runTo(int ms) {
		long end = System.currentTimeMillis() + 20000;
		while (AngleUI.curMediaTime < ms && System.currentTimeMillis() < end)
			run(1);
	}

	/** A touch at (x, y) of a view, given to its window as a finger there: whatever lies on top there gets it. */
	public static void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0);
		v.getRootView().dispatchTouchEvent(e);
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
				if (e.isVisable)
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

	/**
	 * A SurfaceView's surface as a device gives one: created when the view is attached to its window,
	 * drawn into a bitmap of the screen's size. A test that needs it names it in
	 * {@code @Config(shadows = Host.Surface.class)}.
	 */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		public Bitmap bitmap;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				if (bitmap == null)
					bitmap = Bitmap.createBitmap(realView.getResources().getDisplayMetrics().widthPixels,
							realView.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
				return new Canvas(bitmap);
			}

			@Override
			public void unlockCanvasAndPost(Canvas c) {
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback c : holder.getCallbacks())
				c.surfaceCreated(holder);
		}
	}

	/**
	 * An AudioTrack that plays as a device's does: its play position runs with the real time while it
	 * plays (and waits for data it lacks), and a write waits while more than its buffer lies unplayed,
	 * until the track stops or pauses; a flush drops what is unplayed and sets the position to 0. A test
	 * that plays music names it in {@code @Config(shadows = Host.Sound.class)}.
	 */
	@Implements(android.media.AudioTrack.class)
	public static class Sound extends org.robolectric.shadows.ShadowAudioTrack {
		@org.robolectric.annotation.RealObject
		android.media.AudioTrack track;
		private double head, written;
		private long since = -1;
		private volatile boolean stopped;
		private volatile int pauses;

		private synchronized double head() {
			if (since >= 0) {
				long now = System.currentTimeMillis();
				head = Math.min(written, head + (now - since) * track.getSampleRate() / 1000.0);
				since = now;
			}
			return head;
		}

		@Implementation
		protected synchronized void native_start() {
			if (since < 0)
				since = System.currentTimeMillis();
		}

		@Implementation
		protected synchronized void native_pause() {
			head();
			since = -1;
			pauses++;
		}

		@Implementation
		protected synchronized void flush() {
			if (since < 0)
				head = written = 0;
			super.flush();
		}

		@Implementation
		protected void native_stop() {
			native_pause();
			stopped = true;
		}

		@Implementation
		protected void native_release() {
			native_stop();
		}

		@Implementation
		protected int native_write_byte(byte[] b, int off, int size, int format, boolean blocking) {
			synchronized (this) {
				written += size / 2 / track.getChannelCount();
			}
			int p = pauses;
			try {
				while (!stopped && p == pauses && written - head() > track.getBufferSizeInFrames())
					Thread.sleep(2);
			} catch (InterruptedException e) {
				return 0;
			}
			return super.native_write_byte(b, off, size, format, blocking);
		}

		@Implementation
		protected int getPlaybackHeadPosition() {
			return (int) head();
		}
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
