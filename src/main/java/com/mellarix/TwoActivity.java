/*
 * Lets the user either pick an audio file under CY_EditActivity.sdPath to start a new project, or
 * manage existing project folders under CY_EditActivity.savePath. Which of the two it does depends
 * on the string resource id passed as "NewOrOpen". onCreate only inflates the layout and posts
 * message 2; the handler then builds the title and list and calls browseTo, which fills the list
 * through ListDir and wires its click handlers. In open mode a project click opens a level dialog
 * that checks which of three level xml files exist and starts EditActivity, whose result triggers
 * a re-check; a long click offers editing song.xml or deleting the folder. The dialogs are built
 * once and reused, and they share clickedFile, projectName and Level as the current target.
 */
package com.mellarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.fingerktv_edit.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import valmenix.HanYu;
import valmenix.MyImageAdapter;
import valmenix.Sax_Array_edit;
import valmenix.ViewDialog;

public class TwoActivity extends Activity {
	/**
	 * Request code for every EditActivity launch; onActivityResult only refreshes the level and
	 * bottom dialogs for this code.
	 */
	private final int RESULT_TO_EDITACTIVITY = 10;
	private String projectName;
	/**
	 * Starts at the root but is replaced by the first directory browseTo can list; ListDir builds
	 * relative names from it.
	 */
	private File currentDirectory = new File("/");
	/**
	 * The folder or file the open dialogs act on; set on each list click or long click and
	 * replaced after a successful rename.
	 */
	File clickedFile = null;
	/**
	 * Backing list for the main ListView adapter; ListDir clears and refills this same object on
	 * every listing.
	 */
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	/**
	 * Stack of saved scroll states, three ints per folder entered, newest first; created lazily on
	 * the first descent in new mode.
	 */
	private ArrayList<Integer> al_dirPos;
	/**
	 * One flag per level: true when that level's xml file exists in clickedFile, filled by
	 * checkLevelFile.
	 */
	private boolean[] have = new boolean[3];
	/**
	 * Number of true entries in have; kept in step when a level file is deleted.
	 */
	private int haveCount;
	ViewDialog themeDlg, songInfoDlg, messageDlg, twoButtonDlg, bottomDlg;
	/**
	 * Index of the level last clicked or long-clicked in the level dialog; used to pick the xml
	 * name and passed to EditActivity.
	 */
	private int Level;
	private int t_themetype;
	/**
	 * Theme picked in the song info dialog: 0 means none, n means Tools_edit.themeImageIDs[n - 1].
	 */
	public int newTheme;
	/**
	 * Singer as read from song.xml, compared on save so "s_songer" is only written when it
	 * changed.
	 */
	private String t_songer;
	ViewDialog levelDlg;
	ListView lv;
	RelativeLayout mainViewGroup;
	// for xml
	private final String infoFile = "song.xml";
	/**
	 * Holds a string resource id, R.string.sd_new or R.string.sd_open; it is both the title text
	 * and the mode switch.
	 */
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取父传递过来的值
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, which matches neither mode, so no list is
		// added.
		type = intent.getIntExtra("NewOrOpen", 0);
		projectName = intent.getStringExtra("PN");
		/* -------处理onCreate事件--------- */
		RelativeLayout t = (RelativeLayout) View.inflate(this, R.layout.two,
				null);
		setContentView(t);

		mainViewGroup = (RelativeLayout) t.findViewById(R.id.relativeLayout1);
		// The list is built from the handler rather than inline, so it runs on a later pass of the
		// main looper after onCreate returns.
		handler.sendEmptyMessage(2);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				TextView tv_title = new TextView(TwoActivity.this);
				// setText(int) treats type as a string resource id, so the title shows the mode's
				// own text.
				tv_title.setText(type);
				mainViewGroup.addView(tv_title);
				tv_title.startAnimation(AnimationUtils.loadAnimation(
						TwoActivity.this, R.anim.neworopen));
				lv = new ListView(TwoActivity.this);
				lv.setSelector(R.drawable.edit_listview_selector);
				if (type == R.string.sd_new) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// A margin of 19 scaled units keeps the list below the title.
					lp.topMargin = (int) (19 * Tools_edit.SCALE);
					mainViewGroup.addView(lv, lp);
					browseTo(CY_EditActivity.sdPath);
				} else if (type == R.string.sd_open) {
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.topMargin = (int) (19 * Tools_edit.SCALE);
					mainViewGroup.addView(lv, lp);
					ImageButton imageButton = new ImageButton(TwoActivity.this);
					imageButton.setBackgroundResource(R.color.none);
					imageButton.setImageResource(R.drawable.ic_menu_help);
					mainViewGroup.addView(imageButton);
					RelativeLayout.LayoutParams lp1 = (LayoutParams) imageButton
							.getLayoutParams();
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					imageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMessage(R.string.tips_projects);
						}
					});
					// The list tag holds the name of the entry to mark; here it starts as the
					// project passed in by "PN".
					lv.setTag(projectName);
					browseTo(CY_EditActivity.savePath);
				}
			} else if (msg.what == 4) {
				// 返回上级目录后恢复原来的滚动位置
				int top, firstPos, tPos;
				// Pops one triple pushed by onItemClick: the three add(0, …) calls leave top
				// offset first, then first visible position, then the clicked position.
				top = al_dirPos.remove(0);
				firstPos = al_dirPos.remove(0);
				tPos = al_dirPos.remove(0);
				IconifiedTextListAdapter tAdapter = (IconifiedTextListAdapter) lv
						.getAdapter();
				// The entry at the saved position is the folder just left, so its name becomes the
				// list tag.
				IconifiedText data = (IconifiedText) tAdapter.getItem(tPos);
				lv.setTag(data.getText());
				tAdapter.notifyDataSetInvalidated();
				// Restores the old scroll, e.g. firstPos 5 with top -12 puts item 5 twelve pixels
				// above the list's top edge.
				lv.setSelectionFromTop(firstPos, top);
			}
		}
	};

	/**
	 * Null finishes the activity; a directory is listed only when listFiles succeeds; a plain file
	 * does nothing.
	 */
	private void browseTo(File file) {
		if (file == null) {
			finish();
			return;
		} else if (file.isDirectory()) {
			final File[] fileList = file.listFiles();
			if (fileList != null) {
				currentDirectory = file;
				ListDir(fileList);
			} else {
				Toast.makeText(TwoActivity.this, R.string.folder_unreadable,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 当选某个歌曲包后，检查某个文件夹里是否存在某些等级的xml谱面文件
	private void checkLevelFile(File path) {
		// Needs at least have.length (3) names; level i's file is the i-th entry. Example: only
		// files 0 and 2 exist gives have {true, false, true} and haveCount 2.
		String[] tXmls = getResources().getStringArray(R.array.suffix_xml);
		haveCount = 0;
		File tempFile;
		for (int i = 0; i < have.length; i++) {
			tempFile = new File(path, tXmls[i]);
			if (tempFile.exists()) {
				have[i] = true;
				haveCount++;
			} else
				have[i] = false;
		}
	}

	// 第二级窗口关闭时，刷新对话框
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from EditActivity re-reads the level files.
		if (requestCode == RESULT_TO_EDITACTIVITY) {
			// refresh listView of levelDlg
			if (levelDlg != null) {
				ListView tLV = (ListView) levelDlg.getView().findViewById(
						R.id.lv_level);
				listViewAd tAdapter = (listViewAd) tLV.getAdapter();
				checkLevelFile(clickedFile); // 刷新have[]
				// Rows are recolored from the refreshed have[] flags.
				tAdapter.notifyDataSetChanged(); // 这里会再次调用getView()
			}
			// dismissBottomDlg
			if (bottomDlg != null && bottomDlg.isShowing())
				bottomDlg.dismiss();
		}
	}

	// 按返回键回到上一级目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Going up by back key is limited to new mode; otherwise the default handling, which
		// closes the activity, applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (type == R.string.sd_new)
				&& !directoryEntries.isEmpty()) {
			// Only index 0 is checked, so this depends on ListDir's sort leaving the up entry
			// first.
			String firstItem = directoryEntries.get(0).getText();
			if (firstItem.equals(getString(R.string.up_one_level))) {
				upOneLevel();
				return true;
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	// 把目录里的文件显示出来，按一定顺序，加上“上级目录”
	private void ListDir(File[] files) {
		directoryEntries.clear();
		if (type == R.string.sd_new) {
			// No up entry at the mode's base folder, so the user cannot climb above it from the
			// list.
			if (!currentDirectory.equals(CY_EditActivity.sdPath)) {
				directoryEntries.add(new IconifiedText(
						getString(R.string.up_one_level), getResources()
								.getDrawable(R.drawable.edit_uponelevel), null,
						0));
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Names are the path after the current folder and its separator, e.g.
					// "/sdcard/music/a" under "/sdcard/music" becomes "a".
					directoryEntries.add(new IconifiedText(files[i]
							.getAbsolutePath().substring(
									currentDirectory.getAbsolutePath().length() + 1),
							getResources().getDrawable(
									R.drawable.edit_folder), null, 1));
				} else if (checkEndsWithInStringArray(files[i].getName(),
						getResources().getStringArray(R.array.fileEndingAudio))) {
					directoryEntries.add(new IconifiedText(files[i]
							.getAbsolutePath().substring(
									currentDirectory.getAbsolutePath().length() + 1),
							getResources().getDrawable(R.drawable.edit_audio),
							formatSize(files[i].length()), 2));
				}
			}
		} else if (type == R.string.sd_open) {
			if (!currentDirectory.equals(CY_EditActivity.savePath)) {
				directoryEntries.add(new IconifiedText(
						getString(R.string.up_one_level), getResources()
								.getDrawable(R.drawable.edit_uponelevel), null,
						0));
			}
			for (int i = 0; i < files.length; i++) {
				// Open mode lists only folders, each treated as a project.
				if (files[i].isDirectory()) {
					directoryEntries.add(new IconifiedText(files[i]
							.getAbsolutePath().substring(
									currentDirectory.getAbsolutePath().length() + 1),
							getResources().getDrawable(
									R.drawable.edit_project), null, 1));
				}
			}
		}
		// 排列
		IconifiedText.compareType = 0;
		// Collections.sort is stable, so the pass with compareType 1 sets the final order and ties
		// keep the order of the compareType 0 pass.
		Collections.sort(directoryEntries);
		// compareType is static, so it stays 1 for every IconifiedText after this.
		IconifiedText.compareType = 1;
		Collections.sort(directoryEntries);
		// 更新listAdapter
		IconifiedTextListAdapter itla;
		// The adapter is created and handed directoryEntries only once; later listings refill that
		// same list and just notify.
		if (lv.getAdapter() == null) {
			itla = new IconifiedTextListAdapter(this);
			// A transparent cache color hint keeps the list background visible while scrolling.
			lv.setCacheColorHint(0);
			itla.setListItems(directoryEntries);
			lv.setAdapter(itla);
		} else {
			itla = (IconifiedTextListAdapter) lv.getAdapter();
		}
		itla.notifyDataSetChanged();
		// Listeners are set again on each listing, replacing the earlier ones.
		if (type == R.string.sd_open)
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					IconifiedTextListAdapter tAdapter = (IconifiedTextListAdapter) lv
							.getAdapter();
					tAdapter.notifyDataSetInvalidated();
					projectName = directoryEntries.get(pos).getText();
					arg0.setTag(projectName);
					{
						clickedFile = new File(currentDirectory, projectName);
						// A negative text id makes the two-button dialog an edit/delete menu with
						// no message.
						showTwoButtonDlg(-1, R.string.edit, R.string.delete);
					}
					return true;
				}
			});
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				projectName = directoryEntries.get(position).getText();
				// The up entry is recognized by its text, so a folder with the same name would
				// also go up.
				if (projectName.equals(getString(R.string.up_one_level))) {
					upOneLevel();
				} else {
					clickedFile = new File(currentDirectory, projectName);
					if (clickedFile.exists()) {
						if (clickedFile.isDirectory()) {
							if (type == R.string.sd_new) {
								browseTo(clickedFile);
								if (al_dirPos == null)
									al_dirPos = new ArrayList<Integer>();
								// Pushed after browseTo; the three add(0, …) calls stack position,
								// first visible index and first row top so message 4 pops them in
								// reverse.
								al_dirPos.add(0, position);
								al_dirPos.add(0,
										lv.getFirstVisiblePosition());
								View v = lv.getChildAt(0);
								int i;
								// An empty list has no child, so the offset falls back to 0.
								if (v == null)
									i = 0;
								else
									i = v.getTop();
								al_dirPos.add(0,i);
							} else if (type == R.string.sd_open) {
								parent.setTag(projectName);
								IconifiedTextListAdapter tAdapter = (IconifiedTextListAdapter) lv
										.getAdapter();
								tAdapter.notifyDataSetInvalidated();
								showLevelDlg();
							}
						} else {
							// In new mode only audio files reach here; the new project screen gets
							// the path and name and this screen closes.
							Intent intent = new Intent(TwoActivity.this,
									CreateProjectActivity.class);
							intent.putExtra("SongPath", clickedFile.getAbsolutePath());
							intent.putExtra("SongName", projectName);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		});
	}

	private void upOneLevel() {
		// Message 4 is posted only after a real step up, so each pop matches a push from a
		// descent.
		if (this.currentDirectory.getParent() != null) {
			browseTo(currentDirectory.getParentFile());
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Thresholds are powers of 1024; e.g. 500 gives "500 B" and 1536 gives "1.50 KB".
	 * String.format uses the default locale, so the decimal mark can vary.
	 */
	private String formatSize(long v) {
		long SIZE_KB = 1024L;
		long SIZE_MB = SIZE_KB * SIZE_KB;
		long SIZE_GB = SIZE_MB * SIZE_KB;

		if (v < SIZE_KB)
			return String.format("%d B", (int) v);
		else if (v < SIZE_MB)
			return String.format("%.2f KB", ((float) v / SIZE_KB));
		else if (v < SIZE_GB)
			return String.format("%.2f MB", ((float) v / SIZE_MB));
		else
			return String.format("%.2f GB", ((float) v / SIZE_GB));
	}

	/**
	 * Case-sensitive suffix test; true on the first match, false for an empty array.
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		for (int i = 0; i < fileEndings.length; i++) {
			if (checkItsEnd.endsWith(fileEndings[i]))
				return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * One message dialog is built on first use and reused; only its text changes.
	 */
	private void showMessage(int textID) {
		if (messageDlg == null) {
			messageDlg = new ViewDialog(this, R.style.dialog_noedge);
			messageDlg.setView(R.layout.dlg_message);
		}
		messageDlg.getMessageTextView().setText(textID);
		messageDlg.show();
	}

	/**
	 * The dialog and its listeners are built on the first call; every call then re-checks
	 * clickedFile's level files, clears the highlight and shows it.
	 */
	private void showLevelDlg() {
		if (levelDlg == null) {
			levelDlg = new ViewDialog(this, R.style.dialog_noedge);
			levelDlg.setView(R.layout.dlg_level);
			ViewGroup tView = levelDlg.getView();
			// 设置help点击监听器
			ImageButton IB_help = (ImageButton) (tView
					.findViewById(R.id.ib_level_help));
			IB_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMessage(R.string.tips_levels);
				}
			});
			ListView tLV = (ListView) (tView.findViewById(R.id.lv_level));
			// 设置data的adapter
			String[] levels = getResources().getStringArray(R.array.levels);
			// getView reads have[pos], so R.array.levels must not have more entries than have.
			tLV.setAdapter(new listViewAd(this, levels));
			// 设置serItemLongClickListener
			tLV.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int pos, long arg3) {
					ListView tLV = (ListView) parent;
					listViewAd tAdapter = (listViewAd) tLV.getAdapter();
					tAdapter.setSelectItem(pos);
					tAdapter.notifyDataSetInvalidated();
					TwoActivity.this.Level = pos;
					// 删除谱面：查看有无该谱面存在，
					if (have[Level])
						showTwoButtonDlg(R.string.tips_delete_level, android.R.string.yes, android.R.string.no);
					return true;
				}
			});
			tLV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long arg3) {
					ListView tLV = (ListView) parent;
					listViewAd tAdapter = (listViewAd) tLV.getAdapter();
					tAdapter.setSelectItem(pos);
					tAdapter.notifyDataSetInvalidated();
					TwoActivity.this.Level = pos;
					// A missing level while others exist opens the bottom menu to choose a
					// starting point; e.g. have {false, true, false} and a click on 0. An existing
					// level, or no levels at all, goes straight to EditActivity with type 1.
					if (!have[Level] && haveCount != 0)
						showBottomDlg(0);
					else {
						Intent intent = new Intent(TwoActivity.this,
								EditActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("Level", TwoActivity.this.Level);
						intent.putExtra("PN", projectName);
						startActivityForResult(intent,RESULT_TO_EDITACTIVITY);
					}
				}
			});
		}
		// loadData
		checkLevelFile(clickedFile);
		ViewGroup tView = levelDlg.getView();
		ListView tLV = (ListView) tView.findViewById(R.id.lv_level);
		listViewAd tAdapter = (listViewAd) tLV.getAdapter();
		tAdapter.setSelectItem(-1);
		tAdapter.notifyDataSetChanged();
		levelDlg.show();
	}

	/**
	 * One dialog serves three uses chosen by textID, which is stored in tag so the button
	 * listeners, built once, act on the current use.
	 */
	private void showTwoButtonDlg(int textID, int leftButtonTextID, int rightButtonTextID) {
		if (twoButtonDlg == null) {
			twoButtonDlg = new ViewDialog(this, R.style.dialog_noedge);
			twoButtonDlg.setView(R.layout.dlg_two_button);
			ViewGroup tView = twoButtonDlg.getView();
			// Child 1 of the dlg_two_button root must be the layout holding the two buttons, in
			// left-right order.
			ViewGroup tButtons = (ViewGroup) tView.getChildAt(1);// dlg_two_button的按键布局
			{// 0
				Button tButton = (Button) (tButtons.getChildAt(0));
				tButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						twoButtonDlg.dismiss();
						// Left button on the edit/delete menu opens the song info editor for the
						// long-clicked project.
						if (twoButtonDlg.tag == -1) {
							showSongInfoDlg(clickedFile);
						}
						else if (twoButtonDlg.tag == R.string.edit_delete_file) {
							// Deletes the whole project folder, clears the list tag and relists
							// its parent.
							Tools_edit.deleterDir(clickedFile);
							lv.setTag(null);
							browseTo(clickedFile.getParentFile());
						} else if (twoButtonDlg.tag == R.string.tips_delete_level) {
							File tFile_xml = new File(clickedFile,
									getResources().getStringArray(
											R.array.suffix_xml)[Level]);
							if (tFile_xml.exists())
								tFile_xml.delete();
							ListView tLV = (ListView) levelDlg.getView()
									.findViewById(R.id.lv_level);
							listViewAd tAdapter = (listViewAd) tLV.getAdapter();
							// Keeps have and haveCount in step with the deleted file without
							// re-reading the folder.
							have[Level] = false;
							haveCount--;
							tAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			{// 1
				Button tButton = (Button) (tButtons.getChildAt(1));
				tButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (twoButtonDlg.tag == -1/* show Edit */) {
							twoButtonDlg.dismiss();
							// Right button on the menu reuses this same dialog as a yes/no
							// confirmation for deleting the project.
							showTwoButtonDlg(R.string.edit_delete_file, android.R.string.yes,android.R.string.no); // 删除文件
						} else if (twoButtonDlg.tag == R.string.edit_delete_file) {
							twoButtonDlg.dismiss();
						} else if (twoButtonDlg.tag == R.string.tips_delete_level) {
							twoButtonDlg.dismiss();
						}
					}
				});
			}
		}
		twoButtonDlg.tag = textID;
		ViewGroup tButtons = (ViewGroup) twoButtonDlg.getView().getChildAt(1);
		((Button) tButtons.getChildAt(0)).setText(leftButtonTextID);
		((Button) tButtons.getChildAt(1)).setText(rightButtonTextID);
		// A negative id shows no message.
		if(textID>=0)
			twoButtonDlg.getMessageTextView().setText(textID);
		else
			twoButtonDlg.getMessageTextView().setText(null);
		twoButtonDlg.show();
	}

	/**
	 * The OK listener works on the clickedFile field, which is the folder passed in as path when
	 * opened from the menu.
	 */
	private void showSongInfoDlg(final File path) {
		if (songInfoDlg == null) {
			songInfoDlg = new ViewDialog(this, R.style.dialog_new);
			songInfoDlg.setView(R.layout.songinfo);
			ViewGroup tView = songInfoDlg.getView();
			final ViewGroup themeV = (ViewGroup) (tView.findViewById(R.id.e_themetype));
			final Button themeB = (Button) themeV.getChildAt(0);
			final ImageView themeIB = ((ImageView) themeV.getChildAt(1));
			// Button and image share one listener, so either opens the theme picker, which is
			// built on first use.
			View.OnClickListener tL = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (themeDlg == null) {
						themeDlg = new ViewDialog(TwoActivity.this,
								R.style.dialog_new);
						ListView lv = new ListView(TwoActivity.this);
						lv.setAdapter(new MyImageAdapter(TwoActivity.this,
								Tools_edit.themeImageIDs));
						themeDlg.setView(lv, (int) (265 * Tools_edit.SCALE),
								LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {
								themeB.setVisibility(View.GONE);
								themeIB.setVisibility(View.VISIBLE);
								themeIB.setBackgroundResource(Tools_edit.themeImageIDs[pos]);
								// Stored one higher than the picked row because 0 means no theme.
								TwoActivity.this.newTheme = pos + 1;
								themeDlg.dismiss();
							}
						});
					}
					themeDlg.show();
				}
			};
			themeB.setOnClickListener(tL);
			themeIB.setOnClickListener(tL);
			Button ok_button = (Button) tView.findViewById(R.id.info_button);
			ok_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ----------保存项----------
					ViewGroup tView = songInfoDlg.getView();
					EditText et0 = (EditText) tView
							.findViewById(R.id.e_songname);
					EditText et1 = (EditText) tView
							.findViewById(R.id.e_peoplename);
					// 2 获取修改值
					String newName = et0.getText().toString();
					String newSinger = et1.getText().toString();
					// 3 更新xml
					HashMap<String, String> tempHM = new HashMap<String, String>();
					if (!newName.equals(clickedFile.getName())) {
						File newPath = new File(clickedFile.getParentFile(),
								newName);
						// A taken name or a failed rename shows a message, resets the field and
						// returns with the dialog still open.
						if (newPath.exists()) {
							showMessage(R.string.save_pro_replace);
							et0.setText(clickedFile.getName());
							return;
						}
						if (!clickedFile.renameTo(newPath)) {
							showMessage(R.string.writeError);
							et0.setText(clickedFile.getName());
							return;
						}
						// The rename happens before the xml update, so song.xml is written inside
						// the renamed folder.
						clickedFile = newPath;
						lv.setTag(newName);
						// "s_oname" gets the lower-cased result of HanYu.getStringPinYin for the
						// new name, beside the plain name in "s_pname".
						tempHM.put("s_oname", new HanYu()
								.getStringPinYin(newName).toLowerCase());
						tempHM.put("s_pname", newName);
					}
					if (!newSinger.equals(t_songer))
						tempHM.put("s_songer", newSinger);
					// 4 themeType
					if (t_themetype != newTheme) {
						tempHM.put("s_theme", String.valueOf(newTheme));
						t_themetype = newTheme;
					}
					// song.xml is written only when at least one key changed.
					if (tempHM.size() > 0) {
						File file = new File(clickedFile, infoFile);
						Tools_edit.UpdateXml(tempHM, file);
					}
					// The parent is relisted so a new folder name shows up.
					browseTo(clickedFile.getParentFile());
					songInfoDlg.dismiss();
				}
			});
		}
		// ---------------------------load data---------------------------

		// 1 获取此修改项的原始数据
		File tempF = new File(path, infoFile);
		Sax_Array_edit saxHandler = new Sax_Array_edit();
		try {
			// Parse errors are only printed; a song.xml that gave no theme is not shown.
			SAXParserFactory.newInstance().newSAXParser().parse(tempF, saxHandler);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (saxHandler.getData("s_theme") == null) {
			showMessage(R.string.folder_unreadable);
			return;
		}
		// 2 处理xml配置文件
		ViewGroup tView = songInfoDlg.getView();
		t_songer = (String) (saxHandler.getData("s_songer"));
		// Integer.parseInt throws NumberFormatException when "s_theme" is not a whole number.
		// newTheme starts equal to the stored value so saving without picking writes no theme.
		newTheme = t_themetype = Integer.parseInt((String) saxHandler
				.getData("s_theme"));
		EditText et0 = (EditText) tView.findViewById(R.id.e_songname);
		EditText et1 = (EditText) tView.findViewById(R.id.e_peoplename);
		ViewGroup themeV = (ViewGroup) (tView.findViewById(R.id.e_themetype));
		Button themeB = (Button) themeV.getChildAt(0);
		ImageView themeIB = ((ImageView) themeV.getChildAt(1));
		et0.setText(path.getName());
		et1.setText(t_songer);
		if (t_themetype == 0) {
			themeIB.setVisibility(View.GONE);
			themeB.setVisibility(View.VISIBLE);
		} else {
			themeB.setVisibility(View.GONE);
			themeIB.setVisibility(View.VISIBLE);
			// Theme n shows image n - 1, e.g. theme 3 uses themeImageIDs[2].
			themeIB.setBackgroundResource(Tools_edit.themeImageIDs[t_themetype - 1]);
		}
		// 3 setViews
		songInfoDlg.show();
	}

	/**
	 * Backing list of the bottom menu's adapter; refilled on each showBottomDlg.
	 */
	List<String> bottomDlg_data;

	private void showBottomDlg(int tag) {
		if (bottomDlg == null) {
			bottomDlg = new ViewDialog(this, R.style.dialog_noedge);
			ListView lv = new ListView(TwoActivity.this);
			lv.setSelector(R.drawable.edit_listview_selector);
			bottomDlg_data = new ArrayList<String>();
			lv.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, bottomDlg_data));
			// The dialog's view is the ListView itself, which showBottomDlg later reads back by
			// casting getView().
			bottomDlg.setView(lv, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					Intent intent = new Intent(TwoActivity.this,
							EditActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("Level", TwoActivity.this.Level);
					String selectedText = ((ArrayAdapter<String>) (arg0
							.getAdapter())).getItem(pos);
					String[] temp = getResources().getStringArray(
							R.array.creatMsg);
					for (int i = 0; i < temp.length; i++) {
						if (temp[i].equals(selectedText)) {
							// "readLv" comes from the picked text's index in creatMsg: entry 0
							// gives -1, entry i gives i - 1, e.g. creatMsg[2] gives 1. If no entry
							// matches, "readLv" is not set.
							if(i==0)intent.putExtra("readLv", -1);
							else intent.putExtra("readLv", i - 1);
						}
					}
					intent.putExtra("PN", projectName);
					startActivityForResult(intent,RESULT_TO_EDITACTIVITY);
				}
			});
		}
		// Entry 0 is always listed; entry i + 1 follows for each existing level i. Example: have
		// {true, false, true} lists creatMsg[0], [1] and [3], so creatMsg needs have.length + 1
		// entries.
		bottomDlg_data.clear();
		checkLevelFile(clickedFile);
		String[] temp = getResources().getStringArray(R.array.creatMsg);
		bottomDlg_data.add(temp[0]);
		for (int i = 0; i < have.length; i++) {
			if (have[i])
				bottomDlg_data.add(temp[i + 1]);
		}
		ListView tLV = (ListView) bottomDlg.getView();
		ArrayAdapter<String> tAdapter = (ArrayAdapter<String>) (tLV.getAdapter());
		tAdapter.notifyDataSetChanged();
		bottomDlg.show();
	}

	/**
	 * Holds the row's TextView so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tv;
	}

	/**
	 * Adapter for the level dialog: text from data, color from have[] and a background for the
	 * selected row.
	 */
	class listViewAd extends BaseAdapter {
		private Context mContext = null;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectItem = -1;
		String[] data;

		public listViewAd(Context context, String[] objects) {
			super();
			mContext = context;
			data = objects;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in the tag.
			if (view == null) {
				view = LayoutInflater
						.from(mContext)
						.inflate(android.R.layout.simple_list_item_1, parent,
								false);
				holder = new ViewHolder();
				holder.tv = (TextView) view;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv.setText(data[pos]);
			// 设置颜色
			if (have[pos]) {
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.moren_color));
			} else
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.hui));
			// 设置背影
			if (pos == selectItem) {
				holder.tv.setBackgroundColor(mContext.getResources().getColor(
						R.color.hui));
			} else {
				holder.tv.setBackgroundColor(mContext.getResources().getColor(
						R.color.none));
			}
			return view;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are drawn from data directly, so this returns null and getItemId returns the
			// position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectItem(int pos) {
			selectItem = pos;
		}
	}
}
