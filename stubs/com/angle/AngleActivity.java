// Stand-in for the 2D OpenGL engine (com.angle): the activity that owns the surface and its loop.
// It draws nothing.
package com.angle;

import android.app.Activity;
import android.os.Bundle;

import com.menu.BitmapLoad;

public class AngleActivity extends Activity {
	public AngleSurfaceView mGLSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu's asset loader has no Context of its own.
		BitmapLoad.mContext = getApplicationContext();
		mGLSurfaceView = new AngleSurfaceView(this);
	}

	public void setUI(AngleUI ui) {
		mGLSurfaceView.setUI(ui);
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	public void onPause() {
		mGLSurfaceView.onPause();
		super.onPause();
	}

	// The screen shown last frees what it holds when the activity ends (the game its music and pools).
	@Override
	public void onDestroy() {
		mGLSurfaceView.setUI(null);
		super.onDestroy();
	}
}
