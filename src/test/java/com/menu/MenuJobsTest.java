/*
 * Drives the game's menu under Robolectric from the launcher onward. Each test writes editor
 * projects onto the emulated card, starts CYActivity through Host, and waits for the menu to fly
 * in. It then taps or drags at menu coordinates and checks the state that MenuUI exposes. Every
 * test must reach start(), directly or through songs(), because end() closes the host that start()
 * creates.
 */
package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mellarix.CY_EditActivity;
import com.mellarix.Tools_edit;
import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valmenix.HanYu;

/** The menu's jobs from the program's start, with songs on the card as the editor leaves them. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	// A level as EditActivity.noteVToString saves it.
	static final String CHART = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><root><int-array name=\"speed\">"
			+ "<item>100,0,0</item></int-array><NoteData><Note tID=\"0\" mt=\"1000\" /></NoteData></root>";
	/**
	 * Assigned only by start(); end() dereferences it, so a test that never starts the activity
	 * fails in teardown.
	 */
	Host h;
	MenuUI menu;

	@After
	public void end() {
		h.close();
		// Anything Host recorded during the run fails the test afterwards, with the recorded list
		// as the message.
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	// A project made in the editor: song.xml as CreateProjectActivity and EditActivity write it, and the saved levels.
	static void project(String name, String... levels) throws Exception {
		// Projects live under Host.card() in .MG_CY/NoteEdit, in a folder named after the project.
		File d = new File(Host.card(), ".MG_CY/NoteEdit/" + name);
		d.mkdirs();
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("s_path", Host.card() + "/" + name + ".mp3");
		// The lower-cased pinyin is the list's sort key, so "爱" becomes "ai" and sorts before
		// "bei", as the sorting test expects.
		m.put("s_oname", new HanYu().getStringPinYin(name).toLowerCase());
		m.put("s_pname", name);
		m.put("s_songer", "???");
		m.put("s_theme", "1");
		// Every project gets the time 1:05, which the song dialog test reads back as totalTime.
		m.put("s_time", "1:05");
		Tools_edit.UpdateXml(m, new File(d, "song.xml"));
		// One chart file per level name; the dialog test expects "0.xml" and "2.xml" to show the
		// first and third level buttons only.
		for (String l : levels)
			Files.write(new File(d, l).toPath(), CHART.getBytes());
	}

	void start() {
		h = Host.start(CYActivity.class, new Intent(Intent.ACTION_MAIN));
		menu = ((CYActivity) h.activity()).menu;
		// 1500 ms lets the main items reach the places MenuTest checks, so the taps below land on
		// them.
		h.run(1500);
	}

	// Play, then the song list as it shows, by pinyin name.
	List<String> songs() {
		start();
		// (67, 240) is where Play ends its fly-in.
		h.tap(67, 240);
		h.run(1000);
		List<String> l = new ArrayList<String>();
		// labelL holds the rows in display order, so the returned list reflects the sort.
		for (LabelWithIcon s : menu.songScrollList.labelL)
			l.add(((SongLabel) s).mSM.oName);
		return l;
	}

	@Test
	public void songListScrollsJumpsAndGoesBack() throws Exception {
		for (String n : new String[] { "Yu", "爱", "Ma", "Bei", "Xi", "Lan", "He", "Feng" })
			project(n, "0.xml");
		// Eight projects plus the built-in Demo from the assets.
		assertEquals(9, songs().size());
		ScrollList list = menu.songScrollList;
		// Dragging 70 units upward scrolls the list down, so scrollY must leave zero.
		h.touch(MotionEvent.ACTION_DOWN, 0, 400);
		h.touch(MotionEvent.ACTION_MOVE, 0, 380);
		h.touch(MotionEvent.ACTION_MOVE, 0, 330);
		h.touch(MotionEvent.ACTION_UP, 0, 330);
		h.run(800);
		assertTrue(list.scrollY > 0);
		// Letters on the bar, 16 high from y 80: b brings Bei to the top; no song starts with c, so
		// the next one, Demo, comes.
		h.tap(150, 80 + 16 + 8);
		// The sorted names are ai, bei, demo, feng, he, lan, ma, xi, yu, so bringing Bei to the
		// top scrolls exactly one row.
		assertEquals(list.rowH, list.scrollY, 0);
		h.tap(150, 80 + 2 * 16 + 8);
		assertEquals(2 * list.rowH, list.scrollY, 0);
		// The test uses the first child of localListUI[1] as the list's back button.
		ElementOfUI back = menu.localListUI[1].children.get(0);
		h.tap(back.curPos.mX, back.curPos.mY);
		h.run(500);
		assertEquals(MenuUI.PAGE_MAIN, menu.Page);
		// Leaving the list drops the scroll list and removes the list UI from the drawn elements.
		assertNull(menu.songScrollList);
		assertFalse(menu.elementV.contains(menu.localListUI[0]));
	}

	@Test
	public void listSortsByPinyinAndLeavesOutBrokenFolders() throws Exception {
		project("Bei");
		project("爱");
		project("Lan");
		// A folder whose conversion never finished: no song.xml; and the test assets' music/2 lacks its singer.
		new File(Host.card(), ".MG_CY/NoteEdit/Broken").mkdirs();
		// A song.xml cut short after its name, and one without the name.
		for (String[] p : new String[][] { { "Cut", "<root><s_oname>cut</s_oname><s_theme>1</s_theme>" },
				{ "Old", "<root><s_pname>Old</s_pname><s_songer>???</s_songer><s_theme>1</s_theme><s_time>1:05</s_time></root>" } }) {
			new File(Host.card(), ".MG_CY/NoteEdit/" + p[0]).mkdirs();
			Files.write(new File(Host.card(), ".MG_CY/NoteEdit/" + p[0] + "/song.xml").toPath(), p[1].getBytes());
		}
		// Only the three complete projects and Demo remain; the folders without a usable song.xml
		// are skipped rather than failing the list.
		assertEquals(Arrays.asList("ai", "bei", "demo", "lan"), songs());
	}

	@Test
	public void songDialogShowsTheLevelsThatHaveCharts() throws Exception {
		project("Bei", "0.xml", "2.xml");
		File ma = new File(Host.card(), ".MG_CY/NoteEdit/Ma");
		ma.mkdirs();
		// This song.xml has no s_time and there are no level files, which the last check relies
		// on.
		Files.write(new File(ma, "song.xml").toPath(),
				"<root><s_oname>ma</s_oname><s_pname>Ma</s_pname><s_songer>???</s_songer><s_theme>1</s_theme></root>".getBytes());
		songs();
		SongDialog d = menu.Dlg_Song;
		// Rows are 62 units apart from y 99, so the rows in turn are Bei, Demo and Ma.
		h.tap(0, 99);
		assertTrue(menu.elementV.contains(d));
		assertEquals(Arrays.asList("Bei", "???", "1:05"), Arrays.asList(d.mSongMessage.projectName, d.mSongMessage.singer, d.mSongMessage.totalTime));
		assertEquals(3, d.text.size());
		assertEquals("[true, false, true]", Arrays.toString(new boolean[] { d.btn_diff[0].isVisable, d.btn_diff[1].isVisable, d.btn_diff[2].isVisable }));
		// (133, 177) is the dialogs' close button here and in the About and Help tests.
		h.tap(133, 177);
		// The close is animated, so the dialog leaves elementV only after some frames.
		h.run(300);
		assertFalse(menu.elementV.contains(d));
		// The built-in song has only Easy.
		h.tap(0, 99 + 62);
		assertEquals("Demo", d.mSongMessage.projectName);
		assertEquals("[true, false, false]", Arrays.toString(new boolean[] { d.btn_diff[0].isVisable, d.btn_diff[1].isVisable, d.btn_diff[2].isVisable }));
		h.tap(133, 177);
		h.run(300);
		// A project not yet opened in the editor has no time in its song.xml, and no levels.
		h.tap(0, 99 + 2 * 62);
		assertEquals(Arrays.asList("Ma", "???", ""), Arrays.asList(d.mSongMessage.projectName, d.mSongMessage.singer, d.mSongMessage.totalTime));
	}

	@Test
	public void aboutOpensAndCloses() {
		start();
		h.tap(102, 487);
		assertTrue(menu.elementV.contains(menu.Dlg_about));
		assertEquals(1, menu.Dlg_about.text.size());
		h.tap(133, 177);
		h.run(300);
		assertEquals(MenuUI.PAGE_MAIN, menu.Page);
		assertFalse(menu.elementV.contains(menu.Dlg_about));
	}

	@Test
	public void helpPagesTurnAndClose() {
		start();
		// Help sits at (-103, 185) after the fly-in; the 500 ms wait lets its four pages build.
		h.tap(-103, 185);
		h.run(500);
		UIHelp help = menu.Dlg_help;
		assertEquals(4, help.pages.size());
		assertFalse(help.btn_fore.isVisable);
		// Two taps forward and one back: page 0 to 2, then back to 1.
		h.tap(100, 330);
		h.tap(100, 330);
		h.tap(-100, 330);
		assertEquals(1, help.curPage);
		h.tap(133, 177);
		h.run(300);
		assertFalse(menu.elementV.contains(help));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		start();
		h.key(KeyEvent.KEYCODE_BACK);
		// The exit question is a platform AlertDialog, so it is found through Robolectric's dialog
		// shadow, not the menu's elements.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(h.activity().getText(R.string.exit_1), ((TextView) d.findViewById(android.R.id.message)).getText());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		h.run(100);
		assertFalse(d.isShowing() || h.activity().isFinishing());
		h.key(KeyEvent.KEYCODE_BACK);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.run(100);
		assertTrue(h.activity().isFinishing());
	}

	@Test
	public void editorItemOpensTheEditorHome() {
		start();
		CYActivity game = (CYActivity) h.activity();
		// The Editor item finishes the game activity and starts CY_EditActivity, which Host then
		// reports as the current activity.
		h.tap(-67, 390);
		h.run(500);
		assertTrue(game.isFinishing());
		assertTrue(h.activity() instanceof CY_EditActivity);
		assertTrue(h.activity().findViewById(R.id.btn_one_new).isShown() && h.activity().findViewById(R.id.btn_one_load).isShown());
	}
}
