/*
 * Turns a song handed in by intent into a new project folder. The user sets a project name, an
 * optional singer name and a theme picked from an image list, then taps create. createProject
 * prepares the folder and opens the song with PlayBack, accepting only two-channel audio. A
 * progress dialog then shows while a Timer posts message 100 every 100 ms and TransThread runs
 * tPB.start() and writes song.xml. updateProHandler reacts on the main thread: on 0 it stops the
 * timer, closes tPB and offers the level list, whose pick opens EditActivity; on 10 it removes the
 * folder and shows an error.
 */
package com.mellarix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.fingerktv_edit.R;

import instream.PlayBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import valmenix.HanYu;
import valmenix.MyImageAdapter;
import valmenix.ViewDialog;

public class CreateProjectActivity extends Activity
{

	ViewGroup s_themeType;//theme选择框

	ViewDialog themeDlg;
	ViewDialog levelDlg;
	ViewDialog messageDlg;
	ViewDialog twoButtonDlg;

	String projectName, songPath, songName;
	EditText et_peopleName, et_projectName;

	/**
	 * Stays 0 until a theme is chosen, then holds the list position plus one; TransThread writes
	 * it as s_theme.
	 */
	int themeID;

	/**
	 * Set on every create tap and reused later by the replace dialog and by the failure branch of
	 * updateProHandler.
	 */
	File projectPath;

	Dialog dialog;
	private ProgressBar bar;
	private TextView point;

	private Timer updateTimer;
	/**
	 * Track frame count from the song header; it is the progress bar's maximum and the divisor for
	 * the percentage.
	 */
	int totalFrames;

	/**
	 * Open from createProject until message 0 or 10 closes and nulls it; late timer messages check
	 * for null first.
	 */
	PlayBack tPB;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		songPath = intent.getStringExtra("SongPath");
		songName = intent.getStringExtra("SongName");
		// Drops the extension, so "a.mp3" becomes the default project name "a".
		songName = songName.substring(0, songName.lastIndexOf("."));

		ViewGroup songinfo = (ViewGroup) View.inflate(CreateProjectActivity.this, R.layout.songinfo, null);
		songinfo.setBackgroundResource(R.drawable.ui_background);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		songinfo.setLayoutParams(llp);
		RelativeLayout rvl = new RelativeLayout(CreateProjectActivity.this);
		rvl.addView(songinfo, llp);
		setContentView(rvl);

		// Relies on child order in the songinfo layout: 1 is the project name, 3 the singer name,
		// 5 the theme group.
		et_projectName = (EditText) songinfo.getChildAt(1);
		et_projectName.setText(songName);

		et_peopleName = (EditText) songinfo.getChildAt(3);

		////// 选择theme
		s_themeType = (ViewGroup) songinfo.getChildAt(5);
		final Button themeB = (Button) s_themeType.getChildAt(0);
		final ImageView themeIB = (ImageView) s_themeType.getChildAt(1);
		themeIB.setVisibility(View.GONE);
		OnClickListener tL = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The theme dialog is built on first use and reused afterwards.
				if (themeDlg == null)
				{
					themeDlg = new ViewDialog(CreateProjectActivity.this, R.style.dialog_new);
					final ListView lv = new ListView(CreateProjectActivity.this);
					lv.setAdapter(new MyImageAdapter(CreateProjectActivity.this, Tools_edit.themeImageIDs));
					themeDlg.setView(lv, (int) (265 * Tools_edit.SCALE), LayoutParams.WRAP_CONTENT, Gravity.CENTER);
					lv.setOnItemClickListener(new OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id)
						{
							// The chosen theme image replaces the button, and tapping the image
							// reopens the same dialog through the shared listener.
							themeB.setVisibility(View.GONE);
							themeIB.setVisibility(View.VISIBLE);
							themeIB.setBackgroundResource(Tools_edit.themeImageIDs[pos]);
							// The first row gives themeID 1, leaving 0 for "no theme chosen".
							themeID = pos + 1;
							themeDlg.dismiss();
						}
					});
				}

				themeDlg.show();
			}
		};
		themeB.setOnClickListener(tL);
		themeIB.setOnClickListener(tL);

		Button btn_Create = (Button) songinfo.findViewById(R.id.info_button);
		btn_Create.setText(R.string.btnText_create);
		btn_Create.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				projectName = et_projectName.getText().toString();

				// When HaveSDCard returns false, this listener does nothing further.
				if (CY_EditActivity.HaveSDCard(CreateProjectActivity.this))
				{
					projectPath = new File(CY_EditActivity.savePath + "/" + projectName);
					// The name must give a folder of its own inside savePath: an empty name, "." or
					// ".." would replace savePath or its parent with all the projects in it.
					if (projectName.length() == 0 || projectName.equals(".") || projectName.equals("..") || projectName.contains("/"))
					{
						showMessage(R.string.writeError);
						return;
					}
					// An existing folder triggers a replace prompt whose left button calls
					// createProject(projectPath, true).
					if (projectPath.exists())
					{
						showTwoButtonDlg(R.string.save_pro_replace, R.string.tips_replace, android.R.string.cancel);
					} else
					{
						createProject(projectPath, false);
					}

				}
			}
		});
	}

	/**
	 * With isExist false the folder is created; with true its contents are deleted. Either way the
	 * folder is ready before PlayBack is built on it.
	 */
	public void createProject(File fileP, boolean isExist)
	{
		if (!isExist)
		{
			fileP.mkdir();
		} else
		{
			Tools_edit.deleterAllFile(fileP);
		}
		tPB = new PlayBack(fileP);
		try
		{
			tPB.open(songPath);
			// Only two-channel audio is accepted; otherwise the song is closed, the new folder
			// removed and an error shown.
			if (tPB.getHeader().getChannels() != 2)
			{
				tPB.close();
				Tools_edit.deleterDir(fileP);
				showMessage(R.string.mp3Error);
				return;
			}
			totalFrames = (int) tPB.getHeader().getTrackFrames();
		} catch (IOException e)
		{
			// A song that does not open as an MP3 is refused the same way.
			e.printStackTrace();
			tPB.close();
			Tools_edit.deleterDir(fileP);
			showMessage(R.string.mp3Error);
			return;
		}

		// This must come after totalFrames is set, because showProgressDialog uses it as the bar
		// maximum.
		showProgressDialog();
		updateTimer = new Timer();
		// TimerTask runs off the UI thread, so it only posts message 100 and the handler touches
		// the views.
		updateTimer.scheduleAtFixedRate(new MyTimer(), 0, 100);
		new TransThread(fileP).start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Message 100 updates progress, 0 means conversion and song.xml are done, and 10 means
	 * tPB.start() failed.
	 */
	Handler updateProHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 100 && tPB != null)
			{
				int cur = tPB.getHeader().getFrames();
				// Progress updates only while cur is below totalFrames. For example, 250 of 1000
				// frames sets the bar to 250 and shows "25%".
				if (cur < totalFrames)
				{
					bar.setProgress(cur);
					int poi = (int) ((cur / (float) totalFrames) * 100);
					point.setText(poi + "%");
				}
			} else if (msg.what == 0)//完成
			{
				// The timer is cancelled first; any 100 messages still queued then find tPB null
				// and do nothing.
				if (updateTimer != null)
				{
					updateTimer.cancel();
				}
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}

				if (tPB != null)
				{
					tPB.close();
					tPB = null;
				}
				CreateProjectActivity.this.showLevelDlg();
			} else if (msg.what == 10)
			{
				if (updateTimer != null)
				{
					updateTimer.cancel();
				}
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}

				if (tPB != null)
				{
					tPB.close();
					tPB = null;
				}
				// On failure the half-built project folder is removed before the error is shown.
				Tools_edit.deleterDir(projectPath);
				showMessage(R.string.writeError);
			}
		}
	};

	class MyTimer extends TimerTask
	{
		@Override
		public void run()
		{
			updateProHandler.sendEmptyMessage(100);
		}
	}

	class TransThread extends Thread
	{
		File path;

		TransThread(File file)
		{
			this.path = file;
		}

		@Override
		public void run()
		{

			// A false result from start() sends 10. Otherwise the song's details are saved and 0
			// is sent, so song.xml exists when the level dialog appears.
			if (!tPB.start())
			{
				updateProHandler.sendEmptyMessage(10);
			} else
			{
				File file = new File(path, "song.xml");
				HashMap<String, String> tempHM = new HashMap<String, String>();

				tempHM.put("s_path", songPath);
				HanYu hanyu = new HanYu();

				// s_oname holds the lower-cased result of HanYu.getStringPinYin for the project
				// name.
				String tempStr = hanyu.getStringPinYin(projectName).toLowerCase();
				tempHM.put("s_oname", tempStr);

				tempHM.put("s_pname", projectName);
				tempStr = et_peopleName.getText().toString();
				// An empty singer name is stored as "???".
				if (tempStr.length() == 0)
				{
					tempHM.put("s_songer", "???");
				} else
				{
					tempHM.put("s_songer", tempStr);
				}
				tempHM.put("s_theme", String.valueOf(themeID));
				Tools_edit.UpdateXml(tempHM, file);
				updateProHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * The dialog is built once; each call only swaps its text and shows it.
	 */
	public void showMessage(int textID)
	{
		if (messageDlg == null)
		{
			messageDlg = new ViewDialog(this, R.style.dialog_noedge);
			messageDlg.setView(R.layout.dlg_message);
		}
		messageDlg.getMessageTextView().setText(textID);
		messageDlg.show();
	}

	/**
	 * Button listeners are bound only when the dialog is first built; the left button always
	 * recreates projectPath over the old folder. A negative textID leaves the message text
	 * unchanged.
	 */
	private void showTwoButtonDlg(int textID, int leftButtonTextID, int rightButtonTextID)
	{
		if (twoButtonDlg == null)
		{
			twoButtonDlg = new ViewDialog(this, R.style.dialog_noedge);
			twoButtonDlg.setView(R.layout.dlg_two_button);
			twoButtonDlg.setCanceledOnTouchOutside(true);
			final ViewGroup tButtons = (ViewGroup) twoButtonDlg.getView().getChildAt(1);
			((Button) tButtons.getChildAt(0)).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					twoButtonDlg.dismiss();
					createProject(projectPath, true);
				}
			});
			((Button) tButtons.getChildAt(1)).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					twoButtonDlg.dismiss();
				}
			});
		}
		twoButtonDlg.tag = textID;

		final ViewGroup tButtons = (ViewGroup) twoButtonDlg.getView().getChildAt(1);
		((Button) tButtons.getChildAt(0)).setText(leftButtonTextID);
		((Button) tButtons.getChildAt(1)).setText(rightButtonTextID);
		if (textID >= 0) twoButtonDlg.getMessageTextView().setText(textID);
		twoButtonDlg.show();
	}

	/**
	 * Touching outside cannot dismiss this dialog. The chosen row position goes to EditActivity as
	 * "Level", with type 2 and the project name as "PN", and this screen finishes.
	 */
	private void showLevelDlg()
	{
		if (levelDlg == null)
		{
			levelDlg = new ViewDialog(this, R.style.dialog_noedge);
			levelDlg.setView(R.layout.dlg_new_project_level);
			levelDlg.setCanceledOnTouchOutside(false);
			final ListView tLV = (ListView) levelDlg.getView().findViewById(R.id.lv_level);
			String[] str = getResources().getStringArray(R.array.levels);
			tLV.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_grayword, str));
			tLV.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
				{
					Intent intent = new Intent(CreateProjectActivity.this, EditActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("PN", projectName);
					intent.putExtra("Level", pos);
					startActivity(intent);
					CreateProjectActivity.this.finish();
				}
			});
		}
		levelDlg.show();
	}

	/**
	 * A new Dialog is made on every call. setCancelable(false) keeps it up until the handler
	 * dismisses it on 0 or 10.
	 */
	private void showProgressDialog()
	{
		dialog = new Dialog(CreateProjectActivity.this);
		View view = getLayoutInflater().inflate(R.layout.prodialog, null);
		bar = (ProgressBar) view.findViewById(R.id.pro_gress);
		point = (TextView) view.findViewById(R.id.pro_point);
		bar.setMax(totalFrames);// 设置进度按条的最大值
		bar.setProgress(0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, params);
		dialog.setCancelable(false);
		dialog.show();
	}
}
