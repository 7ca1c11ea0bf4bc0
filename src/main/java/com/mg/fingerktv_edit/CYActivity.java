/*
 * Runs the game's one activity in two modes. In normal mode a portrait song menu leads into play.
 * In edit-preview mode, started with a "PN" extra, an editor project is played and control then
 * returns to the editor. Menus and the game are UI objects swapped onto one GL surface with setUI,
 * and the scale values in Tools and AngleUI are recomputed for portrait menus and for landscape
 * play. Other code posts numeric codes to mHD (UI flow and orientation) and to net_handler
 * (network results). Rotation drives the switch between screens: a landscape request lets
 * onConfigurationChanged show the game, and setting backToMenu before a portrait request tells it
 * which menu state to load.
 */
package com.mg.fingerktv_edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import client.MyMessage;

import com.angle.AngleActivity;
import com.angle.AngleUI;
import com.mellarix.CY_EditActivity;
import com.mellarix.EditActivity;
import com.menu.ElementOfUI;
import com.menu.MenuUI;
import com.menu.MenuUI_edit;
import com.menu.SongMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import xml.Sprite;

import valmenix.ViewDialog;

public class CYActivity extends AngleActivity {
	public MenuUI menu;
	public gameUI game;
	ViewDialog Dlg_pause;
	AlertDialog exitDlg;
	private AudioManager mAudioManager;
	public int SW, SH;
	public Zhen zhenDong;
	/**
	 * Static so other classes can check it; cleared on exit, on return to the editor and in
	 * onDestroy, and net_handler ignores every message while it is false.
	 */
	public static boolean isActive;
	public File rootPath, editPath;
	public MenuUI_edit menu_edit;
	
	public final String assetsMusicPath="music";
	private EditText playTime;
	private SongMessage editSM;
	/**
	 * Preferred portrait and landscape orientations, each either the normal or the reversed form.
	 * They are kept in Pref, so a flip made with message 4 survives restarts.
	 */
	private int horizontalOrientation,verticalOrientation;
	// 非0时，切回竖屏后执行对应的返回菜单消息
	private byte backToMenu;

	ViewGroup main;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pref.loadInt returns -1 when nothing is stored yet; the default is then saved so later
		// loads find a real value.
		verticalOrientation=Pref.loadInt(this, Pref.VO);
		if (verticalOrientation == -1) {
			verticalOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			Pref.saveInt(this, Pref.VO, verticalOrientation);
		}
		
		horizontalOrientation=Pref.loadInt(this, Pref.HO);
		if (horizontalOrientation == -1) {
			horizontalOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			Pref.saveInt(this, Pref.HO, horizontalOrientation);
		}

		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		isActive = true;
		// The device string is manufacturer plus device name, passed through MyMessage.getJAM.
		deviceID = MyMessage.getJAM(getDevice());
		zhenDong = new Zhen(this);
		
		setContentView(R.layout.main);
		main = (ViewGroup) findViewById(R.id.main);

		Intent intent = getIntent();
		String tPN = intent.getStringExtra("PN");
		// A "PN" extra selects edit-preview mode. Without a mounted card nothing is set up here,
		// and HaveSDCard posts the "not found" toast.
		if (tPN != null) {
			// Edit
			if (HaveSDCard()) {
				previewTime = intent.getIntExtra("preview_time", 0);
				gameCanvas.isAuto=intent.getBooleanExtra("preview_auto",false);
				
				// Init(false) must run before getSM_edit, because it creates menu_edit.
				Init(false);
				editSM = menu_edit.getSM_edit(tPN);
				// A project whose song.xml can't be read goes back to the editor.
				if (editSM == null) {
					backToEdit();
					return;
				}
				// The extras are read into editSM before startGame, so the game built later by
				// message 1 uses this difficulty.
				editSM.selectedDiff = intent
						.getIntExtra("Level", -1);
				zhenDong.isOn = intent.getBooleanExtra("zhen",
						true);
				menu_edit.startGame();
			}
		} else {
			// Normal
			Init(true);
			// Built only in normal mode; edit mode never shows it, because Back there returns to
			// the editor instead.
			exitDlg = new AlertDialog.Builder(CYActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle(getText(R.string.prompt))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									CYActivity.isActive = false;
									// The only place isSysOut is set to true, so only a confirmed
									// exit makes onDestroy end the process.
									isSysOut = true;
									finish();
								}
							}).setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).create();
		}
	}

	@Override
	public void onPause() {
		// isLostScreen is set even when the game is not on screen. Pause is called only when the
		// game is the current UI.
		if (isActive && game != null) {
			game.isLostScreen = true;
			if (mGLSurfaceView.getCurUI() == game) {
				game.Pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		isActive = false;
		super.onDestroy();
		// System.exit runs only after a confirmed exit; leaving for the editor clears isSysOut
		// first, so the process stays alive.
		if (isSysOut) {
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isActive) {
				// Edit mode is the PN extra: without a card editSM stays null.
				if(editSM!=null||getIntent().getStringExtra("PN")!=null){
					//Edit
					backToEdit();
				}else {
					if (game != null) {
						game.isLostScreen = true;
						if (mGLSurfaceView.getCurUI() == game) {
							game.Pause();
						}
						exitDlg.setMessage(getText(R.string.exit_1));	
					}else {
						// While the menu is loading with message 8, 5 or 6, Back cancels the load
						// with stopLoading(200, -1) and consumes the key instead of showing the
						// exit dialog.
						if (menu != null&&menu.isLoading) {
							int message=menu.getLoadingMessage();
							switch (message) {
							case 8:
							case 5:
							case 6:
								menu.stopLoading(200, -1);
								return r;
							}
						}
						
						exitDlg.setMessage(getText(R.string.exit_1));	
					}
					exitDlg.show();
				}
			}
			break;
		// Both volume keys pause any running game and change the music stream directly. Returning
		// true stops the system from handling the key a second time.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (game != null) {
				game.isLostScreen = true;
				if (mGLSurfaceView.getCurUI() == game) {
					game.Pause();
				}
			}
			// 提高当前的媒体音量
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return r;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (game != null) {
				game.isLostScreen = true;
				if (mGLSurfaceView.getCurUI() == game) {
					game.Pause();
				}
			}
			// 降低当前的媒体音量
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return r;
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU:
			return r;

		default:
			break;
		}
		r = super.onKeyDown(keyCode, msg);
		return r;
	}

	/**
	 * Releases both menus and the game, and clears static references held by Sprite, gameCanvas
	 * and TouchBar so they do not outlive this activity. Posted as message 10.
	 */
	public void release() {
		if (menu != null) {
			menu.release();
			menu = null;
		}
		if (menu_edit != null) {
			menu_edit.release();
			menu_edit = null;
		}
		if (game != null) {
			game.UIclear();
			game = null;
		}
		rootPath = null;
		editPath = null;
		if (Sprite.mSpriteSynArray != null) {
			Sprite.mSpriteSynArray = null;
		}
		if (gameCanvas.TAG != null) {
			gameCanvas.TAG = null;
		}
		if (TouchBar.dirVector != null) {
			TouchBar.dirVector=null;
		}
	}

	public Handler mHD = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(CYActivity.this, "Sdcard was not found!", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == 1) {
				// The game is created at most once per visit. Message 2 and message 20 set game
				// back to null in backToMenu, which allows the next song to create a new one.
				if (game == null) {
					if (editSM==null) {
						// 跳转
						game = new gameUI(CYActivity.this,
								menu.Dlg_Song.mSongMessage,false);
						// stopLoading(199, 4) is sent to whichever menu started the load: the song
						// list in normal mode, menu_edit in preview mode.
						menu.stopLoading(199, 4);
					} else {
						// 编辑
						game = new gameUI(CYActivity.this, editSM,true);
						menu_edit.stopLoading(199, 4);
					}
				}
			} else if (msg.what == 2) {
				// From landscape the menu cannot be shown at once. The code to run is stored in
				// backToMenu, portrait is requested, and onConfigurationChanged calls backToMenu
				// after the rotation. If the screen is already portrait, it runs now.
				int o = getRequestedOrientation();
				if (o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE|| o==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					backToMenu=2;
					setRequestedOrientation(verticalOrientation);					
				}else {
					backToMenu(msg.what);
				}

			} else if (msg.what == 3) {
				// Asking for landscape is how play starts: onConfigurationChanged sees the new
				// orientation and puts the game on screen.
				setRequestedOrientation(horizontalOrientation);
			}else if (msg.what == 4) {
				// Toggles between the normal and reversed form of the current orientation and
				// saves the choice. For example, LANDSCAPE becomes REVERSE_LANDSCAPE and is stored
				// under Pref.HO. Any other requested value is left unchanged.
				int curRotation=getRequestedOrientation();
				
				if(curRotation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
		        	//竖屏
		        	verticalOrientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		        	setRequestedOrientation(verticalOrientation);
		        	Pref.saveInt(CYActivity.this, Pref.VO, verticalOrientation);
				}else if(curRotation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
		        	//竖屏
		        	verticalOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		        	setRequestedOrientation(verticalOrientation);
		        	Pref.saveInt(CYActivity.this, Pref.VO, verticalOrientation);
				}else if(curRotation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					horizontalOrientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		        	setRequestedOrientation(horizontalOrientation);
		        	Pref.saveInt(CYActivity.this, Pref.HO, horizontalOrientation);
				}else if (curRotation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					horizontalOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		        	setRequestedOrientation(horizontalOrientation);
		        	Pref.saveInt(CYActivity.this, Pref.HO, horizontalOrientation);
				}
			} else if (msg.what == 5) {
				game.Pause();
			} else if (msg.what == 10) {
				release();
			} else if (msg.what == 11) {
				if (menu != null) {
					menu.getLocalList();
				}
			}else if (msg.what==19) {
				Intent intent =new Intent(CYActivity.this, CY_EditActivity.class);
				startActivity(intent);
				// isSysOut is cleared so that finishing here does not make onDestroy end the
				// process the editor runs in.
				isSysOut=false;
				finish();
			}else if (msg.what ==20) {
				//返回菜单
				if(editSM!=null){
					backToEdit();
				}else {
					int o = getRequestedOrientation();
					if (o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE|| o==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						backToMenu=20;
						setRequestedOrientation(verticalOrientation);					
					}else {
						backToMenu(msg.what);
					}
				}
			}else if (msg.what==21) {
				//打包完成！！！！
				Toast.makeText(CYActivity.this, "打包完成！！！！", Toast.LENGTH_SHORT).show();
			}else if (msg.what==22) {
				//没有定制主题数据
				Toast.makeText(CYActivity.this, "没有定制主题数据？？？？", Toast.LENGTH_SHORT).show();
			}else if (msg.what==29) {
				AlertDialog tempDlg;
				// The update button appears only once net_handler message 11 has supplied an
				// update address; without one the dialog can only be dismissed.
				if (updateUrl==null) {
					tempDlg=new AlertDialog.Builder(CYActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.prompt)
					.setMessage(R.string.update_version)
					.create();
				}else {
					tempDlg=new AlertDialog.Builder(CYActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.prompt)
					.setMessage(R.string.update_version)
					.setPositiveButton(R.string.update,  
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
									startActivity(intent);
								}
							})
					.create();
				}
				tempDlg.show();
				
			}
		}  
	};

	/**
	 * Clears the pending flag first, so a later portrait change does not repeat it. Message 2
	 * reloads the menu in state 2. Message 20 copies accuracy, max combo and score from game.mSD
	 * before loading state 8, so the game must still exist at that point. Both paths then drop the
	 * game.
	 */
	private void backToMenu(int message){
		backToMenu=0;
		
		if (message == 2) {
			if (menu != null) {
				menu.Load(2);
				setUI(menu);
			}
		} else if (message == 20) {
			if (menu != null) {
				ScoreData tSD = game.mSD;
				menu.Accuracy = tSD.Accuracy;
				menu.maxCombo = tSD.maxCombo;
				menu.Score = tSD.Score;
				menu.Load(8);
				setUI(menu);
			}
		}
		game = null;
	}
	
	public Handler net_handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages under 10 are replies to a request. If the login progress dialog is showing
			// it is dismissed and handling continues. If not, the message is dropped once a menu
			// exists.
			if (isActive) {
				if(msg.what<10){
					if (progress_login!=null&&progress_login.isShowing()) {
						progress_login.dismiss();
					} else {
						if (menu == null) {
						}else {
							return;
						}
					}
				}
				
				if (msg.what == 0) {
					Toast.makeText(CYActivity.this, R.string.netError_1,
							Toast.LENGTH_SHORT).show();
					if (menu != null) {
						menu.stopLoading(200,0);
					}
				} else if (msg.what == 1) {
					Toast.makeText(CYActivity.this, R.string.netError_2,
							Toast.LENGTH_SHORT).show();
					if (menu != null) {
						menu.stopLoading(200,0);
					}
				} else if (msg.what == 2) {
					Toast.makeText(CYActivity.this, R.string.netError_3,
							Toast.LENGTH_SHORT).show();
					if (menu != null) {
						menu.stopLoading(200,0);
					}
				} else if (msg.what == 3) {
					Toast.makeText(CYActivity.this, R.string.netError_4,
							Toast.LENGTH_SHORT).show();
					if (menu != null) {
						menu.stopLoading(200,0);
					}
				} else if (msg.what == 12) {
					
				} else if (msg.what == 13) {
					
				} else if (msg.what == 14) {
					
				} else if (msg.what == 11) {
					// 公告与更新地址

					if (game == null) {
						// Each key is read only when present and not null. A JSONException leaves
						// the values read so far and the rest stay null.
						JSONObject tempjs=(JSONObject) msg.obj;
						String []tempStrs,urls;
						String notice,tUrl;
						notice=tUrl=null;
						
						tempStrs=new String[]{"Notice","Url"};
						try {
							if (!tempjs.isNull(tempStrs[0])) {
								notice=tempjs.getString(tempStrs[0]);
							}
							
							if (!tempjs.isNull(tempStrs[1])) {
								tUrl=tempjs.getString(tempStrs[1]);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (tUrl!=null) {
							// The Url field holds the update address and an optional push address
							// separated by "////". For example, "a////b" gives updateUrl "a" and
							// pushUrl "b". With no separator only updateUrl is set, and pushUrl
							// keeps any earlier value.
							urls=tUrl.split("////");
							updateUrl=urls[0];
							
							if(urls.length>1){
								pushUrl=urls[1];
							}
						}
						
						if (notice!=null) {
							AlertDialog messDlg;
							if (pushUrl!=null) {
								// A notice with a push address is shown only while that address
								// differs from the one stored under Pref.URL. Opening it stores
								// it, so the same address is not offered again. If the address
								// matches, no notice is shown.
								if (!pushUrl.equals(Pref.loadString(CYActivity.this, Pref.URL))) {
									// The url string array supplies the open-button text at index
									// 0, the dismiss text at index 1 and the title at index 2.
									tempStrs = getResources().getStringArray(R.array.url);
									messDlg=new AlertDialog.Builder(CYActivity.this)
									.setIcon(R.drawable.icon)
									.setTitle(tempStrs[2])
									.setMessage(notice)
									.setPositiveButton(tempStrs[0],  
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													CYActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushUrl)));
													Pref.saveString(CYActivity.this, Pref.URL, pushUrl);
													pushUrl=null;
												}
											})
									.setNegativeButton(tempStrs[1],  
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													pushUrl=null;
												}
											})
									.create();
									messDlg.show();
								}
							}else {
							messDlg=new AlertDialog.Builder(CYActivity.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.prompt)
							.setMessage(notice)
							.create();
							
							messDlg.show();
							}
						}
					}
				} else if (msg.what == 21) {
					
				} else if (msg.what == 18) {
					
				} else if (msg.what == 20) {
					
				} else if (msg.what == 24) {
					
				} else if (msg.what == 25) {
					
				}
			}
		}
	};
	/**
	 * Returns false and posts the toast message when external storage is not mounted. Otherwise it
	 * creates the paths once, the ".MG_CY" root and its "NoteEdit" folder, making the folder if
	 * missing, and returns true.
	 */
	public boolean HaveSDCard() {
		boolean r = false;
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mHD.sendEmptyMessage(0);
		} else {
			if (rootPath == null) {
				rootPath = new File(Environment.getExternalStorageDirectory(),
						".MG_CY");
			}
			if (editPath == null) {
				editPath = new File(rootPath, "NoteEdit");
				if (!editPath.exists()) {
					editPath.mkdirs();
				}
			}
			r = true;
		}
		return r;
	}

	public boolean isNetworkAvailable() {  
		boolean r=false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
		if (connectivity != null) {   
			NetworkInfo info = connectivity.getActiveNetworkInfo();   
			// True only when there is an active network and it reports itself available; a missing
			// ConnectivityManager counts as no network.
			if (info != null && info.isAvailable())	    { 
				r=true;
			}   
		}   
		return  r;
	} 
	private String getDevice() {
		return android.os.Build.MANUFACTURER + android.os.Build.DEVICE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int orientation = getResources().getConfiguration().orientation;
		if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
			// The landscape branch sets up play only when the game is not already on screen and a
			// song is chosen: the menu's selected song, or editSM when there is no menu. The
			// game's own virtual size from game.mInfo.VP is used, so game must already exist
			// (message 1 creates it).
			if (mGLSurfaceView.getCurUI()!=game) {
				SongMessage sm=null;
				if (menu!=null) {
					sm=menu.Dlg_Song.mSongMessage;
				}else {
					sm=editSM;
				}
				if (sm!=null) {
				int[]tVP=game.mInfo.VP;
				Tools.VPW=tVP[0];
				Tools.VPH=tVP[1];
				
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
					setSW_SH19();
				}else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					SW = dm.widthPixels;
					SH = dm.heightPixels;
				}
				
				// Landscape fits the virtual height to the screen. For example, with VP {480, 320}
				// and SH 1080, VW = 480*1080/320 = 1620 and SCREENBI = 1080/320 = 3.375. The X
				// origin is centred and the Y origin is 0.
				Tools.VH = SH;
				Tools.VW = Tools.VPW * Tools.VH / Tools.VPH;
				
				AngleUI.OX = SW / 2;
				AngleUI.OY = 0;
				
				Tools.SCREENBI = (float) Tools.VH
						/ Tools.VPH;
				game.canvasInit();
				setUI(game);
				}
			}
		}else if (orientation==Configuration.ORIENTATION_PORTRAIT) {
			// With no menu, as in preview mode, a portrait change builds a fresh normal menu.
			if (menu==null) {
				Init(true);
			}else {
				// Rotations with nothing pending are ignored; only a stored return code rebuilds
				// the portrait scale and loads the menu.
				if (backToMenu!=0) {
					setSW_SH19();	
					
					Tools.VPW=320;
					Tools.VPH=512;
					
					Tools.VW = SW;
					Tools.VH = Tools.VPH * Tools.VW / Tools.VPW;
					
					AngleUI.OX = Tools.VW / 2;
					AngleUI.OY = (SH - Tools.VH) / 2;
					
					Tools.SCREENBI = (float) Tools.VW / Tools.VPW;
					
					backToMenu(backToMenu);
				}
			}
			
		}
	}
	
	@SuppressLint("NewApi")
	private void setSW_SH19() {
		DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		}else {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		SW = dm.widthPixels;
		SH = dm.heightPixels;
	}
	@SuppressLint("NewApi")
	public void hideSystemUI() {
		// 沉浸式全屏：隐藏状态栏和导航栏
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back after dialogs and other windows, so the immersive flags are applied
		// again each time the window regains focus.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 hideSystemUI();
		}
	}
	public void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	ProgressDialog progress_login;
	/**
	 * Sets the portrait scale: a 320x512 virtual screen fitted to the screen width and centred
	 * vertically. For example, with SW 1080 and SH 2340, VH = 512*1080/320 = 1728, OX = 540, OY =
	 * (2340-1728)/2 = 306 and SCREENBI = 3.375. The multiplication runs before the integer
	 * division, so little precision is lost.
	 */
	private void Init(boolean isNormal) {
		setSW_SH19();
		
		
		Tools.VPW=320;
		Tools.VPH=512;
		
		Tools.VW = SW;
		Tools.VH = Tools.VPH * Tools.VW / Tools.VPW;
		
		AngleUI.OX = Tools.VW / 2;
		AngleUI.OY = (SH - Tools.VH) / 2;
		
		Tools.SCREENBI = (float) Tools.VW / Tools.VPW;
		if (isNormal) {
			menu=new MenuUI(this);
			menu.init();
			setUI(menu);
		}else {
			menu_edit=new MenuUI_edit(this);
			setUI(menu_edit);
		}
		// Index 0 places the GL surface behind any views already in the main layout.
		main.addView(mGLSurfaceView, 0);	
	}
	
	/**
	 * updateUrl and pushUrl are filled from net_handler message 11. pushUrl is cleared whichever
	 * button of the push dialog is pressed.
	 */
	String updateUrl,pushUrl;
	int progressDlgMesID;
	
	public void showPDlg() {
		// The pause dialog is built on the first call and reused. Labels chosen from editSM are
		// fixed then, which works because editSM does not change after onCreate.
		if (Dlg_pause==null) {
			Dlg_pause=new ViewDialog(this, R.style.dialog_fullScreen);
			Dlg_pause.setView(R.layout.dlg_game, -1, -1);

			Dlg_pause.setCY(this);
			ViewGroup tParent=Dlg_pause.getView();
			playTime=(EditText) tParent.findViewById(R.id.playtime);
			
			// Buttons are found by their child position in dlg_game: 1 flips orientation, 2
			// resumes, 3 restarts and 4 goes back.
			Button tBtn=(Button) tParent.getChildAt(1);
			tBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mHD.sendEmptyMessage(4);
				}
			});
			tBtn=(Button) tParent.getChildAt(2);
			LinearLayout.LayoutParams tLP=(LinearLayout.LayoutParams) tBtn.getLayoutParams();
			// Gaps scale with the screen. For example, with SCREENBI 3.375 the margin is
			// 36*3.375*1.5 = 182.25, which truncates to 182.
			tLP.topMargin=(int) (36*Tools.SCREENBI*1.5f);
			tBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Dlg_pause.dismiss();
					game.mCD.setAction(ElementOfUI.ACT_IN, 0);
					game.isLostScreen = false;
				}
			});
			Button tBtn1=(Button) tParent.getChildAt(3);
			LinearLayout.LayoutParams tLP1=(LinearLayout.LayoutParams) tBtn1.getLayoutParams();
			tLP1.topMargin=(int) (12*Tools.SCREENBI*1.5f);
			if(editSM==null){
				tBtn1.setText(getResources().getString(R.string.btn_restart));
			}else {
				//重新编辑，可选预览时间
				tBtn1.setText(getResources().getString(R.string.btn_restart_edit));
				if (previewTime>0) {
					playTime.setText(String.valueOf(previewTime));
				}
			}
			tBtn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (editSM!=null) {
						// The typed value is multiplied by 1000 before it is compared with
						// game.TotalTime. For example, 90 becomes 90000, and the restart is
						// refused with a toast when that is not below the total.
						int tt=getPlayTime()*1000;
						if(tt>=game.TotalTime){
							Toast.makeText(CYActivity.this, R.string.msg_inputTime, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					Dlg_pause.dismiss();
					// The restart and back-to-list actions are not run here. They are started by
					// the black element's fade, with 1 meaning restart and 2 meaning back to list.
					game.black.setAction(ElementOfUI.ACT_IN, 300, 1);
					game.isLostScreen = false;
				}
			});
			
			tBtn1=(Button) tParent.getChildAt(4);
			LinearLayout.LayoutParams tLP2=(LinearLayout.LayoutParams) tBtn1.getLayoutParams();
			tLP2.topMargin=(int) (12*Tools.SCREENBI*1.5f);
			if(editSM==null){
				tBtn1.setText(getResources().getString(R.string.btn_back_to_list));
			}else {
				tBtn1.setText(getResources().getString(R.string.btn_back_to_edit));
			}
			tBtn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Dlg_pause.dismiss();
					if (editSM==null) {
						game.black.setAction(ElementOfUI.ACT_IN, 300, 2);
						game.isLostScreen = false;
					}else {
						backToEdit();
					}
				}
			});
		}
		Dlg_pause.show();
	}
	
	private int previewTime;
	/**
	 * Returns to the editor with RESULT_CANCELED and passes the current preview time back as
	 * "preview_time". isSysOut is cleared so onDestroy does not end the process.
	 */
	private void backToEdit() {
		isActive = false;
		isSysOut = false;
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("preview_time", getPlayTime());
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	public int getPlayTime(){
		int r;
		// Before the pause dialog is built, the time is the one passed in with the intent.
		// Afterwards it is read from the field, where an empty field gives 0 and other text goes
		// through Integer.parseInt.
		if (playTime==null) {
			r=previewTime;
		}else {
			String tempStr=playTime.getText().toString();
			if (tempStr.length()==0) {
				r=0;
			}else {
				r=Integer.parseInt(tempStr);
			}
		}
		return r;
	}
	
	
	/**
	 * True only after the exit dialog is confirmed; onDestroy reads it to decide whether to end
	 * the process.
	 */
	private boolean isSysOut;
	public String deviceID;
}
