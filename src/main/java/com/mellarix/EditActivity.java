/*
 * Runs the chart editor for one project level. It stacks the HightMyCanvas `mc` under an inflated
 * control layer and loads the level XML and the project's song.xml into it. Radio buttons switch
 * the canvas edit mode and show the matching tool: sliders, an arrow pad, grids or the divide
 * list. The canvas and the controls talk through the `mHL` handler, whose message codes place
 * popups beside the last selected note or commit and hide tools. The speed and acc_ tables are
 * edited in list dialogs, and Save writes them with `mc.noteV` through `noteVToString`, which
 * checks the data first and returns null to stop the save.
 */
package com.mellarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mg.fingerktv_edit.CYActivity;
import com.mg.fingerktv_edit.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import valmenix.MyHelpAdapter;
import valmenix.Pref;
import valmenix.Sax_Array_edit;
import valmenix.Sax_Note_edit;
import valmenix.ViewDialog;

public class EditActivity extends Activity {
	HightMyCanvas mc;
	private ViewGroup VG_right;
	private ImageButton btn_setting, btn_play, btn_pause, btn_more;
	RadioGroup modifyView;
	Button btn_save, btn_preview, btn_clear;
	ImageButton btn_Up, btn_Down, btn_Left, btn_Right;
	SeekBar seekBar, speedBar;
	GridView noteTypeView, DIRView;
	RadioButton other, divide, Dir, zhen, pos, modifySpeed, type, TeXiao, time;
	ViewGroup uiView;
	ViewGroup PosBar;
	LinearLayout hdLayout;

	/**
	 * `speedProgress` mirrors the speed slider and stays 0 until the slider's listener first
	 * fires. `curTime` and `curAction` carry context from the list dialogs into the speed and acc
	 * edit dialogs.
	 */
	int level, theme, speedProgress, curTime, curAction;
	String projectPath, projectName;
	private String saveMessage;
	/**
	 * Each entry holds three ints: the value of the first edit field, the value of the second
	 * field, and a time compared against `curTime`. The add path keeps entries in ascending order
	 * of that time.
	 */
	ArrayList<int[]> speedList;

	// canvas modes: 1 vibrate, 2 speed, 3 note type, 4 position, 5 effect,
	// 6 time, 7 direction, 8 divide, 9 other
	private void popUI() {
		modifyView.setVisibility(View.VISIBLE);
		int Mode = mc.mode;
		if (mc.MODE_MODSPEED == Mode) {
			if (speedBar.getVisibility() == View.GONE) {
				speedBar.setVisibility(View.VISIBLE);
				speedBar.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.seek_appear));
			}
		} else if (Mode == mc.MODE_POS || Mode == mc.MODE_ZHEN) {
			PosBar.setVisibility(View.VISIBLE);
		} else if (mc.MODE_TIME == Mode) {
			if (seekBar.getVisibility() == View.GONE) {
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setProgress(mc.getTimeSeek());
				seekBar.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.seek_appear));
			}
		} else if (mc.MODE_DIVIDE == Mode) {
			divideLayout.setVisibility(View.VISIBLE);
		}
		VG_right.setVisibility(View.VISIBLE);
		// The pause button is hidden rather than removed, so the play/pause swap keeps the layout
		// from shifting.
		btn_pause.setVisibility(View.INVISIBLE);
	}

	/**
	 * Always `<level>.xml`, while loadFile reads `<readLv>.xml`, so a chart loaded from another
	 * level is saved under this level's name.
	 */
	private File saveFile;
	/**
	 * Set on ACTION_DOWN by the arrow pad's touch listener and all cleared together on ACTION_UP.
	 */
	boolean btn_up_DownKey = false, btn_Down_DownKey = false,
			btn_Left_DownKey = false, btn_Right_DownKey = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while the editor is open.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		// TYPE decides where Back and the exit confirmation lead: 0 and 1 use the default back
		// behaviour, and 2 reopens TwoActivity for this project.
		TYPE = intent.getIntExtra("type", 0);
		projectName = intent.getStringExtra("PN");
		level = intent.getIntExtra("Level", 0);
		// `level` indexes `R.array.levels` directly, so a level outside that array makes onCreate
		// throw ArrayIndexOutOfBoundsException.
		saveMessage = getResources().getString(R.string.p_projectname) + "\t" + projectName + "\n    "
				+ getResources().getString(R.string.p_nandu) + "\t"
				+ getResources().getStringArray(R.array.levels)[level] + "\n"
				+ getResources().getString(R.string.save_replace);
		// A `readLv` of -1 means "read the same level being edited"; loadFile resolves it.
		readLv = intent.getIntExtra("readLv", -1);
		projectPath = CY_EditActivity.savePath + "/" + projectName;
		saveFile = new File(projectPath, level + ".xml");

		// `isModify` is static and survives across instances, so it must be reset here or a
		// previous editor's unsaved state would carry over.
		isModify = false;

		mc = new HightMyCanvas(this);
		// The canvas is initialised before setMode, the adapters that read its lists, and
		// createNotes further down.
		mc.Init();
		FrameLayout main = new FrameLayout(this);
		setContentView(main);

		uiView = (ViewGroup) View.inflate(EditActivity.this, R.layout.edit_ui, null);
		// These views are found by child position, so reordering children in the edit_ui layout
		// breaks the casts: the right column's children 0, 1 and 2 are settings, more and play.
		VG_right = (ViewGroup) uiView.getChildAt(1);
		btn_setting = (ImageButton) VG_right.getChildAt(0);
		btn_more = (ImageButton) VG_right.getChildAt(1);
		btn_play = (ImageButton) VG_right.getChildAt(2);
		btn_pause = (ImageButton) uiView.findViewById(R.id.pause);

		// The divide panel's children are also positional: 0 is clear, 1 is the list and 2 is the
		// divide button.
		divideLayout = (ViewGroup) uiView.findViewById(R.id.divide);
		btn_divide = (Button) divideLayout.getChildAt(2);
		btn_clear = (Button) divideLayout.getChildAt(0);

		lv_divide = (ListView) divideLayout.getChildAt(1);
		// The divide list is display-only, and its adapter reads `mc.divideNoteV` directly rather
		// than a copy.
		lv_divide.setEnabled(false);
		lv_divide.setAdapter(new MyAdapter(this, mc.divideNoteV));

		// One listener serves play, pause, settings, more, divide and clear by comparing the
		// clicked view's identity.
		OnClickListener btnL = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view == btn_pause) {
					// Pause only acts while playing; popUI then brings back the tool of the
					// current mode.
					if (mc.isPlaying) {
						mc.Pause();
						popUI();
					}
				} else if (view == btn_play) {
					if (!mc.isPlaying) {
						// Play hides the modify bar and the current mode's tool before starting.
						// In effect mode, message 101 writes the port text into the selected notes
						// before closing that panel.
						modifyView.setVisibility(View.INVISIBLE);
						int Mode = mc.mode;
						if (Mode == mc.MODE_POS || Mode == mc.MODE_ZHEN) {
							PosBar.setVisibility(View.GONE);
						} else if (Mode == mc.MODE_MODSPEED) {
							speedBar.setVisibility(View.GONE);
						} else if (Mode == mc.MODE_DIVIDE) {
							divideLayout.setVisibility(View.GONE);
						} else if (Mode == mc.MODE_TYPE) {
							noteTypeView.setVisibility(View.INVISIBLE);
						} else if (Mode == mc.MODE_TEXIAO) {
							mHL.sendEmptyMessage(101);
						} else if (Mode == mc.MODE_DIR) {
							DIRView.setVisibility(View.INVISIBLE);
						} else if (Mode == mc.MODE_TIME) {
							seekBar.setVisibility(View.GONE);
						}
						VG_right.setVisibility(View.INVISIBLE);
						btn_pause.setVisibility(View.VISIBLE);
						mc.Play();
					}
				} else if (view == btn_setting) {
					// The settings dialog and its listeners are built on first open only.
					// Preview's enabled state is decided here, from whether the save file exists,
					// and later only by Save().
					if (settingDialog == null) {
						settingDialog = new ViewDialog(EditActivity.this, R.style.dialog_new);
						settingDialog.setView(R.layout.setting);
						settingDialog.setCanceledOnTouchOutside(false);
						ViewGroup tView = settingDialog.getView();
						btn_save = (Button) tView.findViewById(R.id.edit_save);
						btn_preview = (Button) tView.findViewById(R.id.edit_preview);
						ImageButton ib_help = (ImageButton) tView.findViewById(R.id.ib_help);
						if (!saveFile.exists()) {
							btn_preview.setEnabled(false);
						}
						if (isModify) {
							btn_save.setEnabled(true);
						} else {
							btn_save.setEnabled(false);
						}
						CheckBox btn_tremble = (CheckBox) tView.findViewById(R.id.edit_tremble);
						btn_tremble.setChecked(mc.zhenDong.isOn);
						btn_tremble.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean state) {
								mc.zhenDong.isOn = state;
								// Toggling vibration gives immediate feedback through
								// `playVibrate(31)` and persists the setting.
								mc.zhenDong.playVibrate(31);
								mc.zhenDong.save(EditActivity.this);
							}
						});
						cb_auto = (CheckBox) tView.findViewById(R.id.edit_auto);
						// The "preview" preference is saved as soon as it changes and is sent to
						// the preview as `preview_auto`.
						cb_auto.setChecked(Pref.loadBoolean(EditActivity.this, "preview"));
						cb_auto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								Pref.saveBoolean(EditActivity.this, "preview", isChecked);
							}
						});
						OnClickListener l = new OnClickListener() {
							@Override
							public void onClick(View v) {
								clickedBtn = v.getId();
								if (clickedBtn == R.id.edit_save) {
									Save();
								} else if (clickedBtn == R.id.edit_preview) {
									// `theme` stays 0 when song.xml is missing or has no s_theme,
									// and preview is refused in that case.
									if (theme == 0) {
										showMessage(R.string.msg_no_theme);
									} else {
										Intent intent = new Intent(EditActivity.this, CYActivity.class);
										intent.putExtra("Level", level);
										intent.putExtra("PN", projectName);
										intent.putExtra("zhen", mc.zhenDong.isOn);
										intent.putExtra("preview_time", previewTime);
										intent.putExtra("preview_auto", cb_auto.isChecked());
										// Uses a request code so onActivityResult can read back
										// `preview_time`, which is then sent again as
										// `previewTime` on the next preview.
										startActivityForResult(intent, RESULT_TO_PREVIEW);
										settingDialog.dismiss();
									}
								} else if (clickedBtn == R.id.ib_help) {
									if (helpDialog == null) {
										helpDialog = new ViewDialog(EditActivity.this, R.style.dialog_noedge);
										ListView lv = new ListView(EditActivity.this);
										// The help dialog is built once as a list of four help
										// images.
										lv.setAdapter(new MyHelpAdapter(EditActivity.this, new int[] {
												R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 }));
										helpDialog.setView(lv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
												Gravity.CENTER);
									}
									helpDialog.show();
								}
							}
						};
						btn_save.setOnClickListener(l);
						btn_preview.setOnClickListener(l);
						ib_help.setOnClickListener(l);
					}
					settingDialog.show();
					// Re-evaluated on every open because `isModify` changes between openings.
					btn_save.setEnabled(isModify);
				} else if (view == btn_more) {
					// The more dialog is built once; its two buttons open the speed and acc_ table
					// dialogs.
					if (moreDialog == null) {
						moreDialog = new ViewDialog(EditActivity.this, R.style.dialog_bottom_no_back);
						moreDialog.setView(R.layout.dlg_more);
						ViewGroup tView = moreDialog.getView();
						Button menu_speed = (Button) tView.findViewById(R.id.menu_speed);
						Button menu_accID = (Button) tView.findViewById(R.id.menu_accID);

						OnClickListener l = new OnClickListener() {
							@Override
							public void onClick(View v) {
								clickedBtn = v.getId();
								if (clickedBtn == R.id.menu_speed) {
									// `curTips` tells the shared delete/modify dialog which table
									// the selected row belongs to.
									curTips = "speed";
									if (speedDialog == null) {
										LinearLayout rl = (LinearLayout) View.inflate(EditActivity.this, R.layout.edit_speedacc, null);
										speedDialog = new Dialog(EditActivity.this, R.style.dialog_new);
										speedDialog.setContentView(rl);
										speedDialog.setCanceledOnTouchOutside(true);
										ListView listView = (ListView) rl.findViewById(R.id.edit_listView1);
										// The speed adapter lists entries newest-time first, and
										// stacking from the bottom keeps the list anchored to the
										// bottom edge.
										listView.setStackFromBottom(true);
										speedAd = new listViewAd(EditActivity.this, "speed", listView);
										listView.setAdapter(speedAd);
										listView.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
												// Tapping a row highlights it and opens the delete
												// dialog, which offers modify or delete for that
												// row.
												speedAd.setSelected(pos);
												speedAd.notifyDataSetChanged();
												if (deleteDialog == null) {
													createDeleteDialog();
												}
												deleteDialog.show();
											}
										});
										((Button) rl.findViewById(R.id.edit_add))
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View button) {
														curAction = ADD;
														// Maps the canvas scroll position to a time
														// proportionally; for example, with curLength at
														// half of TotalLength, curTime is half of TotalTime.
														// The new speed entry is inserted at this time.
														curTime = (int) (mc.TotalTime * mc.curLength / mc.TotalLength);
														if (edit_speedDialog == null) {
															createSpeedEditDialog();
														}
														showDialogOfSpeedEdit();
													}
												});
									}
									speedDialog.show();
									moreDialog.dismiss();
								} else if (clickedBtn == R.id.menu_accID) {
									// Same setup for the acc_ table, except that new rows are
									// appended at the end and carry no time.
									curTips = "acc_";
									if (accDialog == null) {
										LinearLayout rl = (LinearLayout) View.inflate(EditActivity.this, R.layout.edit_speedacc, null);
										accDialog = new Dialog(EditActivity.this, R.style.dialog_new);
										accDialog.setContentView(rl);
										accDialog.setCanceledOnTouchOutside(true);
										ListView listView = (ListView) rl.findViewById(R.id.edit_listView1);
										accAd = new listViewAd(EditActivity.this, "acc_", listView);
										listView.setAdapter(accAd);
										listView.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
												accAd.setSelected(pos);
												accAd.notifyDataSetChanged();
												if (deleteDialog == null) {
													createDeleteDialog();
												}
												deleteDialog.show();
											}
										});
										((Button) rl.findViewById(R.id.edit_add))
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View button) {
														// Acc rows have no time column, so `curTime` is not
														// updated here.
														curAction = ADD;
														if (edit_accDialog == null) {
															createAccEditDialog();
														}
														showDialogOfAccEdit();
													}
												});
									}
									accDialog.show();
									moreDialog.dismiss();
								}
							}
						};
						menu_speed.setOnClickListener(l);
						menu_accID.setOnClickListener(l);
					}
					moreDialog.show();
				} else if (view == btn_divide) {
					// Divide and clear act on the canvas; their results appear in `lv_divide`
					// through `mc.divideNoteV`.
					mc.Divide();
				} else if (view == btn_clear) {
					mc.clearDivide();
				}
			}
		};
		btn_play.setOnClickListener(btnL);
		btn_pause.setOnClickListener(btnL);
		btn_setting.setOnClickListener(btnL);
		btn_more.setOnClickListener(btnL);
		btn_divide.setOnClickListener(btnL);
		btn_clear.setOnClickListener(btnL);

		modifyView = (RadioGroup) uiView.findViewById(R.id.ui_modify);
		// The canvas mode is reset before any radio button is checked, so no tool is active at
		// start.
		mc.setMode(mc.MODE_NONE);
		other = (RadioButton) modifyView.findViewById(R.id.rb_other);
		// Divide, speed and time are taken by child position 7, 8 and 9 of the radio group, unlike
		// the others, which are taken by id.
		divide = (RadioButton) modifyView.getChildAt(7);
		Dir = (RadioButton) modifyView.findViewById(R.id.rb_dir);
		zhen = (RadioButton) modifyView.findViewById(R.id.rb_vibrate);
		pos = (RadioButton) modifyView.findViewById(R.id.rb_pos);
		modifySpeed = (RadioButton) modifyView.getChildAt(8);
		type = (RadioButton) modifyView.findViewById(R.id.rb_type);
		TeXiao = (RadioButton) modifyView.findViewById(R.id.rb_effect);
		time = (RadioButton) modifyView.getChildAt(9);
		// On check, sets the canvas mode and shows that mode's tool; on uncheck, hides it. Type,
		// direction and effect popups are shown later through mHL messages once a note is
		// selected.
		OnCheckedChangeListener ccL = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					// PosBar is shared by zhen and pos; only the arrow images and the canvas mode
					// differ between them.
					if (button == zhen || button == pos) {
						PosBar.setVisibility(View.VISIBLE);
						if (button == zhen) {
							mc.setMode(mc.MODE_ZHEN);
							btn_Up.setImageResource(R.drawable.edit_btn_up_zhen);
							btn_Down.setImageResource(R.drawable.edit_btn_down_zhen);
							btn_Left.setImageResource(R.drawable.edit_btn_left_zhen);
							btn_Right.setImageResource(R.drawable.edit_btn_right_zhen);
						} else {
							mc.setMode(mc.MODE_POS);
							btn_Up.setImageResource(R.drawable.edit_btn_up);
							btn_Down.setImageResource(R.drawable.edit_btn_down);
							btn_Left.setImageResource(R.drawable.edit_btn_left);
							btn_Right.setImageResource(R.drawable.edit_btn_right);
						}
					} else {
						if (button == modifySpeed) {
							mc.setMode(mc.MODE_MODSPEED);
							if (speedBar.getVisibility() == View.GONE) {
								speedBar.setVisibility(View.VISIBLE);
								speedBar.startAnimation(AnimationUtils.loadAnimation(EditActivity.this,
										R.anim.seek_appear));
							}
						} else if (button == divide) {
							mc.setMode(mc.MODE_DIVIDE);
							divideLayout.setVisibility(View.VISIBLE);
						} else if (button == type) {
							mc.setMode(mc.MODE_TYPE);
						} else if (button == TeXiao) {
							mc.setMode(mc.MODE_TEXIAO);
						} else if (button == Dir) {
							mc.setMode(mc.MODE_DIR);
						} else if (button == other) {
							mc.setMode(mc.MODE_OTHER);
						} else if (button == time) {
							mc.setMode(mc.MODE_TIME);
							if (seekBar.getVisibility() == View.GONE) {
								seekBar.setVisibility(View.VISIBLE);
								seekBar.setProgress(mc.getTimeSeek());
								seekBar.startAnimation(AnimationUtils.loadAnimation(EditActivity.this,
										R.anim.seek_appear));
							}
						}
					}
				} else {
					if (button == modifySpeed) {
						if (speedBar.getVisibility() == View.VISIBLE) {
							speedBar.setVisibility(View.GONE);
						}
					} else if (button == divide) {
						divideLayout.setVisibility(View.GONE);
					} else if (button == type) {
						noteTypeView.setVisibility(View.INVISIBLE);
					} else if (button == zhen) {
						// Unchecking one of zhen or pos hides PosBar only if the mode has not
						// already moved to the other, so switching between them leaves the bar up.
						if (mc.mode != mc.MODE_POS)
							PosBar.setVisibility(View.GONE);
					} else if (button == pos) {
						if (mc.mode != mc.MODE_ZHEN)
							PosBar.setVisibility(View.GONE);
					} else if (button == TeXiao) {
						// Leaving effect mode sends 101 so the typed port text is written into the
						// selected notes before the panel closes.
						mHL.sendEmptyMessage(101);
					} else if (button == Dir) {
						DIRView.setVisibility(View.INVISIBLE);
					} else if (button == time) {
						if (seekBar.getVisibility() == View.VISIBLE) {
							seekBar.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		Dir.setOnCheckedChangeListener(ccL);
		zhen.setOnCheckedChangeListener(ccL);
		modifySpeed.setOnCheckedChangeListener(ccL);
		type.setOnCheckedChangeListener(ccL);
		pos.setOnCheckedChangeListener(ccL);
		TeXiao.setOnCheckedChangeListener(ccL);
		time.setOnCheckedChangeListener(ccL);
		divide.setOnCheckedChangeListener(ccL);
		other.setOnCheckedChangeListener(ccL);

		speedBar = (SeekBar) uiView.findViewById(R.id.speedbar);
		// The progress is set before the listener is attached, so `mc.modifySpeed` is not called
		// for 50 and `speedProgress` stays 0 until the user moves the slider.
		speedBar.setProgress(50);
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mc.modifySpeed(progress);
				speedProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		seekBar = (SeekBar) uiView.findViewById(R.id.timebar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the canvas, so the progress pushed by message 3 and popUI
				// does not loop back into `modifySeek`.
				if (fromUser)
					mc.modifySeek(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		// Grid rows map key[0] to an image and key[1] to a label. `R.array.item_name_0` needs at
		// least five entries, one per image.
		String[] Item_name = getResources().getStringArray(R.array.item_name_0);
		int[] Item_image = { R.drawable.edit_pop_item, R.drawable.edit_pop_item3,
				R.drawable.edit_pop_item4, R.drawable.edit_pop_item5, R.drawable.edit_pop_item_del };
		String[] key = getResources().getStringArray(R.array.list_adapter_key);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item_image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(key[0], Item_image[i]);
			map.put(key[1], Item_name[i]);
			data.add(map);
		}
		SimpleAdapter popAdapter = new SimpleAdapter(this, data, R.layout.item, key,
				new int[] { R.id.item_image, R.id.item_text });
		noteTypeView = (GridView) uiView.findViewById(R.id.typeGrid);
		noteTypeView.setAdapter(popAdapter);
		noteTypeView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 4 is the delete item. It asks for confirmation unless `mc.isAllType3()`
				// is true; the confirm button then sets `modType` to 4.
				if (position == 4 && !mc.isAllType3()) {
					showTwoButtonDlg(R.string.del_0, android.R.string.yes, android.R.string.no);
				} else {
					noteTypeView.setVisibility(View.INVISIBLE);
					mc.modType = position;
				}
			}
		});

		String[] Item_name2 = getResources().getStringArray(R.array.item_name_dir);
		int[] Item_image2 = { R.drawable.dir1, R.drawable.dir3, R.drawable.dir7,
				R.drawable.dir9, R.drawable.edit_pop_item_del };
		ArrayList<HashMap<String, Object>> data2 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item_image2.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(key[0], Item_image2[i]);
			map.put(key[1], Item_name2[i]);
			data2.add(map);
		}
		SimpleAdapter popAdapter2 = new SimpleAdapter(this, data2, R.layout.item, key,
				new int[] { R.id.item_image, R.id.item_text });
		DIRView = (GridView) uiView.findViewById(R.id.ui_dir);
		DIRView.setAdapter(popAdapter2);
		DIRView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Grid positions 0–3 become directions 1–4, and the delete item at 4 clears to 0.
				// On save, noteVToString writes 1, 3, 7 and 9, which matches the dir1, dir3, dir7
				// and dir9 images in this grid.
				if (pos == 4) {
					mc.ChangeDIR(0);
				} else {
					mc.ChangeDIR(pos + 1);
				}
				DIRView.setVisibility(View.INVISIBLE);
			}
		});

		// Ten cells: the first nine are labelled "1" to "9" with a blank image, and the tenth has
		// no label and the delete image, because both loops stop one short of the end.
		String[] Item_name1 = new String[10];
		for (int i = 0; i < Item_name1.length - 1; i++) {
			Item_name1[i] = String.valueOf(i + 1);
		}
		int[] Item_image1 = new int[10];
		for (int i = 0; i < Item_image1.length - 1; i++) {
			Item_image1[i] = R.drawable.null_drawable;
		}
		Item_image1[Item_image1.length - 1] = R.drawable.edit_pop_item_del;

		ArrayList<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item_image1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(key[0], Item_image1[i]);
			map.put(key[1], Item_name1[i]);
			data1.add(map);
		}
		SimpleAdapter popAdapter1 = new SimpleAdapter(this, data1,
				R.layout.item_effect, key, new int[] { R.id.item_image,
						R.id.item_text });
		hdLayout = (LinearLayout) uiView.findViewById(R.id.effect);
		hdPortET = (EditText) hdLayout.getChildAt(0);
		GridView HDView = (GridView) hdLayout.getChildAt(1);
		HDView.setAdapter(popAdapter1);
		HDView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tenth cell clears the effect to 0, and the others set effects 1 to 9.
				if (pos == 9) {
					mc.setTeXiao(0);
				} else {
					mc.setTeXiao(pos + 1);
				}
				// After picking an effect, message 101 stores the port text and hides the effect
				// panel.
				mHL.sendEmptyMessage(101);
			}
		});

		PosBar = (ViewGroup) uiView.findViewById(R.id.ui_pos);
		// The arrow buttons are taken by position inside PosBar's first child, in the order up,
		// down, left, right.
		ViewGroup tVG = (ViewGroup) PosBar.getChildAt(0);
		btn_Up = (ImageButton) tVG.getChildAt(0);
		btn_Down = (ImageButton) tVG.getChildAt(1);
		btn_Left = (ImageButton) tVG.getChildAt(2);
		btn_Right = (ImageButton) tVG.getChildAt(3);

		OnTouchListener tL = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With nothing selected, the arrows do nothing and the touch passes through.
				if (mc.selectNL.size() == 0)
					return false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int Mode = mc.mode;
					if (v == btn_Up) {
						if (Mode == mc.MODE_POS) {
							// In pos mode, vertical moves refuse a multiple selection; the break
							// also skips setting the held-key flags.
							if (mc.selectNL.size() > 1) {
								showMessage(R.string.msg_change_pos);
								break;
							} else if (speedProgress == 100)
								mc.ChangePos(-1, true);
						} else if (Mode == mc.MODE_ZHEN) {
							// Zhen adjustments: up adds 10, down subtracts 10, left subtracts 1
							// and right adds 1. Down, left and right adjust zhen time in any mode
							// other than pos, whereas up does so only in zhen mode.
							mc.modifyZhenTime(10);
						}
						// Each press resets `LongClickedCount` to 10 along with its held-key flag.
						LongClickedCount = 10;
						btn_up_DownKey = true;
					} else if (v == btn_Down) {
						if (Mode == mc.MODE_POS) {
							if (mc.selectNL.size() > 1) {
								showMessage(R.string.msg_change_pos);
								break;
							} else if (speedProgress == 100)
								mc.ChangePos(1, true);
						} else {
							mc.modifyZhenTime(-10);
						}
						LongClickedCount = 10;
						btn_Down_DownKey = true;
					} else if (v == btn_Left) {
						if (Mode == mc.MODE_POS) {
							mc.ChangePos(-1, false);
						} else {
							mc.modifyZhenTime(-1);
						}
						LongClickedCount = 10;
						btn_Left_DownKey = true;
					} else if (v == btn_Right) {
						if (Mode == mc.MODE_POS) {
							mc.ChangePos(1, false);
						} else {
							mc.modifyZhenTime(1);
						}
						LongClickedCount = 10;
						btn_Right_DownKey = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					btn_up_DownKey = false;
					btn_Down_DownKey = false;
					btn_Right_DownKey = false;
					btn_Left_DownKey = false;
					break;
				}
				// Always returns false, so the button's own pressed-state handling still runs.
				return false;
			}
		};
		btn_Up.setOnTouchListener(tL);
		btn_Down.setOnTouchListener(tL);
		btn_Left.setOnTouchListener(tL);
		btn_Right.setOnTouchListener(tL);

		// The canvas is added first, so uiView draws over it.
		main.addView(mc);
		main.addView(uiView);
		// loadFile runs after the canvas exists because it calls `mc.setMusic` and reads
		// `mc.TotalTime`. It returns null when the level file is missing, and that null goes
		// straight to createNotes.
		mc.createNotes(loadFile());
		System.gc();
	}

	ViewDialog twoButtonDlg, moreDialog, messageDlg_title, messageDlg,
			settingDialog, helpDialog;
	@SuppressWarnings("deprecation")
	private void showTwoButtonDlg(int res, int left, int right) {
		if (twoButtonDlg == null) {
			twoButtonDlg = new ViewDialog(this, R.style.dialog_noedge);
			twoButtonDlg.setView(R.layout.dlg_two_button);
			ViewGroup tButtons = (ViewGroup) twoButtonDlg.getView().getChildAt(1);
			((Button) (tButtons.getChildAt(0)))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tt = twoButtonDlg.tag;
							if (tt == -1) {
								// Replace confirmed: the file is overwritten, and the unsaved
								// state clears only if the write succeeded.
								if (saveFile(mc.noteV, saveFile)) {
									isModify = false;
									btn_save.setEnabled(isModify);
								}
							} else if (tt == R.string.edit_exit_title) {
								// Exit confirmed while unsaved: TYPE 2 reopens TwoActivity with
								// this project before finishing, and other types just finish.
								if (TYPE == 2) {
									Intent intent = new Intent(EditActivity.this,
											TwoActivity.class);
									intent.putExtra("NewOrOpen", R.string.sd_open);
									intent.putExtra("PN", projectName);
									startActivity(intent);
								}
								finish();
							} else if (tt == R.string.del_0) {
								noteTypeView.setVisibility(View.INVISIBLE);
								mc.modType = 4;
							} else if (tt == -2) {
								// For the divide choice, the left button sets `addNote` to 2 and
								// the right button sets it to 4.
								mc.addNote = 2;
							}
							twoButtonDlg.dismiss();
						}
					});
			((Button) (tButtons.getChildAt(1)))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (twoButtonDlg.tag == -2) {
								mc.addNote = 4;
							}
							twoButtonDlg.dismiss();
						}
					});
		}
		twoButtonDlg.tag = res;
		ViewGroup tButtons = (ViewGroup) twoButtonDlg.getView().getChildAt(1);
		((Button) tButtons.getChildAt(0)).setText(left);
		((Button) tButtons.getChildAt(1)).setText(right);
		// Non-negative values are string resource ids, -1 uses the prebuilt save message, and any
		// other negative value clears the text.
		if (res >= 0) {
			twoButtonDlg.getMessageTextView().setText(res);
		} else if (res == -1) {
			twoButtonDlg.getMessageTextView().setText(saveMessage);
		} else {
			twoButtonDlg.getMessageTextView().setText(null);
		}
		twoButtonDlg.show();
	}

	/**
	 * An existing file needs confirmation through the -1 dialog. A first save writes directly and
	 * also enables preview, which was disabled because no file existed.
	 */
	private void Save() {
		if (saveFile.exists()) {
			showTwoButtonDlg(-1, R.string.tips_replace, android.R.string.cancel);
		} else if (saveFile(mc.noteV, saveFile)) {
			isModify = false;
			btn_save.setEnabled(isModify);
			btn_preview.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		// `getParent` being non-null means the canvas was attached in onCreate; playback is paused
		// and the editing UI restored before leaving.
		if (mc != null && mc.getParent() != null) {
			if (mc.isPlaying) {
				mc.Pause();
				popUI();
			}
		}
		super.onPause();
	}

	ListView lv_divide;

	/**
	 * Lists the divide notes newest first, showing each note's time as m:ss with a small icon for
	 * its type.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext = null;
		ArrayList<Note_edit> data;

		public MyAdapter(Context context, ArrayList<Note_edit> notes) {
			mContext = context;
			data = notes;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_divide, parent, false);
			}
			// Position 0 shows the last element; for example, with three notes, position 0 shows
			// index 2.
			Note_edit tempN = data.get(data.size() - 1 - pos);
			ViewGroup tView = (ViewGroup) view;
			TextView tv = (TextView) tView.getChildAt(1);
			tv.setText(getFM(tempN.MediaTime));

			ImageView iv = (ImageView) tView.getChildAt(0);
			int tt = tempN.type;
			// Types 0, 1 and 3 get their own icons, and other types set no image on the row.
			if (tt == 0) {
				iv.setImageResource(R.drawable.note_small1);
			} else if (tt == 1) {
				iv.setImageResource(R.drawable.note_small2);
			} else if (tt == 3) {
				iv.setImageResource(R.drawable.note_small3);
			}
			return view;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Request code used to recognise the preview result in onActivityResult.
	 */
	private final int RESULT_TO_PREVIEW = 1;
	Button btn_divide;
	EditText hdPortET;
	ViewGroup divideLayout;

	private int previewTime;
	int TYPE;
	CheckBox cb_auto;

	/**
	 * Shared by every instance of this activity and cleared in onCreate. Edits set it, a
	 * successful save clears it, and it drives the save button and the Back confirmation.
	 */
	static boolean isModify;

	/**
	 * Reuses one message dialog, replacing its text on each call.
	 */
	public void showMessage(int textID) {
		if (messageDlg == null) {
			messageDlg = new ViewDialog(this, R.style.dialog_noedge);
			messageDlg.setView(R.layout.dlg_message);
		}
		messageDlg.getMessageTextView().setText(textID);
		messageDlg.show();
	}

	/**
	 * Titled variant whose body is a time formatted with getFM, used by the save checks to point
	 * at the offending note.
	 */
	private void showMessage(int title, int time) {
		if (messageDlg_title == null) {
			messageDlg_title = new ViewDialog(this, R.style.dialog_noedge_title);
			messageDlg_title.setView(R.layout.dlg_message);
		}
		messageDlg_title.setTitle(title);
		messageDlg_title.getMessageTextView().setText(getFM(time));
		messageDlg_title.show();
	}

	@Override
	public void onDestroy() {
		if (mc != null) {
			mc.Destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_TO_PREVIEW) {
			// Reads the preview's last time, defaulting to 0 when the extra is absent, so the next
			// preview can be started from it.
			previewTime = data.getIntExtra("preview_time", 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Starts as handled, so Back cases that fall through (such as an unknown TYPE) consume the
		// key without closing the activity.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With settings showing, Back is left to the default handling, which closes the
			// dialog.
			if (settingDialog != null && settingDialog.isShowing()) {
				handled = super.onKeyDown(keyCode, msg);
			} else if (!isModify) {
				if (mc.isPlaying) {
					mc.Pause();
					popUI();
				} else {
					// With no unsaved edits and nothing playing, Back leaves according to TYPE.
					if (TYPE == 0 || TYPE == 1) {
						handled = super.onKeyDown(keyCode, msg);
					} else if (TYPE == 2) {
						Intent intent = new Intent(EditActivity.this, TwoActivity.class);
						intent.putExtra("NewOrOpen", R.string.sd_open);
						intent.putExtra("PN", projectName);
						startActivity(intent);
						finish();
					}
				}
			} else {
				// With unsaved edits, Back pauses playback and asks for exit confirmation; the
				// confirm button of showTwoButtonDlg finishes.
				if (mc.isPlaying) {
					mc.Pause();
					popUI();
				}
				showTwoButtonDlg(R.string.edit_exit_title, android.R.string.ok,
						android.R.string.cancel);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys always adjust the music stream and show the system volume UI, and
			// returning true stops the default volume handling.
			if (mc != null) {
				mc.Sound.mAudioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mc != null) {
				mc.Sound.mAudioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
		} else
			handled = super.onKeyDown(keyCode, msg);
		return handled;
	}

	/**
	 * Main-thread handler keyed by `msg.what`. Codes 1, 100 and 104 place the type, effect and
	 * direction popups beside the last selected note; 2, 101 and 105 close them; 3 syncs the time
	 * bar; 11 and 12 clear list highlights.
	 */
	Handler mHL = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Button bnt = new Button(EditActivity.this);
				bnt.setFocusable(false);
				popUI();
			} else if (msg.what == 1) {
				// Horizontal placement by the note's `trackID`: 0 sits just right of the modify
				// bar, 1 is centred, 2 is right-aligned minus the modify bar's width, and 3 is
				// flush right. Other track ids keep the previous margin.
				Note_edit tempNote = mc.selectNL.get(mc.selectNL.size() - 1);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noteTypeView
						.getLayoutParams();
				int trackID = tempNote.trackID;
				if (trackID == 0) {
					lp.leftMargin = modifyView.getWidth();
				} else if (trackID == 1) {
					lp.leftMargin = (Tools_edit.SW - lp.width) / 2;
				} else if (trackID == 2) {
					lp.leftMargin = Tools_edit.SW - lp.width - modifyView.getWidth();
				} else if (trackID == 3) {
					lp.leftMargin = Tools_edit.SW - lp.width;
				}
				// Anchors on the end of a note when `SelectedIndex` is 2, otherwise on its start.
				// If the space below is smaller than the popup, it opens above. Example: SH 800,
				// tempY 700, noteH 40, height 200 gives 800−700−40 = 60 < 200, so topMargin is
				// 500.
				if (tempNote.SelectedIndex == 2) {
					float tempY = mc.curLength + tempNote.endy - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				} else {
					float tempY = mc.curLength + tempNote.y - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				}
				noteTypeView.setLayoutParams(lp);
				if (!noteTypeView.isShown()) {
					noteTypeView.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 2) {
				noteTypeView.setVisibility(View.INVISIBLE);
			} else if (msg.what == 3) {
				seekBar.setProgress(mc.getTimeSeek());
			} else if (msg.what == 10) {
				if (mc != null) {
					mc.Destroy();
				}
			} else if (msg.what == 11) {
				speedAd.setSelected(-1);
				speedAd.notifyDataSetChanged();
			} else if (msg.what == 12) {
				accAd.setSelected(-1);
				accAd.notifyDataSetChanged();
			} else if (msg.what == 100) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hdLayout
						.getLayoutParams();
				Note_edit tempNote = mc.selectNL.get(mc.selectNL.size() - 1);
				if (tempNote.SelectedIndex == 2) {
					float tempY = mc.curLength + tempNote.endy - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				} else {
					float tempY = mc.curLength + tempNote.y - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				}
				hdLayout.setLayoutParams(lp);
				if (!hdLayout.isShown()) {
					hdLayout.setVisibility(View.VISIBLE);
				}
				// The port field is filled from the note and shown only when its start is
				// selected; it is hidden for the end.
				hdPortET.setText(tempNote.hdPorts);
				if (tempNote.SelectedIndex == 2) {
					hdPortET.setVisibility(View.GONE);
				} else if (tempNote.SelectedIndex == 1) {
					hdPortET.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 101) {
				// Writes the port text into every selected note that has an effect and marks the
				// chart modified. Empty text stores null, and notes without an effect have their
				// ports cleared.
				for (int i = mc.selectNL.size() - 1; i >= 0; i--) {
					Note_edit tempNote = mc.selectNL.get(i);
					if (tempNote.effID > 0) {
						String tempS = null;
						if (hdPortET.getText().length() > 0) {
							tempS = hdPortET.getText().toString();
						}
						tempNote.hdPorts = tempS;
						isModify = true;
					} else {
						tempNote.hdPorts = null;
					}
				}
				hdLayout.setVisibility(View.INVISIBLE);
			} else if (msg.what == 103) {
				// Asks the user to split by 2 or 4; the answer reaches the canvas as `addNote`.
				showTwoButtonDlg(-2, R.string.btn_2divide, R.string.btn_4divide);
			} else if (msg.what == 104) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) DIRView
						.getLayoutParams();
				Note_edit tempNote = mc.selectNL.get(mc.selectNL.size() - 1);
				if (tempNote.SelectedIndex == 2) {
					float tempY = mc.curLength + tempNote.endy - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				} else {
					float tempY = mc.curLength + tempNote.y - mc.noteH / 2;
					if (Tools_edit.SH - tempY - mc.noteH < lp.height) {
						lp.topMargin = (int) (tempY - lp.height);
					} else {
						lp.topMargin = (int) tempY + mc.noteH;
					}
				}
				DIRView.setLayoutParams(lp);
				if (!DIRView.isShown()) {
					DIRView.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 105) {
				DIRView.setVisibility(View.INVISIBLE);
			} else if (msg.what == 110) {
				showMessage(R.string.msg_moveLimit);
			}
		}
	};
	int LongClickedCount, clickedBtn;
	/**
	 * Values for `curAction`, used by the speed and acc edit dialogs to decide between updating
	 * the selected row and inserting a new one.
	 */
	final int MODIFY = 100, ADD = 101;

	/**
	 * Builds the level XML from the notes, speed table and acc_ table, or returns null to stop the
	 * save. Notes on the same track closer than 31 apart, or a note with other 1 whose end comes
	 * within 31 of a later note on its track, abort with a message at that time. A port string
	 * that does not start with a digit also aborts.
	 */
	public String noteVToString(ArrayList<Note_edit> noteV,
			ArrayList<int[]> speed, ArrayList<float[]> acc_) {
		// Called before the checks, so the neighbour comparison and the link indices written below
		// both use the list order it leaves.
		Tools_edit.smallToBig(noteV);
		int errorTime = -1;
		for (int i = 0; i < noteV.size() - 1; i++) {
			Note_edit temp1 = noteV.get(i);
			Note_edit temp2 = noteV.get(i + 1);
			if (temp1.trackID == temp2.trackID) {
				if (Math.abs(temp1.MediaTime - temp2.MediaTime) < 31) {
					errorTime = temp1.MediaTime;
					break;
				}
			}
			// Compares this note's end time against every later note on the same track; the inner
			// break only ends this scan, and the check below ends the outer one.
			if (temp1.other == 1) {
				for (int j = i + 1; j < noteV.size(); j++) {
					Note_edit temp21 = noteV.get(j);
					if (temp1.trackID == temp21.trackID) {
						if (Math.abs(temp1.endMediaTime - temp21.MediaTime) < 31) {
							errorTime = temp1.MediaTime;
							break;
						}
					}
				}
			}
			if (errorTime >= 0)
				break;
		}
		if (errorTime < 0) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			try {
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "root");

				StringBuffer tempSB = new StringBuffer();
				int[] data;
				serializer.startTag("", "int-array");
				serializer.attribute("", "name", SPEED);
				// An empty speed table gets a default row {100, 0, 0} added to the caller's list,
				// so the file always has one speed item and the added row stays in memory.
				if (speed.size() == 0) {
					int[] defaultSpeed = new int[3];
					defaultSpeed[0] = 100;
					speed.add(defaultSpeed);
				}
				// Each row is joined with commas; for example, {100, 0, 5000} becomes
				// "100,0,5000".
				for (int i = 0; i < speed.size(); i++) {
					serializer.startTag("", "item");
					data = speed.get(i);
					for (int k = 0; k < data.length; k++) {
						tempSB.append(data[k]);
						if (k < data.length - 1) {
							tempSB.append(",");
						}
					}
					serializer.text(tempSB.toString());
					tempSB.delete(0, tempSB.length());
					serializer.endTag("", "item");
				}
				serializer.endTag("", "int-array");

				// The acc_ array is written only when it has rows, and loadFile accepts its
				// absence.
				if (acc_.size() > 0) {
					serializer.startTag("", "float-array");
					serializer.attribute("", "name", ACC_);
					for (int i = 0; i < acc_.size(); i++) {
						serializer.startTag("", "item");
						float[] data1 = acc_.get(i);
						for (int k = 0; k < data1.length; k++) {
							tempSB.append(data1[k]);
							if (k < data1.length - 1) {
								tempSB.append(",");
							}
						}
						serializer.text(tempSB.toString());
						tempSB.delete(0, tempSB.length());
						serializer.endTag("", "item");
					}
					serializer.endTag("", "float-array");
				}

				serializer.startTag("", "NoteData");
				for (int i = 0; i < noteV.size(); i++) {
					Note_edit tempN = noteV.get(i);
					serializer.startTag("", "Note");

					// Notes with planeID 1 have their track id written shifted by 4; for example,
					// track 2 is written as tID "6".
					if (tempN.planeID == 1) {
						serializer.attribute("", "tID", String.valueOf(tempN.trackID + 4));
					} else {
						serializer.attribute("", "tID", String.valueOf(tempN.trackID));
					}
					serializer.attribute("", "mt", String.valueOf(tempN.MediaTime));
					// The end time is written only for notes with other above 0, and other itself
					// is written whenever it is positive.
					if (tempN.endMediaTime > 0 && tempN.other > 0) {
						serializer.attribute("", "emt",
								String.valueOf(tempN.endMediaTime));
					}
					if (tempN.other > 0) {
						serializer.attribute("", "other", String.valueOf(tempN.other));
					}
					if (tempN.type > 0) {
						// A type 2 note with neither sync nor head link is changed to type 0 in
						// memory and written as type "0".
						if (tempN.type == 2 && tempN.SyncLink == null
								&& tempN.headLink == null) {
							tempN.type = 0;
						}
						serializer.attribute("", "type", String.valueOf(tempN.type));
					}
					if (tempN.effID > 0) {
						serializer.attribute("", "effID", String.valueOf(tempN.effID));
					}
					if (tempN.hdPorts != null) {
						// Only the first character is tested. A failure shows an alert whose
						// button label is the note's time and returns null, so nothing is written.
						if (!tempN.hdPorts.substring(0, 1).matches("[0-9]+")) {
							new AlertDialog.Builder(this)
									.setTitle("Port数据有错误")
									.setPositiveButton(String.valueOf(tempN.MediaTime),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
												}
											}).show();
							return null;
						}
						serializer.attribute("", "hdPorts", tempN.hdPorts);
					}
					if (tempN.endEffID > 0) {
						serializer
								.attribute("", "eeffID", String.valueOf(tempN.endEffID));
					}
					if (tempN.tlID > 0) {
						serializer.attribute("", "tlID", String.valueOf(tempN.tlID));
					}
					if (tempN.accID > 0) {
						serializer.attribute("", "accID", String.valueOf(tempN.accID));
					}
					if (tempN.clickEffID > 0) {
						serializer.attribute("", "cEffID",
								String.valueOf(tempN.clickEffID));
					}
					if (tempN.planeID != 0) {
						serializer.attribute("", "pID", String.valueOf(tempN.planeID));
					}
					// Vibration on a type 3 note shows a warning at that time but is still saved.
					if (tempN.zhenTime > 0) {
						if (tempN.type == 3) {
							showMessage(R.string.warning_save1, tempN.MediaTime);
						}
						serializer.attribute("", "zhen", String.valueOf(tempN.zhenTime));
					}
					if (tempN.endZhenTime > 0) {
						if (tempN.type == 3) {
							showMessage(R.string.warning_save1, tempN.endMediaTime);
						}
						serializer.attribute("", "eZhen",
								String.valueOf(tempN.endZhenTime));
					}

					// Links are stored as positions in this list: head and sync links are searched
					// before the note, and end links after it. A target outside that range leaves
					// the attribute out.
					if (tempN.headLink != null) {
						for (int k = i - 1; k >= 0; k--) {
							if (tempN.headLink == noteV.get(k)) {
								serializer.attribute("", "hLink", String.valueOf(k));
								break;
							}
						}
					}
					if (tempN.endLink != null) {
						for (int k = i + 1; k < noteV.size(); k++) {
							if (tempN.endLink == noteV.get(k)) {
								serializer.attribute("", "eLink", String.valueOf(k));
								break;
							}
						}
					}
					if (tempN.SyncLink != null) {
						for (int k = i - 1; k >= 0; k--) {
							if (tempN.SyncLink == noteV.get(k)) {
								serializer.attribute("", "sLink", String.valueOf(k));
								break;
							}
						}
					}
					if (tempN.dir != 0) {
						// Stored directions 1–4 are written as 1, 3, 7 and 9: 2 becomes 3, 3
						// becomes 7, 4 becomes 9, and 1 is written unchanged.
						byte tDir = tempN.dir;
						if (tDir == 2) {
							tDir = 3;
						} else if (tDir == 3) {
							tDir = 7;
						} else if (tDir == 4) {
							tDir = 9;
						}
						serializer.attribute("", "dir", String.valueOf(tDir));
					}
					serializer.endTag("", "Note");
				}
				serializer.endTag("", "NoteData");

				serializer.endTag("", "root");
				serializer.endDocument();
				return writer.toString();
			} catch (Exception e) {
				// Serializer failures surface as unchecked exceptions rather than a false save
				// result.
				throw new RuntimeException(e);
			}
		} else {
			showMessage(R.string.warning_save3, errorTime);// 数据有重复
		}
		return null;
	}

	private final String NULL = "";

	/**
	 * A null message, which is how noteVToString reports failed checks, returns false without
	 * touching the file. I/O errors are printed and also return false.
	 */
	private boolean StringToFile(File file, String message) {
		boolean success;

		if (message == null) {
			success = false;
		} else {
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				DataOutputStream dos = new DataOutputStream(fos);
				try {
					dos.write(message.getBytes());
					dos.flush();
				} finally {
					dos.close();
				}
				fos.close();
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	public boolean saveFile(ArrayList<Note_edit> noteV, File file) {
		// Without the card check passing, the short-circuit skips noteVToString, so no check
		// messages appear and nothing is written.
		if (CY_EditActivity.HaveSDCard(EditActivity.this) == true
				&& StringToFile(file, noteVToString(noteV, speedList, acc_List))) {
			System.gc();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads song.xml for the theme and music, then `<readLv>.xml` for speeds, acc_ rows and notes.
	 * Both tables are recreated before reading, so they exist even when the level file is missing;
	 * in that case speed gets a default row and null is returned.
	 */
	public ArrayList<NoteData_edit> loadFile() {
		if (readLv == -1)
			readLv = level;
		SAXParser parser = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		File song_xml = new File(projectPath + "/song.xml");
		if (song_xml.exists()) {
			Sax_Array_edit Handler = new Sax_Array_edit();
			try {
				parser.parse(song_xml, Handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A song.xml that could not be read leaves theme 0, no theme picked.
			if (Handler.getData("s_theme") != null)
				theme = Integer.parseInt((String) Handler.getData("s_theme"));
			// The music is set before `mc.TotalTime` is read below for the s_time fallback.
			mc.setMusic(projectPath + "/" + "edit.w");
			HashMap<String, String> tempHM = new HashMap<String, String>();
			// song.xml without s_time gets one written back, formatted by getFM.
			if (Handler.getData("s_time") == null) {
				tempHM.put("s_time", getFM(mc.TotalTime));
			}
			if (tempHM.size() > 0) {
				Tools_edit.UpdateXml(tempHM, song_xml);
			}
		}
		speedList = new ArrayList<int[]>();
		acc_List = new ArrayList<float[]>();
		File file_xml = new File(projectPath + "/" + readLv + ".xml");
		if (file_xml.exists()) {
			Sax_Note_edit Handler = new Sax_Note_edit(Sax_Note_edit.IN_EDIT);
			try {
				FileInputStream stream = new FileInputStream(file_xml);
				parser.parse(stream, Handler);
				stream.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The speed array is assumed present in any level file, while the acc_ array may be
			// absent.
			int[][] tempI = (int[][]) Handler.getData(SPEED);
			for (int i = 0; i < tempI.length; i++) {
				speedList.add(tempI[i]);
			}
			float[][] temptemp = (float[][]) Handler.getData(ACC_);
			if (temptemp != null) {
				for (int i = 0; i < temptemp.length; i++) {
					acc_List.add(temptemp[i]);
				}
			}
			return Handler.getNoteDataV();
		} else {
			int[] defaultSpeed = new int[3];
			defaultSpeed[0] = 100;
			speedList.add(defaultSpeed);
		}
		return null;
	}

	/**
	 * Formats milliseconds as m:ss; for example, 125000 gives 125 seconds, so 2 minutes and 5
	 * seconds, "2:05".
	 */
	public String getFM(int l) {
		int i = l / 1000;
		if (i % 60 < 10) {
			return i / 60 + ":0" + i % 60;
		} else
			return i / 60 + ":" + i % 60;
	}

	/**
	 * Formats milliseconds as m:ss:mmm; for example, 65007 gives ":007" and 65 seconds, so
	 * "1:05:007".
	 */
	public String getFM_all(int l) {
		String mSStr;
		int mSecond = l % 1000;
		if (mSecond < 10) {
			mSStr = ":00" + mSecond;
		} else if (mSecond < 100) {
			mSStr = ":0" + mSecond;
		} else
			mSStr = ":" + mSecond;
		int i = l / 1000;
		if (i % 60 < 10) {
			return i / 60 + ":0" + i % 60 + mSStr;
		} else
			return i / 60 + ":" + i % 60 + mSStr;
	}

	/**
	 * Also the values of `curTips` and listViewAd's `tips`, which are compared with ==; the same
	 * string literals are used there, and Java interns literals.
	 */
	final private String SPEED = "speed";
	final private String ACC_ = "acc_";

	Dialog speedDialog, edit_speedDialog, edit_accDialog, accDialog, deleteDialog;
	EditText[] speed_editText, acc_editText;
	listViewAd speedAd, accAd;
	ArrayList<float[]> acc_List;

	String curTips;

	/**
	 * The OK button requires a non-zero first field, and an empty second field counts as 0. Modify
	 * changes only the first two values of the selected row and keeps its time; add inserts a row
	 * at `curTime`.
	 */
	private void createSpeedEditDialog() {
		if (edit_speedDialog == null) {
			LinearLayout addLayout = (LinearLayout) View.inflate(this,
					R.layout.edit_speed_add, null);
			speed_editText = new EditText[] {
					(EditText) addLayout.getChildAt(0),
					(EditText) addLayout.getChildAt(1) };

			edit_speedDialog = new Dialog(this, R.style.dialog_new);
			edit_speedDialog.setContentView(addLayout);
			Window w = edit_speedDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = (int) (200 * Tools_edit.SCALE);
			lp.height = LayoutParams.WRAP_CONTENT;
			w.setAttributes(lp);
			((Button) addLayout.findViewById(R.id.speed_ok))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int tSpeed = 0;
							Editable tT = speed_editText[0].getText();
							if (tT.length() > 0) {
								tSpeed = Integer.parseInt(tT.toString());
							}
							// Zero or empty speed keeps the dialog open and shows a message.
							if (tSpeed == 0) {
								showMessage(R.string.speed_null);
							} else {
								isModify = true;
								if (curAction == MODIFY) {
									speedList.get(speedAd.getCurIndex())[0] = tSpeed;
									if (speed_editText[1].getText().length() == 0) {
										speedList.get(speedAd.getCurIndex())[1] = 0;
									} else {
										speedList.get(speedAd.getCurIndex())[1] = Integer
												.parseInt(speed_editText[1].getText()
														.toString());
									}
								} else if (curAction == ADD) {
									// Finds the last row whose time is at most `curTime` and
									// inserts after it, keeping times ascending. Example: times
									// [0, 5000, 9000] with curTime 6000 stop at i = 1, so the row
									// goes to index 2.
									int i;
									for (i = speedList.size() - 1; i >= 0; i--) {
										if (speedList.get(i)[2] <= curTime) {
											break;
										}
									}
									speedList.add(
											(i + 1),
											new int[] {
													tSpeed,
													speed_editText[1].getText().length() == 0 ? 0
															: Integer.parseInt(speed_editText[1]
																	.getText().toString()),
													curTime });
									// Converts to the reversed display position. With four rows
									// and insertion at index 2, the selected row is 4−1−2 = 1, and
									// getCurIndex maps it back to 2.
									speedAd.setSelected(speedList.size() - 1 - (i + 1));
									speedAd.mLV.smoothScrollToPosition(speedAd.selectIndex);
								}
								speedAd.notifyDataSetChanged();
								edit_speedDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Builds the acc_ edit dialog from eight fields at layout children 0–2, 4–6, 8 and 9; the
	 * other children are skipped. Empty fields count as 0. Modify overwrites all eight values of
	 * the selected row, and add appends a row and selects it.
	 */
	private void createAccEditDialog() {
		LinearLayout addLayout = (LinearLayout) View.inflate(this,
				R.layout.edit_acc_add, null);
		acc_editText = new EditText[] { (EditText) addLayout.getChildAt(0),
				(EditText) addLayout.getChildAt(1), (EditText) addLayout.getChildAt(2),
				(EditText) addLayout.getChildAt(4), (EditText) addLayout.getChildAt(5),
				(EditText) addLayout.getChildAt(6), (EditText) addLayout.getChildAt(8),
				(EditText) addLayout.getChildAt(9) };

		edit_accDialog = new Dialog(this, R.style.dialog_new);
		edit_accDialog.setContentView(addLayout);
		Window w = edit_accDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = (int) (200 * Tools_edit.SCALE);
		lp.height = LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
		((Button) addLayout.findViewById(R.id.acc_ok))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any OK marks the chart modified, even if no value changed.
						isModify = true;
						if (curAction == MODIFY) {
							for (int i = 0; i < acc_editText.length; i++) {
								if (acc_editText[i].getText().length() == 0) {
									acc_List.get(accAd.getCurIndex())[i] = 0;
								} else
									acc_List.get(accAd.getCurIndex())[i] = Float
											.parseFloat(acc_editText[i].getText()
													.toString());
							}
						} else if (curAction == ADD) {
							acc_List.add(new float[] {
									acc_editText[0].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[0].getText()
													.toString()),
									acc_editText[1].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[1].getText()
													.toString()),
									acc_editText[2].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[2].getText()
													.toString()),
									acc_editText[3].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[3].getText()
													.toString()),
									acc_editText[4].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[4].getText()
													.toString()),
									acc_editText[5].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[5].getText()
													.toString()),
									acc_editText[6].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[6].getText()
													.toString()),
									acc_editText[7].getText().length() == 0 ? 0
											: Float.parseFloat(acc_editText[7].getText()
													.toString()) });
							accAd.setSelected(acc_List.size() - 1);
							accAd.mLV.smoothScrollToPosition(accAd.selectIndex);
						}
						accAd.notifyDataSetChanged();
						edit_accDialog.dismiss();
					}
				});
	}

	/**
	 * Add clears both fields. Modify fills them from the selected row, showing 0 as empty, so
	 * saving an untouched empty second field writes 0 back.
	 */
	private void showDialogOfSpeedEdit() {
		if (curAction == ADD) {
			for (int i = 0; i < speed_editText.length; i++) {
				speed_editText[i].setText("");
			}
		} else if (curAction == MODIFY) {
			for (int i = 0; i < speed_editText.length; i++) {
				int tt = speedList.get(speedAd.getCurIndex())[i];
				if (tt == 0) {
					speed_editText[i].setText("");
				} else
					speed_editText[i].setText(Integer.toString(tt));
			}
		}
		edit_speedDialog.show();
	}

	/**
	 * Add starts every field at "0.0", and modify fills them from the selected acc_ row. `tempL`
	 * is only assigned when `curTips` is ACC_.
	 */
	private void showDialogOfAccEdit() {
		if (curAction == ADD) {
			for (int i = 0; i < acc_editText.length; i++) {
				acc_editText[i].setText("0.0");
			}
		} else if (curAction == MODIFY) {
			ArrayList<float[]> tempL = null;
			if (curTips == ACC_) {
				tempL = acc_List;
			}
			for (int i = 0; i < acc_editText.length; i++) {
				acc_editText[i].setText(Float.toString(tempL.get(accAd.getCurIndex())[i]));
			}
		}
		edit_accDialog.show();
	}

	/**
	 * One dialog serves both tables, using `curTips` to decide which. The first button reopens the
	 * row in its edit dialog with `curAction` set to MODIFY. The second only raises a delete flag
	 * on the canvas and marks the chart modified; no list row is removed here.
	 */
	private void createDeleteDialog() {
		if (deleteDialog == null) {
			LinearLayout view = (LinearLayout) View.inflate(this,
					R.layout.dlg_edit_delete, null);
			deleteDialog = new Dialog(this, R.style.dialog_noedge);
			deleteDialog.setContentView(view);
			Window w = deleteDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = (int) (230 * Tools_edit.SCALE);
			lp.height = LayoutParams.WRAP_CONTENT;
			w.setAttributes(lp);
			deleteDialog.setCanceledOnTouchOutside(true);
			((Button) view.getChildAt(0)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					curAction = MODIFY;
					if (curTips == SPEED) {
						if (edit_speedDialog == null) {
							createSpeedEditDialog();
						}
						showDialogOfSpeedEdit();
					} else if (curTips == ACC_) {
						if (edit_accDialog == null) {
							createAccEditDialog();
						}
						showDialogOfAccEdit();
					}
					deleteDialog.dismiss();
				}
			});
			((Button) view.getChildAt(1)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isModify = true;
					if (curTips == SPEED) {
						mc.isSpeedDel = true;
					} else if (curTips == ACC_) {
						mc.isAcc_Del = true;
					}
					deleteDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Level whose file is read at startup; -1 means the edited level.
	 */
	int readLv;

	/**
	 * Adapter shared by the speed and acc_ list dialogs, with `tips` choosing the table. Speed
	 * rows are shown newest-time first and acc_ rows in list order with their index. `selectIndex`
	 * is a display position that is highlighted and translated back by getCurIndex.
	 */
	class listViewAd extends BaseAdapter {
		private Context mContext = null;
		private int selectIndex = -1;
		String tips;
		ListView mLV;

		public listViewAd(Context context, String tip, ListView lv) {
			this.mContext = context;
			this.tips = tip;
			this.mLV = lv;
		}

		public void setSelected(int pos) {
			selectIndex = pos;
		}

		@Override
		public int getCount() {
			if (tips == SPEED) {
				return speedList.size();
			} else if (tips == ACC_) {
				return acc_List.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			LinearLayout rel = null;
			if (convertView != null) {
				rel = (LinearLayout) convertView;
			} else if (tips == SPEED) {
				rel = (LinearLayout) View.inflate(EditActivity.this,
						R.layout.edit_speed_item, null);
			} else if (tips == ACC_) {
				rel = (LinearLayout) View.inflate(EditActivity.this,
						R.layout.edit_acc_item, null);
			}
			int[] data;
			float[] data1;
			if (tips == SPEED) {
				// Reversed lookup: display position 0 is the last speed row. The time column uses
				// getFM_all.
				data = speedList.get(speedList.size() - 1 - pos);
				((TextView) rel.findViewById(R.id.speed_tv1))
						.setText(Integer.toString(data[0]));
				((TextView) rel.findViewById(R.id.speed_tv2))
						.setText(Integer.toString(data[1]));
				((TextView) rel.findViewById(R.id.speed_tv3))
						.setText(getFM_all(data[2]));
			} else if (tips == ACC_) {
				data1 = acc_List.get(pos);
				((TextView) rel.findViewById(R.id.acc_tv9)).setText(Integer.toString(pos));
				((TextView) rel.findViewById(R.id.acc_tv1)).setText(Float
						.toString(data1[0]));
				((TextView) rel.findViewById(R.id.acc_tv2)).setText(Float
						.toString(data1[1]));
				((TextView) rel.findViewById(R.id.acc_tv3)).setText(Float
						.toString(data1[2]));
				((TextView) rel.findViewById(R.id.acc_tv4)).setText(Float
						.toString(data1[3]));
				((TextView) rel.findViewById(R.id.acc_tv5)).setText(Float
						.toString(data1[4]));
				((TextView) rel.findViewById(R.id.acc_tv6)).setText(Float
						.toString(data1[5]));
				((TextView) rel.findViewById(R.id.acc_tv7)).setText(Float
						.toString(data1[6]));
				((TextView) rel.findViewById(R.id.acc_tv8)).setText(Float
						.toString(data1[7]));
			}

			// Only the row at `selectIndex` gets the highlight colour; -1, set by messages 11 and
			// 12, highlights none.
			if (pos == selectIndex) {
				rel.setBackgroundColor(mContext.getResources().getColor(R.color.hui));
			} else {
				rel.setBackgroundColor(mContext.getResources().getColor(R.color.none));
			}
			return rel;
		}

		/**
		 * Converts the highlighted display position to a list index, reversing it for speed and
		 * leaving it unchanged for acc_.
		 */
		public int getCurIndex() {
			if (tips == SPEED) {
				return speedList.size() - 1 - selectIndex;
			}
			return selectIndex;
		}
	}
}
