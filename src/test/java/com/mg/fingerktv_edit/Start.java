package com.mg.fingerktv_edit;

import android.content.Intent;

import com.menu.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's launcher for a few seconds, then what is on screen and a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host h = Host.start(CYActivity.class, new Intent(Intent.ACTION_MAIN));
		h.run(Integer.getInteger("seconds", 4) * 1000);
		System.out.println(h.screen());
		File png = new File("target/screen.png");
		h.png(png);
		System.out.println("window: " + png.getAbsolutePath());
		h.close();
	}
}
