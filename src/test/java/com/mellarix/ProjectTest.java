/*
 * Drives the editor's project screens through Robolectric with the Host helper. It seeds MP3 files
 * on the emulated card, starts an activity, clicks buttons and list rows, and runs the main looper
 * in real-time slices. It then checks the files written under the card's .MG_CY/NoteEdit folder
 * and what the lists and dialogs show. The helpers build on one another: project() runs the whole
 * New flow and saves one note, open() reaches the project list, and rows/tap/buttons/message read
 * or press what is shown. end() closes whatever activity h last holds, and any exception on any
 * thread fails the test.
 */
package com.mellarix;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.menu.Host;
import com.mg.fingerktv_edit.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valmenix.ViewDialog;

/** The editor's project jobs from its home (E1 to E3, E8, the browser's tips), then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
	Host h;

	/**
	 * A project folder, or a path inside one, under the editor's save folder; edit("") is the
	 * folder holding every project, so listing it gives the project names.
	 */
	static File edit(String name) {
		return new File(Host.card(), ".MG_CY/NoteEdit/" + name);
	}

	// Also checks that nothing was thrown on another thread under the host before.
	void start(Class<? extends android.app.Activity> c, Intent i) {
		// Checked before Host.start because start clears the error list, so an error left by an
		// earlier activity in the same test would otherwise be lost.
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
		h = Host.start(c, i);
	}

	@After
	public void end() {
		// Errors thrown while the activity pauses and is destroyed are caught by the check that
		// follows.
		h.close();
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	/**
	 * Copies a bundled resource into dir, creating dir first; Files.copy without a replace option
	 * throws if the file already exists, so each name is written once per test.
	 */
	static File mp3(String res, File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.copy(ProjectTest.class.getResourceAsStream("/instream/" + res), f.toPath());
		return f;
	}

	/**
	 * UTF-8, so the Chinese project names in song.xml compare as they were typed.
	 */
	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * Reads the adapter, not the child views, so rows that were never laid out are counted too;
	 * each item is cast to IconifiedText.
	 */
	static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(((IconifiedText) lv.getAdapter().getItem(i)).getText());
		return l;
	}

	/**
	 * Fires the click or long-click listener directly at the row's position, passing null as the
	 * view and the position as the id; a missing row fails with its text named.
	 */
	static void tap(ListView lv, String text, boolean longPress) {
		int i = rows(lv).indexOf(text);
		assertTrue(text + " not listed", i >= 0);
		if (longPress)
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
		else
			lv.performItemClick(null, i, i);
	}

	/**
	 * The dialog's second child holds its buttons, and the tests below press them by index.
	 */
	static ViewGroup buttons(ViewDialog d) {
		return (ViewGroup) d.getView().getChildAt(1);
	}

	/**
	 * Dismisses after reading, so a later message in the same dialog is checked fresh.
	 */
	static String message(ViewDialog d) {
		assertTrue(d.isShowing());
		String s = d.getMessageTextView().getText().toString();
		d.dismiss();
		return s;
	}

	// The create screen, from its Create button until the level dialog shows or a message does.
	void create(CreateProjectActivity c) {
		c.findViewById(R.id.info_button).performClick();
		await(c);
	}

	/**
	 * Polls in 100 ms steps, at most 200 times (about 20 s), until the level dialog exists or a
	 * message dialog shows. On timeout it returns silently, so the callers assert the outcome
	 * themselves.
	 */
	void await(CreateProjectActivity c) {
		for (int i = 0; i < 200 && c.levelDlg == null && (c.messageDlg == null || !c.messageDlg.isShowing()); i++)
			h.run(100);
	}

	CreateProjectActivity createScreen(File mp3) {
		start(CreateProjectActivity.class,
				new Intent().putExtra("SongPath", mp3.getPath()).putExtra("SongName", mp3.getName()));
		return (CreateProjectActivity) h.activity();
	}

	// A project as a new user makes it: the New flow from the create screen, then one note saved in Easy.
	void project(String name) throws Exception {
		// The create screen names the project after the MP3 (stereo.mp3 gives "stereo"), so
		// name.mp3 yields a project called name; createRefusalsAndReplace reuses Alpha.mp3 from
		// here.
		CreateProjectActivity c = createScreen(mp3("stereo.mp3", Host.card(), name + ".mp3"));
		create(c);
		((ListView) c.levelDlg.getView().findViewById(R.id.lv_level)).performItemClick(null, 0, 0);
		h.run(100);
		EditActivity e = (EditActivity) h.activity();
		// Track 1 at 300 ms is the note that openProjectAndCopyLevel later reads back.
		e.mc.noteV.add(new Note_edit(e.mc, 1, 300));
		((ViewGroup) e.uiView.getChildAt(1)).getChildAt(0).performClick();
		e.settingDialog.getView().findViewById(R.id.edit_save).performClick();
		// Closed so the next start builds a fresh activity.
		h.close();
	}

	TwoActivity open() {
		start(CY_EditActivity.class, new Intent());
		h.activity().findViewById(R.id.btn_one_load).performClick();
		h.run(100);
		return (TwoActivity) h.activity();
	}

	@Test
	public void newProject() throws Exception {
		File music = new File(Host.card(), "Music");
		mp3("stereo.mp3", music, "stereo.mp3");
		mp3("stereo.mp3", music, "b.MP3");
		// A text file and a subfolder, to check that only MP3s and folders are listed.
		new File(music, "notes.txt").createNewFile();
		new File(music, "Sub").mkdir();
		start(CY_EditActivity.class, new Intent());
		h.activity().findViewById(R.id.btn_one_new).performClick();
		h.run(100);
		TwoActivity two = (TwoActivity) h.activity();
		assertEquals(Arrays.asList(".MG_CY", "Music"), rows(two.lv));
		tap(two.lv, "Music", false);
		// Up first, then folders, then MP3 files, each by name.
		assertEquals(Arrays.asList("..", "Sub", "b.MP3", "stereo.mp3"), rows(two.lv));
		h.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList(".MG_CY", "Music"), rows(two.lv));
		// After going up, the list's tag names the folder that was just left.
		assertEquals("Music", two.lv.getTag());
		tap(two.lv, "Music", false);
		tap(two.lv, "stereo.mp3", false);
		h.run(100);
		CreateProjectActivity c = (CreateProjectActivity) h.activity();
		assertEquals("stereo", c.et_projectName.getText().toString());
		// song.xml keeps this name as typed in s_pname and as lowercase pinyin in s_oname, as
		// checked below.
		c.et_projectName.setText("周杰伦 Song");
		c.et_peopleName.setText("Jay");
		// The theme list's row index plus one is stored: row 1 here gives s_theme 2, and row 2
		// further down gives 3.
		c.s_themeType.getChildAt(0).performClick();
		((ListView) c.themeDlg.getView()).performItemClick(null, 1, 1);
		c.findViewById(R.id.info_button).performClick();
		// A progress dialog shows while the project is built; it is set back to null once the work
		// ends.
		assertTrue(c.dialog.isShowing());
		await(c);
		assertNull(c.dialog);
		File p = edit("周杰伦 Song");
		// 24 * 1152 * 4 = 110592 bytes.
		assertEquals(24 * 1152 * 4, new File(p, "edit.w").length());
		String xml = read(new File(p, "song.xml"));
		for (String s : new String[] { "<s_oname>zhoujielun song<", "<s_pname>周杰伦 Song<", "<s_songer>Jay<",
				"<s_theme>2<", "<s_path>" + new File(music, "stereo.mp3").getPath() + "<" })
			assertTrue(xml, xml.contains(s));
		((ListView) c.levelDlg.getView().findViewById(R.id.lv_level)).performItemClick(null, 1, 1);
		h.run(100);
		Intent i = h.activity().getIntent();
		assertTrue(h.activity() instanceof EditActivity);
		assertEquals("周杰伦 Song", i.getStringExtra("PN"));
		assertEquals(1, i.getIntExtra("Level", -1));
		assertEquals(2, i.getIntExtra("type", -1));
	}

	@Test
	public void openProjectAndCopyLevel() throws Exception {
		project("Alpha");
		TwoActivity two = open();
		assertEquals(Arrays.asList("Alpha"), rows(two.lv));
		// The third child of the main group shows the tips_projects help.
		two.mainViewGroup.getChildAt(2).performClick();
		assertEquals(two.getString(R.string.tips_projects), message(two.messageDlg));
		tap(two.lv, "Alpha", false);
		ViewGroup dlg = two.levelDlg.getView();
		dlg.findViewById(R.id.ib_level_help).performClick();
		assertEquals(two.getString(R.string.tips_levels), message(two.messageDlg));
		ListView lv = (ListView) dlg.findViewById(R.id.lv_level);
		// Lets the list lay out its rows before their colours are read.
		h.run(100);
		// Easy has a chart, the others show gray.
		int[] colors = { R.color.moren_color, R.color.hui, R.color.hui };
		for (int k = 0; k < 3; k++)
			assertEquals(two.getResources().getColor(colors[k]), ((TextView) lv.getChildAt(k)).getCurrentTextColor());
		// A level with no chart offers a bottom list of two choices; row 1 copies Easy's chart.
		lv.performItemClick(null, 1, 1);
		ListView from = (ListView) two.bottomDlg.getView();
		assertEquals(2, from.getCount());
		assertEquals("Copy from Easy", from.getItemAtPosition(1));
		from.performItemClick(null, 1, 1);
		h.run(100);
		EditActivity e = (EditActivity) h.activity();
		assertEquals(0, e.TYPE);
		assertEquals(1, e.level);
		assertEquals(1, e.mc.noteV.size());
		assertEquals(300, e.mc.noteV.get(0).MediaTime);
		assertEquals(1, e.mc.noteV.get(0).trackID);
	}

	@Test
	public void projectInfoAndDeletes() throws Exception {
		project("Alpha");
		project("Beta");
		TwoActivity two = open();
		tap(two.lv, "Alpha", true);
		// In the long-press dialog, button 0 opens the song info and button 1 deletes the project.
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		ViewGroup info = two.songInfoDlg.getView();
		EditText name = (EditText) info.findViewById(R.id.e_songname), singer = (EditText) info.findViewById(R.id.e_peoplename);
		ViewGroup theme = (ViewGroup) info.findViewById(R.id.e_themetype);
		assertEquals("Alpha", name.getText().toString());
		// project() never typed a singer, so the field shows "???".
		assertEquals("???", singer.getText().toString());
		assertTrue(theme.getChildAt(0).isShown());
		name.setText("绿色");
		singer.setText("Lv");
		theme.getChildAt(0).performClick();
		((ListView) two.themeDlg.getView()).performItemClick(null, 2, 2);
		info.findViewById(R.id.info_button).performClick();
		// The rename moves the folder, so the list is rebuilt with "绿色" sorted after "Beta", and
		// the tag follows the new name.
		assertEquals(Arrays.asList("Beta", "绿色"), rows(two.lv));
		assertEquals("绿色", two.lv.getTag());
		String xml = read(edit("绿色/song.xml"));
		for (String s : new String[] { "<s_oname>lvse<", "<s_pname>绿色<", "<s_songer>Lv<", "<s_theme>3<" })
			assertTrue(xml, xml.contains(s));
		// A singer cleared reads back empty.
		tap(two.lv, "绿色", true);
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		singer.setText("");
		info.findViewById(R.id.info_button).performClick();
		tap(two.lv, "绿色", true);
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		assertEquals("", singer.getText().toString());
		two.songInfoDlg.dismiss();
		// A name that is taken is refused and nothing changes.
		tap(two.lv, "Beta", true);
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		name.setText("绿色");
		info.findViewById(R.id.info_button).performClick();
		assertEquals(two.getString(R.string.save_pro_replace), message(two.messageDlg));
		// The refused rename leaves the field on "Beta", and Beta's files stay in place.
		assertEquals("Beta", name.getText().toString());
		two.songInfoDlg.dismiss();
		assertTrue(edit("Beta/song.xml").exists());
		// Delete a level.
		tap(two.lv, "绿色", false);
		ListView lv = (ListView) two.levelDlg.getView().findViewById(R.id.lv_level);
		// A long press on level row 0 asks to confirm, and button 0 removes that level's 0.xml.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals(two.getString(R.string.tips_delete_level), two.twoButtonDlg.getMessageTextView().getText().toString());
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		assertFalse(edit("绿色/0.xml").exists());
		two.levelDlg.dismiss();
		// Delete a project.
		tap(two.lv, "Beta", true);
		buttons(two.twoButtonDlg).getChildAt(1).performClick();
		assertEquals(two.getString(R.string.edit_delete_file), two.twoButtonDlg.getMessageTextView().getText().toString());
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		// The project is gone from disk and from the list.
		assertEquals(Arrays.asList("绿色"), Arrays.asList(edit("").list()));
		assertEquals(Arrays.asList("绿色"), rows(two.lv));
		// A song.xml that can't be read: the info is refused, the levels still open in the editor, with no theme.
		Files.write(edit("绿色/song.xml").toPath(), "<root><s_songer>".getBytes());
		tap(two.lv, "绿色", true);
		buttons(two.twoButtonDlg).getChildAt(0).performClick();
		assertEquals(two.getString(R.string.folder_unreadable), message(two.messageDlg));
		tap(two.lv, "绿色", false);
		((ListView) two.levelDlg.getView().findViewById(R.id.lv_level)).performItemClick(null, 0, 0);
		h.run(100);
		assertEquals(0, ((EditActivity) h.activity()).theme);
	}

	// Only stereo MP3s are taken; a file that does not decode is not kept; a taken name is replaced only
	// after the prompt, and then the old project's files go.
	@Test
	public void createRefusalsAndReplace() throws Exception {
		// A mono MP3 is refused with mp3Error, and no project folder is left behind.
		CreateProjectActivity c = createScreen(mp3("mono.mp3", Host.card(), "m.mp3"));
		create(c);
		assertEquals(c.getString(R.string.mp3Error), message(c.messageDlg));
		assertFalse(edit("m").exists());
		h.close();

		File bad = new File(Host.card(), "bad.mp3");
		// Bytes that do not decode as an MP3 at all.
		Files.write(bad.toPath(), "not an mp3 at all".getBytes());
		c = createScreen(bad);
		create(c);
		assertEquals(c.getString(R.string.mp3Error), message(c.messageDlg));
		assertFalse(edit("bad").exists());
		h.close();

		project("Alpha");
		// Reuses Alpha.mp3, which project("Alpha") left on the card.
		c = createScreen(new File(Host.card(), "Alpha.mp3"));
		// A name that gives no folder of its own is refused before anything is replaced.
		c.et_projectName.setText("");
		c.findViewById(R.id.info_button).performClick();
		assertEquals(c.getString(R.string.writeError), message(c.messageDlg));
		// Alpha's chart is still there, showing that nothing was replaced.
		assertTrue(new File(edit("Alpha"), "0.xml").exists());
		c.et_projectName.setText("Alpha");
		c.et_peopleName.setText("Jay");
		c.findViewById(R.id.info_button).performClick();
		// A name already taken asks save_pro_replace; button 0 accepts.
		assertEquals(c.getString(R.string.save_pro_replace), c.twoButtonDlg.getMessageTextView().getText().toString());
		buttons(c.twoButtonDlg).getChildAt(0).performClick();
		await(c);
		File p = edit("Alpha");
		String[] files = p.list();
		// File.list gives no set order, so the names are sorted before comparing.
		Arrays.sort(files);
		assertEquals(Arrays.asList("edit.w", "song.xml"), Arrays.asList(files));
		// The old project's files do not survive: only edit.w and a new song.xml, with the new
		// singer and no s_time, are left.
		assertFalse(read(new File(p, "song.xml")).contains("s_time"));
		assertTrue(read(new File(p, "song.xml")).contains("<s_songer>Jay<"));
	}
}
