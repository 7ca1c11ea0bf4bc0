// Stand-in for the 2D OpenGL engine (com.angle): the surface. It draws nothing; its loop thread
// runs the current UI's step() and draw(gl) with a GL10 that does nothing, and it hands touches
// to the current UI.
package com.angle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class AngleSurfaceView extends View implements Runnable {
	public AngleTextureEngine mTextureEngine = new AngleTextureEngine();
	private volatile AngleUI mUI;
	private volatile boolean mRunning;
	private Thread mThread;
	private final GL10 mGL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					return null;
				}
			});

	public AngleSurfaceView(Context context) {
		super(context);
	}

	public AngleUI getCurUI() {
		return mUI;
	}

	// The screen that goes frees what it holds (the game its music and effect pools).
	void setUI(AngleUI ui) {
		if (mUI != null && mUI != ui)
			mUI.UIclear();
		mUI = ui;
	}

	// Starts the loop thread.
	void onResume() {
		if (mThread == null) {
			mRunning = true;
			mThread = new Thread(this, "AngleLoop");
			mThread.start();
		}
	}

	// Stops the loop thread and waits until its current frame is done.
	void onPause() {
		if (mThread != null) {
			mRunning = false;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	public void run() {
		try {
			while (mRunning) {
				AngleUI ui = mUI;
				if (ui == null) {
					Thread.sleep(17);
				} else {
					// A display shows a frame about every 16 ms, and the GL thread waits for it.
					long t = System.currentTimeMillis() + 16;
					ui.step();
					ui.draw(mGL);
					t -= System.currentTimeMillis();
					if (t > 0)
						Thread.sleep(t);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AngleUI ui = mUI;
		return ui != null && ui.onTouchEvent(event);
	}
}
