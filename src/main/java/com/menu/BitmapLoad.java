package com.menu;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads the menu's and game's images from the assets or from the card. Both return null when the
 * image can't be had.
 */
public class BitmapLoad {
	// Set by AngleActivity.onCreate, before any UI is built.
	public static Context mContext;

	public static Bitmap createFromAssets(String path) {
		return valmenix.BitmapLoad.loadPNG(mContext, path);
	}

	public static Bitmap createFromSDCard(String path) {
		return valmenix.BitmapLoad.createFromSDCard(path);
	}
}
