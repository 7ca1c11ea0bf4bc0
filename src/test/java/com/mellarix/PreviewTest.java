package com.mellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.angle.AngleUI;
import com.menu.Host;
import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.MPlayer;
import com.mg.fingerktv_edit.Music_MP3;
import com.mg.fingerktv_edit.Music_WAV;
import com.mg.fingerktv_edit.R;
import com.mg.fingerktv_edit.gameCanvas;
import com.mg.fingerktv_edit.gameUI;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import valmenix.ViewDialog;

/** E7: a chart saved in the editor previewed in the game, and back with the preview time; then its branches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.Surface.class, Host.Sound.class })
public class PreviewTest {
	Host h;

	@After
	public void end() {
		// destroyed, the game frees its music and its effect pools; auto play (static, never reset) ends with the test
		h.controller.pause().stop().destroy();
		setStaticField(gameCanvas.class, "isAuto", false);
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	/** The editor home and a project "Song" with 4 s of music in the given theme; with a chart of level 0 if given. */
	void project(String theme, String notes) throws Exception {
		h = Host.start(CY_EditActivity.class, new Intent());
		File dir = new File(CY_EditActivity.savePath, "Song");
		dir.mkdir();
		Files.write(new File(dir, "edit.w").toPath(), new byte[176400 * 4]);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("s_theme", theme);
		Tools_edit.UpdateXml(m, new File(dir, "song.xml"));
		if (notes != null)
			Files.write(new File(dir, "0.xml").toPath(), ("<root><int-array name=\"speed\"><item>100,0,0</item></int-array>"
					+ "<NoteData>" + notes + "</NoteData></root>").getBytes());
	}

	/** The editor on a level of the project, as the level dialog opens it. */
	EditActivity edit(int level) {
		h.activity().startActivity(new Intent(h.activity(), EditActivity.class).putExtra("type", 1).putExtra("PN", "Song")
				.putExtra("Level", level));
		h.run(300);
		return (EditActivity) h.activity();
	}

	/** Clicks a button of the settings dialog, by its id. */
	void settings(EditActivity e, int id) {
		((ViewGroup) e.uiView.getChildAt(1)).getChildAt(0).performClick();
		e.settingDialog.findViewById(id).performClick();
		h.run(100);
	}

	/** The preview (started from the editor or alone) once its game plays. */
	CYActivity game() {
		CYActivity a = (CYActivity) h.activity();
		waitFor(() -> a.game != null && (boolean) getField(a.game, "isPlay"));
		return a;
	}

	void waitFor(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 15000;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end)
			h.run(20);
		assertTrue(c.getAsBoolean());
	}

	/** The pause dialog, opened by a volume key, with a start time typed in. */
	ViewGroup pause(String time) {
		h.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		ViewDialog d = (ViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.playtime)).setText(time);
		return d.getView();
	}

	static Object sd(gameUI g, String name) {
		return getField(getField(g, "mSD"), name);
	}

	@Test
	public void savedChartPreviewsAndComesBackWithItsTime() throws Exception {
		project("1", null);
		EditActivity e = edit(2);
		e.mc.noteV.add(new Note_edit(e.mc, 0, 1000));
		e.mc.noteV.add(new Note_edit(e.mc, 2, 3200));
		settings(e, R.id.edit_save);
		settings(e, R.id.edit_preview);
		CYActivity a = game();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, a.getResources().getConfiguration().orientation);
		assertTrue(getField(a.game, "Music") instanceof Music_WAV);
		assertEquals(2, ((Object[]) getField(a.game, "notes")).length);
		// paused, a start time typed in, back to the editor with it
		pause("2").getChildAt(4).performClick();
		h.run(100);
		assertSame(e, h.activity());
		assertEquals(2, (int) getField(e, "previewTime"));
		// the next preview starts there, past the first note
		settings(e, R.id.edit_preview);
		a = game();
		assertTrue(AngleUI.curMediaTime >= 2000);
		assertEquals(1, (int) getField(a.game, "curNoteIndex"));
		assertEquals(0, (int) getField(getField(a.game, "mScore"), "zhi"));
		h.key(KeyEvent.KEYCODE_BACK);
		h.run(100);
		assertSame(e, h.activity());
		assertEquals(2, (int) getField(e, "previewTime"));
	}

	@Test
	public void previewWithoutThemeIsRefused() throws Exception {
		project("0", "<Note tID=\"0\" mt=\"1000\"/>");
		EditActivity e = edit(0);
		settings(e, R.id.edit_preview);
		assertSame(e, h.activity());
		assertTrue(h.screen(), h.screen().contains(e.getString(R.string.msg_no_theme)));
	}

	@Test
	public void previewOfADamagedProjectComesBack() throws Exception {
		project("1", null);
		EditActivity e = edit(0);
		// song.xml cut short after the editor read it
		Files.write(new File(CY_EditActivity.savePath, "Song/song.xml").toPath(), "<root><s_time>".getBytes());
		settings(e, R.id.edit_preview);
		h.run(300);
		assertSame(e, h.activity());
	}

	CYActivity preview(boolean auto) {
		h = Host.start(CYActivity.class, new Intent().putExtra("PN", "Song").putExtra("Level", 0).putExtra("preview_auto", auto));
		return game();
	}

	@Test
	public void autoPreviewHitsEveryNote() throws Exception {
		project("1", "<Note tID=\"0\" mt=\"800\"/><Note tID=\"1\" mt=\"1200\" other=\"1\" emt=\"2000\"/><Note tID=\"2\" mt=\"1200\"/>"
				+ "<Note tID=\"3\" mt=\"2500\"/>");
		h.close();
		CYActivity a = preview(true);
		gameUI g = a.game;
		waitFor(() -> a.isFinishing());
		assertEquals(1f, (float) sd(g, "Accuracy"), 0);
		assertEquals(4, (int) sd(g, "maxCombo")); // a hold counts once
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("preview_time", -1));
	}

	@Test
	public void restartRefusesATimePastTheEnd() throws Exception {
		project("1", "<Note tID=\"0\" mt=\"800\"/><Note tID=\"1\" mt=\"2500\"/>");
		h.close();
		CYActivity a = preview(false);
		ViewGroup d = pause("4");
		d.getChildAt(3).performClick();
		assertEquals(a.getString(R.string.msg_inputTime), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShown());
		((EditText) d.getChildAt(0)).setText("1");
		d.getChildAt(3).performClick();
		waitFor(() -> (boolean) getField(a.game, "isPlay"));
		long t = System.currentTimeMillis();
		assertEquals(1, (int) getField(a.game, "curNoteIndex"));
		// from there, on the music's clock (the game takes it from the player after 500 ms)
		h.run(1000);
		assertEquals(1000 + System.currentTimeMillis() - t, AngleUI.curMediaTime, 100);
	}

	@Test
	public void backWithoutACardGoesBackToTheEditor() {
		h = new Host();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		h.controller = Robolectric.buildActivity(CYActivity.class, new Intent().putExtra("PN", "Song").putExtra("Level", 0)).setup();
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.activity().isFinishing());
	}

	@Test
	public void playerBearsAFileItCannotOpenAndItsEnd() throws Exception {
		// edit.w that cannot be opened (a folder of that name): the preview has no length, ends at once and goes back
		project("1", "<Note tID=\"0\" mt=\"800\"/>");
		h.close();
		File w = new File(CY_EditActivity.savePath, "Song/edit.w");
		w.delete();
		w.mkdir();
		h = Host.start(CYActivity.class, new Intent().putExtra("PN", "Song").putExtra("Level", 0));
		waitFor(() -> h.activity().isFinishing());
		// played to the end of its file, either player still tells the time and pauses
		w.delete();
		Files.write(w.toPath(), new byte[17640]);
		String mp3 = new File(getClass().getResource("/instream/stereo.mp3").toURI()).getPath();
		for (MPlayer m : new MPlayer[] { new Music_WAV(), new Music_MP3(null) }) {
			int total = m.setMusic(m instanceof Music_WAV ? w.getPath() : mp3);
			assertTrue(total >= 100);
			while (((Thread) m).getState() != Thread.State.WAITING)
				Thread.sleep(5);
			m.play(0);
			((Thread) m).join(5000);
			assertFalse(((Thread) m).isAlive());
			assertEquals(total, m.getCurPlayTime());
			m.pause();
			m.Release();
		}
	}
}
