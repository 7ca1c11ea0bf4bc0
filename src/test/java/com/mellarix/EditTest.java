package com.mellarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.menu.Host;
import com.mg.fingerktv_edit.NoteData;
import com.mg.fingerktv_edit.R;
import com.mg.fingerktv_edit.Sax_Note;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import valmenix.Pref;

/** The editor's jobs E4 to E6, E9 and E10, from the editor home, on a project as CreateProjectActivity makes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Surface.class)
public class EditTest {
	static final String CHART = "<Note tID=\"0\" mt=\"100\"/><Note tID=\"2\" mt=\"100\" other=\"1\" emt=\"300\"/>"
			+ "<Note tID=\"1\" mt=\"150\"/><Note tID=\"3\" mt=\"250\" type=\"2\"/>";
	Host h;
	EditActivity e;
	File dir;

	@After
	public void end() {
		// destroyed, the editor ends its canvas thread, which would otherwise outlive the test
		h.controller.pause().stop().destroy();
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	/**
	 * The editor home, a project "Song" with 5 s of music (and level 0's chart if given), then the editor as
	 * the level dialogs open it: type 2 new project, 1 level 0, 0 level 1 copied from level 0.
	 */
	void open(int type, String notes) throws Exception {
		h = Host.start(CY_EditActivity.class, new Intent());
		dir = new File(CY_EditActivity.savePath, "Song");
		dir.mkdir();
		Files.write(new File(dir, "edit.w").toPath(), new byte[176400 * 5]);
		HashMap<String, String> m = new HashMap<String, String>();
		String[] kv = { "s_path", Host.card() + "/song.mp3", "s_oname", "song", "s_pname", "Song", "s_songer", "???",
				"s_theme", "1" };
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		Tools_edit.UpdateXml(m, new File(dir, "song.xml"));
		if (notes != null)
			Files.write(new File(dir, "0.xml").toPath(), ("<root><int-array name=\"speed\"><item>100,0,0</item></int-array>"
					+ "<NoteData>" + notes + "</NoteData></root>").getBytes());
		h.activity().startActivity(new Intent(h.activity(), EditActivity.class).putExtra("type", type)
				.putExtra("PN", "Song").putExtra("Level", type == 0 ? 1 : 0).putExtra("readLv", type == 0 ? 0 : -1));
		h.run(300);
		e = (EditActivity) h.activity();
	}

	void canvas(int a, int track, float y) {
		Host.touch(e.mc, a, MyCanvas.pointO[track], y);
	}

	/** A drag from one track and height of the canvas to another, held first for hold ms of the looper's clock. */
	void drag(int t0, float y0, int hold, int t1, float y1) {
		canvas(MotionEvent.ACTION_DOWN, t0, y0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		canvas(MotionEvent.ACTION_MOVE, t1, y1);
		canvas(MotionEvent.ACTION_MOVE, t1, y1);
		canvas(MotionEvent.ACTION_MOVE, t1, y1);
		h.run(30);
		canvas(MotionEvent.ACTION_UP, t1, y1);
		h.run(100);
	}

	/** A tap on a note's head where the canvas draws it. */
	void tap(Note_edit n) {
		drag(n.trackID, e.mc.curLength + n.y, 30, n.trackID, e.mc.curLength + n.y);
	}

	Note_edit note(int i) {
		return e.mc.noteV.get(i);
	}

	void press(View b) {
		Host.touch(b, MotionEvent.ACTION_DOWN, 5, 5);
		Host.touch(b, MotionEvent.ACTION_UP, 5, 5);
		h.run(50);
	}

	/** setting, more, play */
	View right(int i) {
		return ((ViewGroup) e.uiView.getChildAt(1)).getChildAt(i);
	}

	void click(View v) {
		v.performClick();
		h.run(100);
	}

	void row(ListView lv, int i) {
		lv.performItemClick(null, i, i);
		h.run(100);
	}

	/** Child i of the dialog that shows last, or with two buttons, button i. */
	View dialog(int i) {
		ViewGroup v = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		return v.getChildAt(1) instanceof ViewGroup ? ((ViewGroup) v.getChildAt(1)).getChildAt(i) : v.getChildAt(i);
	}

	void playTaps(int... tracks) {
		click(right(2));
		for (int t : tracks) {
			h.run(150);
			canvas(MotionEvent.ACTION_DOWN, t, 300);
			canvas(MotionEvent.ACTION_UP, t, 300);
		}
		click(e.findViewById(R.id.pause));
	}

	@Test
	public void playTapHoldPauseAndScroll() throws Exception {
		open(2, null);
		long played = System.currentTimeMillis();
		click(right(2));
		h.run(300);
		canvas(MotionEvent.ACTION_DOWN, 0, 300);
		int at = (int) (System.currentTimeMillis() - played);
		h.run(30);
		canvas(MotionEvent.ACTION_UP, 0, 300);
		h.run(200);
		canvas(MotionEvent.ACTION_DOWN, 2, 300);
		h.run(600);
		canvas(MotionEvent.ACTION_UP, 2, 300);
		click(e.findViewById(R.id.pause));
		assertEquals(View.VISIBLE, right(0).getVisibility());
		Note_edit hold = note(0), tap = note(1);
		assertEquals(0, tap.trackID);
		assertTrue(tap.MediaTime + " " + at, tap.MediaTime > at - 300 && tap.MediaTime <= at);
		assertEquals(2, hold.trackID);
		assertEquals(1, hold.other);
		assertTrue(hold.MediaTime > tap.MediaTime + 150);
		assertTrue(hold.endMediaTime - hold.MediaTime > 400);
		// a drag on the paused canvas scrolls, and the time bar follows
		float was = e.mc.curLength;
		drag(1, 100, 0, 1, 60);
		assertEquals(was - 40, e.mc.curLength, 0.01f);
		assertEquals(e.mc.getTimeSeek(), e.seekBar.getProgress());
		// Back with changes asks first; OK leaves for the project list
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.screen(), h.screen().contains("Leave without saving?"));
		dialog(0).performClick();
		assertTrue(e.isFinishing());
		assertEquals(TwoActivity.class.getName(), shadowOf(e).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachModeChangesTheSelectedNote() throws Exception {
		open(1, CHART);
		Note_edit a = note(0), c = note(1), b = note(2), d = note(3);
		// speed: the zoom of the display, 4 to 20 px a frame
		click(e.modifySpeed);
		e.speedBar.setProgress(100);
		assertEquals(e.mc.OY - 5000 * 20 / 33f / 50, a.y, 0.01f);
		// vibration: up +10 ms, right +1 (track 0's note is not hidden by the mode buttons)
		click(e.zhen);
		tap(a);
		press(e.btn_Up);
		press(e.btn_Right);
		assertEquals(11, a.zhenTime);
		// position: right to the next track, up 1 ms later (at full zoom)
		click(e.pos);
		tap(a);
		press(e.btn_Right);
		press(e.btn_Up);
		assertEquals(1, a.trackID);
		assertEquals(101, a.MediaTime);
		// type: the grid shows by the note
		click(e.type);
		tap(b);
		assertEquals(View.VISIBLE, e.noteTypeView.getVisibility());
		e.noteTypeView.performItemClick(null, 1, 1);
		h.run(100);
		assertEquals(1, b.type);
		// effect of the head, then its ports, kept when the panel closes
		click(e.TeXiao);
		tap(c);
		assertEquals(View.VISIBLE, e.hdLayout.getVisibility());
		((GridView) e.hdLayout.getChildAt(1)).performItemClick(null, 2, 2);
		h.run(100);
		assertEquals(3, c.effID);
		tap(c);
		e.hdPortET.setText("1,2");
		drag(3, 400, 0, 3, 400);
		assertEquals(View.INVISIBLE, e.hdLayout.getVisibility());
		assertEquals("1,2", c.hdPorts);
		// direction
		click(e.Dir);
		tap(d);
		e.DIRView.performItemClick(null, 1, 1);
		assertEquals(2, d.dir);
		// time: the bar seeks
		click(e.time);
		e.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(e.seekBar.getProgress() > 0);
		assertEquals(e.seekBar.getProgress() * e.mc.TotalLength / 100, e.mc.curLength, 0.01f);
		e.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// delete, after a question
		click(e.type);
		tap(d);
		e.noteTypeView.performItemClick(null, 4, 4);
		assertTrue(h.screen().contains("Delete the selected notes?"));
		click(dialog(0));
		assertEquals(3, e.mc.noteV.size());
		assertFalse(e.mc.noteV.contains(d));
		// played, the note vibrates for its time as it passes the line
		click(right(2));
		h.run(200);
		click(e.findViewById(R.id.pause));
		assertEquals(11, shadowOf((Vibrator) e.getSystemService("vibrator")).getMilliseconds());
	}

	@Test
	public void divideLinkSyncAndInsert() throws Exception {
		open(1, CHART);
		Note_edit a = note(0), c = note(1), b = note(2), d = note(3);
		// divide: the notes between two marked ones spaced evenly, a long note keeping its length
		click(e.divide);
		tap(a);
		tap(d);
		assertEquals(2, e.lv_divide.getAdapter().getCount());
		click(e.btn_divide);
		assertEquals(150, c.MediaTime);
		assertEquals(350, c.endMediaTime);
		assertEquals(200, b.MediaTime);
		click(e.btn_clear);
		assertEquals(0, e.lv_divide.getAdapter().getCount());
		// link: long-press a note and drag onto a later one
		click(e.other);
		float lift = 1.3f * e.mc.noteH;
		drag(0, e.mc.curLength + a.y, 600, 1, e.mc.curLength + b.y + lift);
		assertSame(b, a.endLink);
		assertSame(a, b.headLink);
		// a sync note dragged onto an earlier one follows it
		drag(3, e.mc.curLength + d.y, 600, 1, e.mc.curLength + b.y + lift);
		assertSame(b, d.SyncLink);
		assertTrue(b.al_funsLink.contains(d));
		// a double tap clears a note's links
		float y = e.mc.curLength + a.y;
		canvas(MotionEvent.ACTION_DOWN, 0, y);
		canvas(MotionEvent.ACTION_UP, 0, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		canvas(MotionEvent.ACTION_DOWN, 0, y);
		canvas(MotionEvent.ACTION_UP, 0, y);
		h.run(100);
		assertNull(a.endLink);
		assertNull(b.headLink);
		// drawn across two notes: insert one note halfway, on the first one's track
		drag(0, e.mc.curLength + a.y, 30, 1, e.mc.curLength + b.y);
		assertTrue(h.screen().contains("Insert 3"));
		click(dialog(0));
		assertEquals(5, e.mc.noteV.size());
		assertEquals(0, note(0).trackID);
		assertEquals(150, note(0).MediaTime);
	}

	@Test
	public void speedAndAccelerationLists() throws Exception {
		open(1, CHART);
		drag(1, 300, 0, 1, 400); // to 0:00:275, where a new speed row goes
		click(right(1));
		click(e.moreDialog.findViewById(R.id.menu_speed));
		ListView lv = (ListView) e.speedDialog.findViewById(R.id.edit_listView1);
		click(e.speedDialog.findViewById(R.id.edit_add));
		View ok = e.edit_speedDialog.findViewById(R.id.speed_ok);
		click(ok);
		assertTrue(h.screen().contains("Enter a speed above 0."));
		e.speed_editText[0].setText("150");
		e.speed_editText[1].setText("200");
		click(ok);
		assertArrayEquals(new int[] { 150, 200, 275 }, e.speedList.get(1));
		assertTrue(h.screen(), h.screen().contains("0:00:275"));
		// the list shows the latest row first; edit it, then delete the other
		row(lv, 0);
		click(dialog(0));
		assertEquals("150", e.speed_editText[0].getText().toString());
		e.speed_editText[0].setText("120");
		click(ok);
		row(lv, 1);
		click(dialog(1));
		assertEquals(1, e.speedList.size());
		assertEquals(120, e.speedList.get(0)[0]);
		assertEquals(1, lv.getAdapter().getCount());
		// acceleration rows: eight numbers each
		click(right(1));
		click(e.moreDialog.findViewById(R.id.menu_accID));
		lv = (ListView) e.accDialog.findViewById(R.id.edit_listView1);
		click(e.accDialog.findViewById(R.id.edit_add));
		assertEquals("0.0", e.acc_editText[7].getText().toString());
		e.acc_editText[0].setText("0.35");
		e.acc_editText[7].setText("110");
		ok = e.edit_accDialog.findViewById(R.id.acc_ok);
		click(ok);
		assertTrue(h.screen().contains("110.0"));
		row(lv, 0);
		click(dialog(0));
		assertEquals("0.35", e.acc_editText[0].getText().toString());
		e.acc_editText[1].setText("1");
		click(ok);
		assertArrayEquals(new float[] { 0.35f, 1, 0, 0, 0, 0, 0, 110 }, e.acc_List.get(0), 0);
		row(lv, 0);
		click(dialog(1));
		assertEquals(0, e.acc_List.size());
	}

	Sax_Note game;

	/** The chart as the game reads it (mt not offset). */
	ArrayList<NoteData> game(File f) throws Exception {
		game = new Sax_Note(0);
		SAXParserFactory.newInstance().newSAXParser().parse(f, game);
		return game.getNoteDataV();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void saveWritesTheChartAndAsksBeforeReplacing() throws Exception {
		open(2, null);
		playTaps(1, 3);
		click(right(0));
		View save = e.settingDialog.findViewById(R.id.edit_save), preview = e.settingDialog.findViewById(R.id.edit_preview);
		assertTrue(save.isEnabled());
		assertFalse(preview.isEnabled());
		click(save);
		File f = new File(dir, "0.xml");
		ArrayList<NoteData> notes = game(f);
		assertFalse(save.isEnabled());
		assertTrue(preview.isEnabled());
		assertArrayEquals(new int[][] { { 100, 0, 0 } }, (int[][]) game.getData("speed"));
		assertEquals(2, notes.size());
		assertEquals((byte) 1, field(notes.get(0), "trackID"));
		assertEquals((byte) 3, field(notes.get(1), "trackID"));
		assertEquals(note(0).MediaTime, field(notes.get(0), "MediaTime"));
		// changed again: the file is replaced only when the user says so
		e.settingDialog.onBackPressed();
		playTaps(0);
		click(right(0));
		click(save);
		assertTrue(h.screen().contains("Project:\tSong\n    Level:\tEasy\nReplace the saved chart?"));
		assertEquals(2, game(f).size());
		click(dialog(0));
		assertEquals(3, game(f).size());
		assertFalse(save.isEnabled());
	}

	@Test
	public void savedChartKeepsLinksAsIndexesAndReadsBackInTheGame() throws Exception {
		open(1, "<Note tID=\"0\" mt=\"100\" eLink=\"1\" zhen=\"20\"/><Note tID=\"5\" pID=\"1\" mt=\"300\" hLink=\"0\" dir=\"7\"/>"
				+ "<Note tID=\"2\" mt=\"400\" type=\"2\" sLink=\"1\"/><Note tID=\"3\" mt=\"600\" type=\"2\"/>"
				+ "<Note tID=\"1\" mt=\"700\" other=\"1\" emt=\"900\" effID=\"3\" hdPorts=\"1,2\" eeffID=\"4\" eZhen=\"5\"/>");
		// a note before all of them moves every index by one
		e.mc.noteV.add(new Note_edit(e.mc, 3, 50));
		File f = new File(dir, "0.xml");
		assertTrue(e.saveFile(e.mc.noteV, f));
		ArrayList<NoteData> n = game(f);
		String[] names = { "trackID", "MediaTime", "endMediaTime", "other", "type", "effID", "endEffID", "zhenLength",
				"endZhenLength", "headIndex", "endIndex", "synIndex", "pID", "dir" };
		int[][] want = { { 3, 50, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 0, 0 },
				{ 0, 100, 0, 0, 0, 0, 0, 20, 0, -1, 2, -1, 0, 0 },
				{ 5, 300, 0, 0, 0, 0, 0, 0, 0, 1, -1, -1, 1, 7 },
				{ 2, 400, 0, 0, 2, 0, 0, 0, 0, -1, -1, 2, 0, 0 },
				// a sync note linked to nothing is saved as a plain one
				{ 3, 600, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 0, 0 },
				{ 1, 700, 900, 1, 0, 3, 4, 0, 5, -1, -1, -1, 0, 0 } };
		assertEquals(want.length, n.size());
		for (int i = 0; i < want.length; i++)
			for (int k = 0; k < names.length; k++)
				assertEquals(i + " " + names[k], want[i][k], ((Number) field(n.get(i), names[k])).intValue());
		assertArrayEquals(new int[] { 1, 2 }, (int[]) field(n.get(5), "hdPorts"));
	}

	@Test
	public void overlapsAndBadPortsAreRefused() throws Exception {
		// level 1 begun as a copy of level 0, whose two notes lie 30 ms apart on one track
		open(0, "<Note tID=\"0\" mt=\"100\"/><Note tID=\"0\" mt=\"130\"/>");
		click(e.zhen);
		tap(note(0));
		press(e.btn_Up);
		click(right(0));
		View save = e.settingDialog.findViewById(R.id.edit_save);
		click(save);
		File f = new File(dir, "1.xml");
		assertFalse(f.exists());
		assertTrue(h.screen(), h.screen().contains("Notes too close on one track at"));
		assertTrue(h.screen().contains("0:00"));
		// still to be saved, and nothing to preview
		assertTrue(save.isEnabled());
		assertFalse(e.settingDialog.findViewById(R.id.edit_preview).isEnabled());
		// 31 ms apart, or on another track, is fine
		note(1).MediaTime = 131;
		assertTrue(e.saveFile(e.mc.noteV, f));
		// a long note's end near a later note on its track
		note(0).other = 1;
		note(0).endMediaTime = 2000;
		note(1).MediaTime = 2020;
		f.delete();
		assertFalse(e.saveFile(e.mc.noteV, f));
		note(1).trackID = 1;
		assertTrue(e.saveFile(e.mc.noteV, f));
		// nor where the file can't be written: the project's folder is gone
		Tools_edit.deleterDir(dir);
		assertFalse(e.saveFile(e.mc.noteV, f));
		// ports must start with a digit
		note(0).effID = 1;
		note(0).hdPorts = "a";
		f.delete();
		assertFalse(e.saveFile(e.mc.noteV, f));
		assertFalse(f.exists());
		assertEquals("Port数据有错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void settingsVibrationAutoPreviewAndHelp() throws Exception {
		open(1, CHART);
		click(right(0));
		CheckBox tremble = (CheckBox) e.settingDialog.findViewById(R.id.edit_tremble);
		CheckBox auto = (CheckBox) e.settingDialog.findViewById(R.id.edit_auto);
		assertTrue(tremble.isChecked());
		assertFalse(auto.isChecked());
		click(tremble);
		assertFalse(e.mc.zhenDong.isOn);
		assertFalse(Pref.loadZD(e));
		click(tremble);
		assertTrue(Pref.loadZD(e));
		assertEquals(31, shadowOf((Vibrator) e.getSystemService("vibrator")).getMilliseconds());
		click(auto);
		assertTrue(Pref.loadBoolean(e, "preview"));
		// help: four rows, each with its text and a button opening its page
		click(e.settingDialog.findViewById(R.id.ib_help));
		ListView lv = (ListView) e.helpDialog.getView();
		assertEquals(4, lv.getAdapter().getCount());
		String[] texts = e.getResources().getStringArray(R.array.help);
		assertTrue(h.screen(), h.screen().contains(texts[0]));
		ViewGroup row = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(2, null, lv)).getChildAt(1);
		assertEquals(texts[2], ((TextView) row.getChildAt(0)).getText());
		row.getChildAt(1).performClick();
		Intent view = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(e.getResources().getStringArray(R.array.help_urls)[2], view.getDataString());
		// the preview takes both switches
		e.helpDialog.dismiss();
		e.settingDialog.findViewById(R.id.edit_preview).performClick();
		Intent game = shadowOf(e).getNextStartedActivity();
		assertTrue(game.getBooleanExtra("preview_auto", false));
		assertTrue(game.getBooleanExtra("zhen", false));
	}
}
