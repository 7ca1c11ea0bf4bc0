package com.mg.fingerktv_edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.angle.AngleUI;
import com.menu.Host;
import com.menu.MenuUI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import xml.SomeWithAnimation;

/** Songs played from the start: Play, the song, Easy; notes touched at their times on the game's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Sound.class)
public class GameTest {
	// A chart as the editor saves it (+10 ms on loading): a tap with a vibration time, a hold, a note left to be missed.
	static final String CHART = "<Note tID=\"0\" mt=\"1500\" zhen=\"80\" /><Note tID=\"1\" mt=\"2200\" emt=\"2900\" other=\"1\" />"
			+ "<Note tID=\"2\" mt=\"3300\" />";
	Host h;
	CYActivity a;
	gameUI g;

	@After
	public void end() {
		h.close();
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	// A project on the card as the editor leaves it: song.xml naming the user's MP3 (seconds of silent frames) and level 0.
	static void project(String notes, int seconds) throws Exception {
		File mp3 = new File(Host.card(), "Music/beat.mp3"), p = new File(Host.card(), ".MG_CY/NoteEdit/Beat");
		mp3.getParentFile().mkdirs();
		p.mkdirs();
		byte[] frame = new byte[104];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = 0x10;
		try (FileOutputStream o = new FileOutputStream(mp3)) {
			for (int i = seconds * 383 / 10; i > 0; i--)
				o.write(frame);
		}
		Files.write(new File(p, "song.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><root><s_path>" + mp3
				+ "</s_path><s_oname>beat</s_oname><s_pname>Beat</s_pname><s_songer>???</s_songer><s_theme>1</s_theme>"
				+ "<s_time>0:0" + seconds + "</s_time></root>").getBytes("UTF-8"));
		Files.write(new File(p, "0.xml").toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><root><int-array name=\"speed\">"
				+ "<item>100,0,0</item></int-array><NoteData>" + notes + "</NoteData></root>").getBytes("UTF-8"));
	}

	static void rewrite(File f, String from, String to) throws Exception {
		Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	// The project's own theme (0): a copy of theme1's files in its folder.
	static File ownTheme() throws Exception {
		File p = new File(Host.card(), ".MG_CY/NoteEdit/Beat");
		for (File f : new File("src/main/assets/theme1").listFiles())
			Files.copy(f.toPath(), new File(p, f.getName()).toPath());
		rewrite(new File(p, "song.xml"), "<s_theme>1", "<s_theme>0");
		return p;
	}

	// From the start: Play, the list's first song (by name: the project "beat", else the built-in "demo"), Easy; until it plays.
	void play() {
		h = Host.start(CYActivity.class, new Intent(Intent.ACTION_MAIN));
		a = (CYActivity) h.activity();
		h.run(1500);
		h.tap(67, 240);
		h.run(2500);
		h.tap(0, 99);
		h.run(800);
		h.tap(-100, 330);
		waitFor(() -> a.game != null && a.game.isPlay);
		g = a.game;
	}

	void waitFor(java.util.function.BooleanSupplier c) {
		long end = System.currentTimeMillis() + 15000;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end)
			h.run(20);
		assertTrue(c.getAsBoolean());
	}

	void touch(int action, int track) {
		h.touch(action, g.curTEPoint[track].mX, g.curTEPoint[track].mY);
	}

	void tapAt(int ms, int track) {
		h.runTo(ms);
		touch(MotionEvent.ACTION_DOWN, track);
		h.run(30);
		touch(MotionEvent.ACTION_UP, track);
	}

	// Two fingers: the first on track 0, the second at (x, y) of the page; action is that of the second.
	void touch2(int action, float x, float y) {
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		c[0].x = AngleUI.OX + g.curTEPoint[0].mX * Tools.SCREENBI;
		c[0].y = AngleUI.OY + g.curTEPoint[0].mY * Tools.SCREENBI;
		c[1].x = AngleUI.OX + x * Tools.SCREENBI;
		c[1].y = AngleUI.OY + y * Tools.SCREENBI;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, new int[] { 0, 1 }, c, 0, 1, 1, 0, 0, 0, 0);
		a.mGLSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	ShadowVibrator vibrator() {
		return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void songPlaysToItsScorePage() throws Exception {
		project(CHART, 5);
		play();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, a.getResources().getConfiguration().orientation);
		// The tap comes down track 0 (-60,40 to -240,400): at the hit line at its time, 769 ms (speed 100 x 1.3) after it set out.
		h.runTo(1200);
		com.angle.AngleVector p = g.mTB[0].noteE[0][0][0].mSG.mPosition;
		float k = (p.mY - 40) / 360;
		assertEquals(k, (p.mX + 60) / -180, 0.02);
		assertEquals(1 - (1510 - AngleUI.curMediaTime) / 769f, k, 0.06);
		tapAt(1510, 0);
		waitFor(() -> g.mScore.zhi > 0);
		int score = g.mScore.zhi;
		assertTrue(Led.clickLevel > 0);
		h.runTo(2210);
		assertArrayEquals(new long[] { 80 }, vibrator().getPattern());
		touch(MotionEvent.ACTION_DOWN, 1);
		h.runTo(2950);
		touch(MotionEvent.ACTION_UP, 1);
		assertTrue(g.mScore.zhi > score);
		score = g.mScore.zhi;
		h.runTo(3600);
		assertEquals(g.curTEPoint[2].mX, g.text_Miss[0].center.mX, 0);
		assertEquals(score - 50, g.mScore.zhi);
		waitFor(() -> a.game == null);
		MenuUI m = a.menu;
		assertEquals(MenuUI.PAGE_SCORE, m.Page);
		assertEquals(Configuration.ORIENTATION_PORTRAIT, a.getResources().getConfiguration().orientation);
		assertEquals(score - 50, m.Score);
		assertEquals(2, m.maxCombo);
		assertEquals(2 / 3f, m.Accuracy, 1e-6);
		// Play again: the song starts anew; untouched, its score page shows nothing won.
		h.run(1000);
		h.tap(-105, 43);
		waitFor(() -> a.game != null && a.game.isPlay);
		assertNotSame(g, a.game);
		waitFor(() -> a.game == null);
		assertEquals(0, m.Score);
		assertEquals(0, m.Accuracy, 0);
		h.run(1000);
		h.tap(105, 43);
		h.run(500);
		assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
	}

	@Test
	public void pauseDialogDoesWhatItsButtonsSay() throws Exception {
		play(); // the built-in song, its MP3 in the assets
		// Its chart has no old acc rows: the theme's default.
		assertArrayEquals(new float[] { 0.35f, 1, 1, 0.325f, 0.3f, 0.3f, 0.3f, 110 }, g.acc_[0], 1e-6f);
		h.runTo(1000);
		h.tap(g.Btn_Pause.curPos.mX - 20, 20);
		assertFalse(g.isPlay);
		assertTrue(a.Dlg_pause.isShowing());
		ViewGroup d = a.Dlg_pause.getView();
		int t = AngleUI.curMediaTime;
		d.getChildAt(1).performClick();
		h.run(300);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, Pref.loadInt(a, "ho"));
		// Resume: 3, 2, 1, then the song goes on where it stopped.
		d.getChildAt(2).performClick();
		assertFalse(a.Dlg_pause.isShowing());
		for (int f = 3; f > 0; f--) {
			h.run(f == 3 ? 300 : 600);
			assertEquals(f, g.mCD.curFrame);
			assertFalse(g.isPlay);
		}
		waitFor(() -> g.isPlay);
		assertEquals(t, AngleUI.curMediaTime, 150);
		// Back pauses it (and asks whether to leave); so does losing the screen.
		h.key(KeyEvent.KEYCODE_BACK);
		assertFalse(g.isPlay);
		assertTrue(a.Dlg_pause.isShowing() && a.exitDlg.isShowing());
		a.exitDlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		d.getChildAt(2).performClick();
		waitFor(() -> g.isPlay);
		// A second finger on the pause button, while the first holds a track, pauses it too, the fingers moving meanwhile.
		touch(MotionEvent.ACTION_DOWN, 0);
		touch2(MotionEvent.ACTION_POINTER_DOWN, g.Btn_Pause.curPos.mX - 20, 20);
		touch2(MotionEvent.ACTION_MOVE, g.Btn_Pause.curPos.mX - 20, 20);
		touch2(MotionEvent.ACTION_POINTER_UP, g.Btn_Pause.curPos.mX - 20, 20);
		touch(MotionEvent.ACTION_UP, 0);
		assertFalse(g.isPlay);
		assertTrue(a.Dlg_pause.isShowing());
		d.getChildAt(2).performClick();
		waitFor(() -> g.isPlay);
		h.controller.pause().resume();
		h.run(100);
		assertFalse(g.isPlay);
		assertTrue(a.Dlg_pause.isShowing());
		// Restart: through the fade, from the song's start.
		d.getChildAt(3).performClick();
		waitFor(() -> g.isPlay);
		assertTrue(AngleUI.curMediaTime < 500);
		assertEquals(0, g.mScore.zhi);
		// Back to the list: through the fade, in portrait.
		h.runTo(800);
		h.tap(g.Btn_Pause.curPos.mX - 20, 20);
		d.getChildAt(4).performClick();
		waitFor(() -> a.game == null);
		assertEquals(MenuUI.PAGE_LOCALLIST, a.menu.Page);
		assertEquals(Configuration.ORIENTATION_PORTRAIT, a.getResources().getConfiguration().orientation);
	}

	@Test
	public void tapsAndHoldsAreJudgedInTheirWindows() throws Exception {
		project("<Note tID=\"0\" mt=\"1500\" /><Note tID=\"1\" mt=\"2000\" /><Note tID=\"2\" mt=\"2500\" emt=\"3000\" other=\"1\" zhen=\"300\" />"
				+ "<Note tID=\"3\" mt=\"3400\" emt=\"4000\" other=\"1\" zhen=\"900\" />", 5);
		play();
		// 400 ms early: outside the window (150 ms before to 210 ms after), the tap is lost and the note missed.
		tapAt(1110, 0);
		assertEquals(0, g.mScore.zhi);
		h.runTo(1800);
		assertEquals(g.curTEPoint[0].mX, g.text_Miss[0].center.mX, 0);
		tapAt(2010, 1);
		waitFor(() -> g.mScore.zhi > 0);
		// Holds: let go at the end, the vibration runs out; let go early, it stops. Both heads count.
		h.runTo(2510);
		touch(MotionEvent.ACTION_DOWN, 2);
		h.runTo(3100);
		touch(MotionEvent.ACTION_UP, 2);
		h.run(50);
		assertFalse(vibrator().isCancelled());
		h.runTo(3410);
		touch(MotionEvent.ACTION_DOWN, 3);
		h.runTo(3600);
		touch(MotionEvent.ACTION_UP, 3);
		waitFor(() -> vibrator().isCancelled());
		waitFor(() -> a.game == null);
		assertEquals(3 / 4f, a.menu.Accuracy, 1e-6);
		assertEquals(3, a.menu.maxCombo);
	}

	@Test
	public void laserLightsTheCellUnderIt() throws Exception {
		project(CHART, 5);
		// The project's own theme: a light grid of 40 x 40 cells from (-40, 20) and a laser at the centre of cell
		// (row 3, column 5) that lights what lies within 10 of it.
		File p = ownTheme();
		rewrite(new File(p, "info.xml"), "</root>", "<float-array name=\"LHP\"><item>-40,20,40,40,10"
				+ "</item></float-array><file path=\"light.xml\" parseWay=\"1\"/><file path=\"laser.xml\" parseWay=\"1\"/></root>");
		Files.write(new File(p, "light.xml").toPath(), "<effect hdId=\"21\" hdCount=\"4\"><sprite id=\"5\"><alpha v=\"1,0\" duration=\"300\"/></sprite></effect>".getBytes());
		Files.write(new File(p, "laser.xml").toPath(), "<effect time=\"0\"><sprite id=\"5\" offsetX=\"-204\" offsetY=\"160\" lId=\"121\" repeat=\"-1\" duration=\"1000\"/></effect>".getBytes());
		play();
		h.runTo(500);
		assertNotNull(SomeWithAnimation.eLight[0][3][5]);
	}

	@Test
	public void multiplierDoublesAt31Combo() throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 32; i++)
			b.append("<Note tID=\"" + i % 4 + "\" mt=\"" + (1500 + i * 100) + "\" />");
		project(b + "<Note tID=\"0\" mt=\"5000\" />", 6);
		play();
		for (int i = 0; i < 32; i++) {
			int score = g.mScore.zhi;
			tapAt(1500 + i * 100, i % 4);
			waitFor(() -> g.mScore.zhi != score);
			// A hit gives factor * (timing 0..1 * 100).
			assertTrue(g.mScore.zhi - score > (i < 30 ? 0 : 100));
			assertEquals(i < 30 ? 1 : 2, g.stageBar.factor);
		}
		// A miss takes factor * 50 and the factor falls back to 1.
		int score = g.mScore.zhi;
		h.runTo(5300);
		assertEquals(score - 100, g.mScore.zhi);
		assertEquals(1, g.stageBar.factor);
	}

	// A project's own files as a user may make them: its theme, its chart, a mono MP3.
	@Test
	public void projectOfThreeTracksAndAMonoSongPlays() throws Exception {
		project("<Note tID=\"2\" mt=\"1500\" />", 3);
		File p = ownTheme(), mp3 = new File(Host.card(), "Music/beat.mp3");
		byte[] b = Files.readAllBytes(mp3.toPath());
		for (int i = 3; i < b.length; i += 104)
			b[i] = (byte) 0xc0;
		Files.write(mp3.toPath(), b);
		// Three tracks, an opaque slide colour; a first speed row that eases in over its first second.
		rewrite(new File(p, "info.xml"), "<item1><item>0,60,40</item></item1>", "");
		rewrite(new File(p, "info.xml"), "<item1><item>0,240,400</item></item1>", "");
		rewrite(new File(p, "info.xml"), "</root>", "<s_SEcolor>0xff00ff00</s_SEcolor></root>");
		rewrite(new File(p, "0.xml"), "<item>100,0,0</item></int-array>",
				"<item>100,1000,0</item></int-array><float-array name=\"acc_\"><item>0.35,1,1,0.325,0.3,0.3,0.3,110</item></float-array>");
		play();
		assertEquals(3, g.trackNum);
		assertEquals(0xff00ff00, g.seColor);
		tapAt(1510, 2);
		waitFor(() -> g.mScore.zhi > 0);
	}
}
