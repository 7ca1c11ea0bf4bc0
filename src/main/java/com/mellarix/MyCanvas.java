/*
 * Runs a note-chart editor on a SurfaceView: notes sit on four vertical tracks and scroll past a
 * judgement line as music time advances, drawn by a background loop thread. Time maps to scroll
 * length through TotalLength = TotalTime * speed / factorSpeed. curLength is the current scroll
 * offset, and a note at time T is drawn at -(TotalLength * T / TotalTime) + curLength + OY. Each
 * loop iteration either advances curLength from the wall clock while playing, or, while paused,
 * applies queued edits, held-button repeats and inertial scrolling, then draws. Activity-facing
 * methods edit the selection selectNL and the lists noteV and linkNoteV that the same loop reads.
 */
package com.mellarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.mellarix.EditActivity.MyAdapter;
import com.mg.fingerktv_edit.R;

import java.util.ArrayList;

import valmenix.BitmapLoad;
import valmenix.Zhen;

public class MyCanvas extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Wall-clock origin chosen so that fore - startTime is the current media time in ms; the loop
	 * moves it whenever playback resumes from a new position.
	 */
	static long startTime;
	public long fore;// 记时的起点..
	public long time;
	SoundClass_edit Sound;
	Paint t_paint;
	public Paint paint, paint_line, paint_fill;
	public Paint paint_smallNum;
	/**
	 * Playback position in ms, written by the loop each playing frame and on resume.
	 */
	int curMediaTime;// 播放音乐时的Time ...
	/**
	 * Media time of the previous drawn frame; Draw fires a note's effect only when that note's
	 * time falls between this value and curMediaTime, so each hit fires once.
	 */
	int saveMediaTime;
	/**
	 * Draw also uses this as a lead, so hits trigger 17 ms before a note's MediaTime.
	 */
	final int sleepTime = 17;// !!!扫描及动画更新的频率 ，...
	public int TotalTime;// MediaPlayer自身的 影响移动Note的速度..
	/**
	 * Example: speed 12 with SCALE 1 and TotalTime 180000 ms gives TotalLength = 180000 * 12 / 33
	 * ≈ 65454.5.
	 */
	final float factorSpeed = 33.0f;// !!!扫描及动画更新的频率倍率..
	public float TotalLength;// Map(ArrayList<Note>) 的逻辑长度...
	/**
	 * Current scroll offset, in the same units as TotalLength and kept within 0..TotalLength.
	 */
	public float curLength;
	float touchY;
	float touchSaveY;
	public final int OY = Tools_edit.SH / 2;// 判定线的中心位置；
	/**
	 * Only MODE_POS and MODE_ZHEN drive per-frame repeats in the loop, and MODE_DIVIDE changes
	 * selection in setMode; all modes are compared against the field mode.
	 */
	public final int MODE_NONE = 0;
	public final int MODE_MODSPEED = 2;
	public final int MODE_TYPE = 3;
	public final int MODE_POS = 4;
	public final int MODE_TEXIAO = 5;
	public final int MODE_TIME = 6;
	public final int MODE_ZHEN = 1;
	public final int MODE_DIR = 7;
	public final int MODE_DIVIDE = 8;
	public final int MODE_OTHER = 9;
	int mode;
	final int MAX_TOUCHPOINTS = 3;
	/**
	 * Whole-second marks bracketing the current time, e.g. 12345 ms gives 12000 and 13000; Draw
	 * labels both.
	 */
	int[] MarkerMediaPos = new int[2];
	int[] MarkerDrawPos = new int[2];
	int touchX;
	/**
	 * One slot per track, paired with LongClickCount: when a playing frame counts a slot down to
	 * zero, changeOther(-1) is called on that note, and at the end of the song every slot is
	 * cleared.
	 */
	Note_edit[] newNote = new Note_edit[4];
	/**
	 * -1 means nothing is queued; any other value is applied through ChangeType on the loop thread
	 * on the next paused frame.
	 */
	int modType = -1;
	/**
	 * These two flags queue removal of the current speedList or acc_List entry; the loop does the
	 * removal, clears the flag and sends message 11 or 12.
	 */
	boolean isSpeedDel = false;
	boolean isAcc_Del = false;
	Bitmap UI[];
	SurfaceHolder mSurfaceHolder;
	Canvas canvas;
	float X1, X2, Y1, Y2;
	int tempInt;
	public boolean isPlaying;
	public boolean isDraw;
	/**
	 * isStop ends the loop thread; isPause true means the timeline does not advance and the
	 * editing branch of the loop runs instead. Only isPause starts as true here.
	 */
	public boolean isStop, isPause = true;
	Bitmap[] noteBmp;
	int noteW, noteH;
	Bitmap[] dirBmp;
	int dirW;
	/**
	 * Per-track frame counters for the hit circle; Draw paints a circle while a counter is
	 * positive and decrements it.
	 */
	int[] effectCount;
	String[] idText;
	Bitmap EffectBmp[];
	/**
	 * noteV holds every note; linkNoteV holds those with an endLink or sync followers, and Draw
	 * prunes entries whose links no longer point back.
	 */
	ArrayList<Note_edit> noteV;
	ArrayList<Note_edit> linkNoteV;
	//////////////////////////////////////////////////////音频关联
	private float speed;
	Zhen zhenDong;
	/**
	 * Inertial scroll: speedOfMove is added to curLength each paused frame and accOfMove to
	 * speedOfMove; both must be non-zero for that step to run.
	 */
	float speedOfMove;
	float accOfMove;
	public EditActivity mActivity;
	/**
	 * X centres of the four tracks, filled in the constructor.
	 */
	static int[] pointO;
	ArrayList<Note_edit> selectNL;
	int[] LongClickCount = new int[4];
	Bitmap[] noteSmallBmp;
	int noteSmallH;
	private int smallFontHeight;
	private int smallFontAscent;
	int fingerX = -1000;
	float fingerY = -1000;
	/////////////////////////////////////拍子_
	float[][] timeSegment = { { 0.0f, 0.8f, 0.4f }, { 0.8f, 1.0f, 0.0f } };
	/**
	 * Track spacing in units of Tools_edit.VPW, scaled to screen width in the constructor.
	 */
	final int trackDis = 60;
	ArrayList<Note_edit> divideNoteV;
	/**
	 * When 2, 3 or 4, the next paused frame inserts addNote - 1 evenly spaced notes between the
	 * first two selected notes, then resets this to 0.
	 */
	int addNote;
	/**
	 * A time in ms (54); Draw and checkIsPaste convert it to length to place a guide line that far
	 * above OY.
	 */
	final int baseLineOffset=(int) (18f*3);
	/**
	 * Registers itself as the holder's callback, so surfaceCreated, which may start the loop,
	 * reaches this object.
	 */
	public MyCanvas(EditActivity context) {
		super(context);
		mActivity = context;
		Sound = new SoundClass_edit(context);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// Example: SW 720 and VPW 480 give tDis = 60 * 720 / 480 = 90, so the track centres are
		// 180, 270, 360 and 450.
		int tDis=trackDis * Tools_edit.SW / Tools_edit.VPW;
		pointO = new int[] { Tools_edit.SW / 4, Tools_edit.SW / 4 + tDis,
				Tools_edit.SW / 4 + tDis * 2, Tools_edit.SW / 4 + tDis * 3 };
		divideNoteV = new ArrayList<Note_edit>(4);
	}

	/**
	 * Runs on the loop thread after the loop ends; the bitmaps are recycled and every array
	 * reference is nulled, so a later Init reloads them through its null checks.
	 */
	public void release() {
		if (UI != null) {
			for (int i = 0; i < UI.length; i++) {
				if (UI[i] != null) {
					UI[i].recycle();
				}
			}
			UI = null;
		}
		paint = null;
		paint_line = null;
		paint_fill = null;
		t_paint = null;
		if (paint_smallNum != null) {
			paint_smallNum = null;
		}
		if (noteBmp != null) {
			for (int i = 0; i < noteBmp.length; i++) {
				if (noteBmp[i] != null) {
					noteBmp[i].recycle();
				}
			}
			noteBmp = null;
		}
		if (noteSmallBmp != null) {
			for (int i = 0; i < noteSmallBmp.length; i++) {
				if (noteSmallBmp[i] != null) {
					noteSmallBmp[i].recycle();
				}
			}
			noteSmallBmp = null;
		}
		if (dirBmp != null) {
			for (int i = 0; i < dirBmp.length; i++) {
				if (dirBmp[i] != null) {
					dirBmp[i].recycle();
				}
			}
			dirBmp = null;
		}
		if (idText != null) {
			idText = null;
		}
		if (EffectBmp != null) {
			for (int i = 0; i < EffectBmp.length; i++) {
				EffectBmp[i].recycle();
			}
			EffectBmp = null;
		}
	// The note lists are emptied rather than nulled, so createNotes reuses them.
	noteV.clear();
	linkNoteV.clear();
	selectNL.clear();
	divideNoteV.clear();
	}

	/**
	 * Builds one Note_edit per data record, then turns the index fields of mLTemp into object
	 * links. This happens only after every note exists, so an index may point forward. Indices
	 * refer to positions in noteDataV, which match noteV because noteV is cleared and filled in
	 * the same order. A null argument leaves existing notes in place and only creates the lists if
	 * they are missing.
	 */
	public void createNotes(ArrayList<NoteData_edit> noteDataV) {
		if (noteDataV != null) {
			if (noteV == null) {
				noteV = new ArrayList<Note_edit>();
			} else {
				noteV.clear();
			}
			if (linkNoteV == null) {
				linkNoteV = new ArrayList<Note_edit>();
			} else {
				linkNoteV.clear();
			}
			for (int i = 0; i < noteDataV.size(); i++) {
				noteV.add(new Note_edit(this, noteDataV.get(i)));
			}
			// Walking backwards means addFun receives sync followers from the last note to the
			// first.
			for (int i = noteV.size() - 1; i >= 0; i--) {
				Note_edit tempN = noteV.get(i);
				if (tempN.mLTemp.headIndex >= 0) {
					tempN.headLink = noteV.get(tempN.mLTemp.headIndex);
				}
				if (tempN.mLTemp.endIndex >= 0) {
					tempN.endLink = noteV.get(tempN.mLTemp.endIndex);
				}
				if (tempN.mLTemp.syncIndex >= 0) {
					Note_edit tSyncNote = noteV.get(tempN.mLTemp.syncIndex);
					tempN.SyncLink = tSyncNote;
					// The target keeps the follower in its funs list, which Draw later uses to
					// draw sync lines.
					tSyncNote.addFun(tempN);
				}
			}
			Note_edit tempN;
			for (int i = 0; i < noteV.size(); i++) {
				tempN = noteV.get(i);
				// A note goes into linkNoteV when it starts a link chain or has sync followers;
				// notes that are only linked to do not.
				if (tempN.endLink != null || tempN.getFunsCount() > 0) {
					linkNoteV.add(tempN);
				}
			}
		} else {
			if (noteV == null) {
				noteV = new ArrayList<Note_edit>();
			}
			if (linkNoteV == null) {
				linkNoteV = new ArrayList<Note_edit>();
			}
		}
	}

	/**
	 * Sets isStop so that surfaceCreated will start the loop; resources are created only when
	 * null, so calling this again after release reloads them, while effectCount is reset on every
	 * call.
	 */
	public void Init() {
		isStop = true;
		if (zhenDong == null) {
			zhenDong = new Zhen(mActivity);
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		if (paint_line == null) {
			paint_line = new Paint();
			paint_line.setColor(Color.GRAY);
			paint_line.setStyle(Style.STROKE);
			paint_line.setStrokeWidth(0);
		}
		if (paint_fill == null) {
			paint_fill = new Paint();
			paint_fill.setAntiAlias(true);
			paint_fill.setColor(Color.GRAY);
			paint_fill.setStyle(Paint.Style.FILL);
		}
		if (t_paint == null) {
			t_paint = new Paint();
			t_paint.setColor(Color.BLACK);
			t_paint.setTextAlign(Align.CENTER);
			t_paint.setFakeBoldText(true);
			t_paint.setTextSize(20 * Tools_edit.SCALE);
			t_paint.setTypeface(Typeface.DEFAULT_BOLD);
			t_paint.setAntiAlias(true);
		}
		if (paint_smallNum == null) {
			paint_smallNum = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint_smallNum.setTextSize(7 * Tools_edit.SCALE);
			FontMetricsInt tFM = paint_smallNum.getFontMetricsInt();
			// FontMetricsInt.ascent is negative, so it is negated; the height is descent plus that
			// positive ascent.
			smallFontAscent = -tFM.ascent;
			smallFontHeight = tFM.descent + smallFontAscent;
		}
		if (UI == null) {
			UI = new Bitmap[2];
		}
		if (noteBmp == null) {
			// Draw picks index type + 4 for the drag preview, so the second group of four bitmaps
			// pairs with the first four by type.
			noteBmp = new Bitmap[] {
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note3),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note4),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note5),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note_),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note3_),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note4_),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_note5_),
					BitmapLoad.loadPNG(getContext(), R.drawable.collball),
					BitmapLoad.loadPNG(getContext(), R.drawable.edit_notegray) };
			noteW = noteBmp[0].getWidth();
			noteH = noteBmp[0].getHeight();
		}
		if (noteSmallBmp == null) {
			noteSmallBmp = new Bitmap[] {
					BitmapLoad.loadPNG(getContext(), R.drawable.note_small1),
					BitmapLoad.loadPNG(getContext(), R.drawable.note_small2),
					BitmapLoad.loadPNG(getContext(), R.drawable.note_small3) };
			noteSmallH = noteSmallBmp[0].getHeight();
		}

		if (dirBmp == null) {
			dirBmp = new Bitmap[4];
			for (int i = 0; i < dirBmp.length; i++) {
				// Expects the three drawable ids that follow edit_scan to be the other direction
				// bitmaps.
				dirBmp[i] = BitmapLoad.loadPNG(getContext(),
						R.drawable.edit_scan + i);
			}
			dirW = dirBmp[0].getWidth() / 2;
		}

		if (idText == null) {
			idText = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
					"8", "9" };
		}
		effectCount = new int[4];
		if (EffectBmp == null) {
			EffectBmp = new Bitmap[] {
					BitmapLoad.loadPNG(getContext(), R.drawable.edit2_texiao)
			};
		}
	}

	/**
	 * Example: TotalTime 60000 ms and SCALE 1.5 give speed 18 and TotalLength = 60000 * 18 / 33 ≈
	 * 32727.3.
	 */
	public void setMusic(String path) {
		Sound.setMusic(path);
		TotalTime = Sound.totalTime;
		speed = 12;
		speed *= Tools_edit.SCALE;
		TotalLength = TotalTime * speed / factorSpeed;
	}

	/**
	 * Keeps the time position while changing the zoom. curLength is converted to ms, speed is set
	 * from progress 0..100 to 4..20 times SCALE, TotalLength is recomputed and curLength is
	 * restored at that same ms; each note then recomputes its y. Progress 50 gives 12, the
	 * setMusic default. The local curMediaTime leaves the field used by the loop untouched.
	 */
	public void modifySpeed(int progress) {
		int curMediaTime = (int) (TotalTime * curLength / TotalLength);
		speed = 4 + 16 * progress / 100.0f;
		speed *= Tools_edit.SCALE;
		TotalLength = TotalTime * speed / factorSpeed;
		curLength = TotalLength * curMediaTime / TotalTime;
		for (int i = 0; i < noteV.size(); i++) {
			noteV.get(i).modifyY();
		}
	}

	/**
	 * Example: progress 25 with TotalTime 60000 puts curLength at a quarter of TotalLength, which
	 * is 15000 ms, so the markers become 15000 and 16000.
	 */
	public void modifySeek(int progress) {
		curLength = (progress * TotalLength / 100.0f);
		MarkerMediaPos[0] = (int) (TotalTime * curLength / TotalLength) / 1000 * 1000;
		MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
	}

	/**
	 * Inverse of modifySeek, truncated to a whole percent.
	 */
	public int getTimeSeek() {
		return (int) (100 * curLength / TotalLength);
	}

	/**
	 * Resets to the start in the paused state and launches the loop thread. Apart from Draw, which
	 * holds the holder lock, the loop reads and writes the shared fields without locking.
	 */
	public void start() {
		curLength = 0;
		startTime = System.currentTimeMillis();
		isStop = false;
		isPause = true;
		isPlaying = false;
		MarkerMediaPos[0] = 0;
		MarkerMediaPos[1] = 1000;
		// 静态变量可以在线程外修改..
		new Thread() {
			public void run() {
				while (!isStop) {
					fore = System.currentTimeMillis();
					// Playing branch: each frame counts LongClickCount slots down and derives
					// curLength from elapsed wall-clock time.
					if (isPause == false) {
						for (int i = 0; i < LongClickCount.length; i++) {
							if (LongClickCount[i] > 0) {
								LongClickCount[i]--;
								if (LongClickCount[i] == 0) {
									newNote[i].changeOther(-1);
								}
							}
						}
						curMediaTime = (int) (fore - startTime);
						curLength = (TotalLength * curMediaTime / TotalTime);
						// At the end of the song the position is clamped, every held slot is
						// cleared (a note still at other == -1 is set to 1 first), Pause runs, and
						// message 0 goes to the activity handler.
						if (curLength >= TotalLength) {
							curLength = TotalLength;
							isPause = true;
							isPlaying = false;
							for (int i = 0; i < newNote.length; i++) {
								if (newNote[i] != null
										&& newNote[i].other == -1) {
									newNote[i].changeOther(1);
								}
								newNote[i] = null;
								LongClickCount[i] = 0;
							}
							Pause();
							mActivity.mHL.sendEmptyMessage(0);
						}
						MarkerMediaPos[0] = curMediaTime / 1000 * 1000;
						MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
					} else {
						if (modType >= 0) {
							ChangeType(modType);
							modType = -1;
						}
						if (isSpeedDel) {
							isSpeedDel = false;
							mActivity.speedList.remove(mActivity.speedAd
									.getCurIndex());
							mActivity.mHL.sendEmptyMessage(11);
						} else if (isAcc_Del) {
							isAcc_Del = false;
							mActivity.acc_List.remove(mActivity.accAd
									.getCurIndex());
							mActivity.mHL.sendEmptyMessage(12);
						}
						////////////////////////////////////////////////////拍子_
						Note_edit first, second;
						int tempTime;
						// Example: selected times 3000 and 2000 give one note at 2500 on the first
						// note's track; new notes go to index 0 of noteV.
						if (addNote == 2) {
							first = selectNL.get(0);
							second = selectNL.get(1);
							tempTime = (first.MediaTime - second.MediaTime) / 2
									+ second.MediaTime;
							noteV.add(0, new Note_edit(MyCanvas.this,
									first.trackID, tempTime));
							addNote = 0;
						} else if (addNote == 3) {
							first = selectNL.get(0);
							second = selectNL.get(1);
							tempTime = (first.MediaTime - second.MediaTime) / 3
									+ second.MediaTime;
							noteV.add(0, new Note_edit(MyCanvas.this,
									first.trackID, tempTime));
							tempTime = (first.MediaTime - second.MediaTime) * 2
									/ 3 + second.MediaTime;
							noteV.add(0, new Note_edit(MyCanvas.this,
									first.trackID, tempTime));
							addNote = 0;
						} else if (addNote == 4) {
							first = selectNL.get(0);
							second = selectNL.get(1);
							for (int i = 0; i < addNote - 1; i++) {
								tempTime = (first.MediaTime - second.MediaTime)
										* (i + 1) / addNote + second.MediaTime;
								noteV.add(0, new Note_edit(MyCanvas.this,
										first.trackID, tempTime));
							}
							addNote = 0;
						}

						// While a button is held, LongClickedCount first counts frames down as a
						// delay, then ChangePos runs every frame. The step is 4 - speedProgress *
						// 3 / 100: 4 at progress 0, 3 at 50, 1 at 100. Up uses the negated step,
						// and ChangePos applies the negated offset to MediaTime.
						if (mode == MODE_POS) {
							//////////////////////////////////////////移动note的轨道...
							if (mActivity.btn_Down_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0) {
									ChangePos(4
											- mActivity.speedProgress * 3 / 100,
											true);
								}
							} else if (mActivity.btn_up_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0)
									ChangePos(mActivity.speedProgress * 3 / 100
											- 4, true);
							}
						}else if (mode == MODE_ZHEN) {
							//////////////////////////////////////////微调note的打点时间...
							if (mActivity.btn_Down_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0) {
									modifyZhenTime(-10);
								}
							} else if (mActivity.btn_up_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0)
									modifyZhenTime(10);
							} else if (mActivity.btn_Left_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0)
									modifyZhenTime(-1);
							} else if (mActivity.btn_Right_DownKey) {
								if (mActivity.LongClickedCount > 0)
									mActivity.LongClickedCount--;
								else if (mActivity.LongClickedCount == 0)
									modifyZhenTime(1);
							}
						}
						// Set by Play: converts curLength to ms, starts the sound at that fraction
						// and rebases startTime so the next frame computes the same ms. Example:
						// halfway through 60000 ms gives WillPos 30000 and startTime = now -
						// 30000.
						if (isPlaying) {
							float progress = curLength / TotalLength;// 不需要被返回,需要外界及时更改进度..
							int WillPos = (int) (TotalTime * progress);// 不需要被返回,需要MediaPlayer及时更改进度..
							if (WillPos < 0) {
								WillPos = 0;
							}
							Sound.play(progress);
							startTime = System.currentTimeMillis() - WillPos;// 音频可以改变位置到，任何时间，而动画需要定位加速或减速...
							saveMediaTime = WillPos;
							curMediaTime = WillPos;
							isPause = false;
						} else if (speedOfMove != 0 && accOfMove != 0) {
							// A negative product means adding the acceleration would reverse the
							// direction, so the motion stops instead.
							if ((speedOfMove + accOfMove) * speedOfMove < 0) {
								speedOfMove = 0;
							} else {
								speedOfMove += accOfMove;
							}
							curLength += speedOfMove;
							if (curLength <= 0) {
								curLength = 0;
								speedOfMove = 0;
								accOfMove = 0;
							} else if (curLength >= TotalLength) {
								curLength = TotalLength;
								speedOfMove = 0;
								accOfMove = 0;
							} else if (Math.abs(speedOfMove) > 3 * Tools_edit.SCALE
									&& checkIsPaste()) {
								speedOfMove = 0;
								accOfMove = 0;
							}
							// The acceleration shrinks by SCALE per frame but never drops below
							// 0.8 * SCALE in magnitude, keeping its sign; e.g. with SCALE 1, 3
							// becomes 2, then 1, then 0.8. After a stop this leaves accOfMove at
							// -0.8 * SCALE, but the zero speed keeps the branch from running
							// again.
							float tLit = 1 * Tools_edit.SCALE;
							float minAcc = 0.8f * Tools_edit.SCALE;
							if (accOfMove > 0) {
								accOfMove -= tLit;
								if (accOfMove < minAcc) {
									accOfMove = minAcc;
								}
							} else {
								accOfMove += tLit;
								if (accOfMove > -minAcc) {
									accOfMove = -minAcc;
								}
							}
							MarkerMediaPos[0] = (int) (TotalTime * curLength / TotalLength) / 1000 * 1000;
							MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
							mActivity.mHL.sendEmptyMessage(3);// 更新seekBar...
						}
					}
					// Drawing happens only while the surface exists, and under the holder lock.
					if (isDraw) {
						synchronized (mSurfaceHolder) {
							Draw();
						}
					}
					// Sleeps for whatever remains of the 17 ms frame; a slower frame skips the
					// sleep.
					time = System.currentTimeMillis();
					if (time - fore < sleepTime) {
						try {
							Thread.sleep(sleepTime - time + fore);
						} catch (Exception e) {
						}
					}
				}
				Sound.Release();
				release();
			};
		}.start();
	}

	/**
	 * lockCanvas may return null, and that frame is then skipped. The canvas field is set here, so
	 * drawSmallText works only during Draw.
	 */
	public void Draw() {
		canvas = mSurfaceHolder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.BLACK, Mode.CLEAR);
			// The guide line sits baseLineOffset ms above OY and is shown only under the same
			// conditions that checkIsPaste requires for snapping.
			float offsetOY=OY-baseLineOffset * TotalLength / TotalTime;
			if (isPause && mActivity.speedProgress == 100) {
				paint_line.setColor(Color.DKGRAY);
				canvas.drawLine(44 * Tools_edit.SCALE, offsetOY, Tools_edit.SW
						- 15 * Tools_edit.SCALE,offsetOY, paint_line);
			}
			offsetOY=OY;
			float r = 29 * Tools_edit.SCALE;
			for (int i = 0; i < effectCount.length; i++) {
				if (effectCount[i] > 0) {
					canvas.drawCircle(pointO[i], offsetOY, r, paint_fill);
					effectCount[i]--;
				}
			}
			/////////////////////////////////////////////绘制SeekBar上的标识
			MarkerDrawPos[0] = (int) (TotalLength * MarkerMediaPos[0] / TotalTime);
			MarkerDrawPos[1] = (int) (TotalLength * MarkerMediaPos[1] / TotalTime);
			int su_X = Tools_edit.SW;
			drawSmallText(MarkerMediaPos[0], su_X,
					-MarkerDrawPos[0] + curLength+OY, 0);
			drawSmallText(MarkerMediaPos[1], su_X,
					-MarkerDrawPos[1] + curLength+OY, 0);
			if(mActivity.speedList != null){
			for (int i = mActivity.speedList.size()-1; i >= 0 ; i--) {
				// Element 2 of each speedList entry is treated as a time in ms.
				int tempIOfDraw=mActivity.speedList.get(i)[2];
                drawSmallText(tempIOfDraw, su_X,
                              -(TotalLength * tempIOfDraw / TotalTime)+curLength+OY, 4);
            }
			}
			paint.setStrokeWidth(1 * Tools_edit.SCALE);
			// Walks backwards so entries can be removed by index. Each note is stepped before its
			// real coordinates are read. The line starts at the hold end (realEndY) when other is
			// 1 or at realY when other is 0; any other value reuses the previous Y1. A red line
			// goes to endLink only while endLink's headLink points back, and a dark line goes to
			// each follower whose SyncLink still points back. Stale links are dropped, and a note
			// left with no links leaves linkNoteV.
			for (int i = linkNoteV.size() - 1; i >= 0; i--) {
				boolean isYou = false;
				Note_edit tempN = linkNoteV.get(i);
				tempN.step();
				X1 = tempN.x;
				if (tempN.other == 1) {
					Y1 = tempN.realEndY;
				} else if (tempN.other == 0) {
					Y1 = tempN.realY;
				}
				if (tempN.endLink != null) {
					if (tempN.endLink.headLink != tempN) {
						tempN.endLink = null;
					} else {
						tempN.endLink.step();
						paint.setColor(Color.RED);
						Y2 = tempN.endLink.realY;
						X2 = tempN.endLink.x;
						canvas.drawLine(X1, Y1, X2, Y2, paint);
						isYou = true;
					}
				}
				if (tempN.getFunsCount() > 0) {
					paint.setColor(Color.DKGRAY);
					ArrayList<Note_edit> tFuns = tempN.al_funsLink;
					for (int k = tFuns.size() - 1; k >= 0; k--) {
						Note_edit tFunS = tFuns.get(k);
						if (tFunS.SyncLink != tempN) {
							tFuns.remove(k);
						} else {
							Y2 = tFunS.realY;
							X2 = tFunS.x;
							canvas.drawLine(X1, Y1, X2, Y2, paint);
							isYou = true;
						}
					}
				}
				if (!isYou) {
					linkNoteV.remove(i);
				}
			}
			if (!isPause) {
				for (int i = noteV.size() - 1; i >= 0; i--) {
					Note_edit tempN = noteV.get(i);
					// Paint's boolean decides whether a note is checked for effects; type 3 notes
					// never trigger. Example: MediaTime 5000 gives tMT 4983, so frames at 4975 and
					// then 4992 fire once. A hold lights its track throughout its span and
					// triggers playVibrate again when the end time is crossed.
					if (tempN.Paint(canvas)) {
						if (tempN.type != 3) {
							int tMT = tempN.MediaTime - sleepTime;
							if (curMediaTime >= tMT && saveMediaTime < tMT) {
								effectCount[tempN.trackID] = 1;
								zhenDong.playVibrate(tempN.zhenTime);
							}
							if (tempN.other == 1) {
								if (curMediaTime >= tempN.MediaTime
										&& curMediaTime <= tempN.endMediaTime) {
									effectCount[tempN.trackID] = 1;
								}
								if (curMediaTime >= tempN.endMediaTime
										&& saveMediaTime < tempN.endMediaTime) {
									zhenDong.playVibrate(tempN.endZhenTime);
								}
							}
						}
					}
				}
				for (int i = linkNoteV.size() - 1; i >= 0; i--) {
					Note_edit tempN = linkNoteV.get(i);
					if (tempN.endLink != null && tempN.type != 3) {
						if (tempN.other == 1) {
							Y1 = tempN.realEndY;
						} else if (tempN.other == 0) {
							Y1 = tempN.realY;
						}
						Y2 = tempN.endLink.realY;
						X1 = tempN.x;
						X2 = tempN.endLink.x;
						// offsetOY equals OY here; the sprite is placed where the link line
						// crosses it by linear interpolation, e.g. (100,400) to (200,200) with OY
						// 300 gives x = (300 - 400) * 100 / (200 - 400) + 100 = 150.
						if (Y1 >= OY && Y2 <= offsetOY) {
							float tempfOfDraw = (offsetOY - Y1) * (X2 - X1)/(Y2 - Y1)+ X1;
							canvas.drawBitmap(EffectBmp[0], tempfOfDraw
									- EffectBmp[0].getWidth() / 2, offsetOY
									- EffectBmp[0].getHeight() / 2, null);
						}
					}
				}
				saveMediaTime = curMediaTime;
			} else {
				// Paused: notes are drawn and clearHeadAndSync is called on each of them.
				for (int i = noteV.size() - 1; i >= 0; i--) {
					Note_edit tempN = noteV.get(i);
					tempN.Paint(canvas);
					tempN.clearHeadAndSync();
				}
				int tOffset = (int) (17 * 2 * Tools_edit.SCALE);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(0);
				// With one note selected in MODE_POS, white lines join its head (SelectedIndex 1)
				// or tail (SelectedIndex 2) to other notes at the same time. While halfMT is -1 it
				// also finds the nearest later and earlier note distances; the different sentinels
				// keep "no neighbour" from matching.
				if (mode == MODE_POS && selectNL.size() == 1) {
					Note_edit selectedNote = selectNL.get(0);
					upMTDis=1000000;
					downMTDis=2000000;
					for (int i = noteV.size() - 1; i >= 0; i--) {
						Note_edit tempN = noteV.get(i);
						if (tempN != selectedNote) {
							if(selectedNote.SelectedIndex==1){
							if (halfMT == -1) {
								int tMTDis = selectedNote.MediaTime
										- tempN.MediaTime;
								if (tMTDis < 0) {
									if (-tMTDis < upMTDis) {
										upMTDis = -tMTDis;
									}
								} else if (tMTDis > 0) {
									if (tMTDis < downMTDis) {
										downMTDis = tMTDis;
									}
								}
							}
							if (tempN.MediaTime == selectedNote.MediaTime) {
								canvas.drawLine(selectedNote.x, curLength + selectedNote.y,
										tempN.x, curLength + selectedNote.y, paint);
							} else if (tempN.other == 1
									&& tempN.endMediaTime == selectedNote.MediaTime) {
								canvas.drawLine(selectedNote.x, curLength + selectedNote.y,
										tempN.x, curLength + selectedNote.y, paint);
							}
						}else if(selectedNote.SelectedIndex==2){
							if (tempN.MediaTime == selectedNote.endMediaTime) {
								canvas.drawLine(selectedNote.x, curLength + selectedNote.endy,
										tempN.x, curLength + selectedNote.endy, paint);
							} else if (tempN.other == 1
									&& tempN.endMediaTime == selectedNote.endMediaTime) {
								canvas.drawLine(selectedNote.x, curLength + selectedNote.endy,
										tempN.x, curLength + selectedNote.endy, paint);
							}
						}
						}
					}
					// When the selected note is within 1 ms of midway between its neighbours, its
					// time is cached in halfMT and a short marker is drawn; when halfMT is not -1,
					// the distances stay at their sentinels, so only the cached time draws the
					// marker.
					if (selectedNote.MediaTime == halfMT) {
						canvas.drawLine(selectedNote.x - tOffset, curLength + selectedNote.y,
								selectedNote.x + tOffset, curLength + selectedNote.y, paint);
					} else {
						if (Math.abs(upMTDis - downMTDis) <= 1) {
							halfMT = selectedNote.MediaTime;
							canvas.drawLine(selectedNote.x - tOffset, curLength + selectedNote.y,
									selectedNote.x + tOffset, curLength + selectedNote.y, paint);
						}
					}
				} else if (fingerX > -1000) {
					paint.setAlpha(100);
					canvas.drawBitmap(noteBmp[selectNL.get(0).type + 4], fingerX
							- noteW / 2, fingerY - noteH * 1.8f, paint);
				}
			}
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * upMTDis and downMTDis are reset every paused frame in Draw; halfMT persists across frames.
	 */
	int upMTDis,downMTDis;
	int halfMT;
	/**
	 * The loop sees this after its current frame, exits, and releases the sound and resources.
	 */
	public void Destroy() {
		isStop = true;
	}

	/**
	 * Type 4 deletes the selected notes. Their links are cleared, so Draw drops the matching
	 * endLink on the previous note and prunes linkNoteV. Other types go to each note's changeType,
	 * and isModify is set if any of those calls reports a change.
	 */
	public void ChangeType(int tp) {
		if (tp == 4) {
			EditActivity.isModify = true;
			for (int i = selectNL.size() - 1; i >= 0; i--) {
				Note_edit tNote = selectNL.get(i);
				tNote.endLink = null;
				tNote.headLink = null;
				if (tNote.getFunsCount() > 0) {
					tNote.al_funsLink.clear();
				}
				noteV.remove(tNote);
			}
			selectNL.clear();
		} else {
			for (int i = selectNL.size() - 1; i >= 0; i--) {
				if (selectNL.get(i).changeType(tp)) {
					EditActivity.isModify = true;
				}
			}
		}
	}

	/**
	 * Needs at least two selected notes; with zero or one it returns false.
	 */
	public boolean isAllType3() {
		int tSize = selectNL.size();
		if (tSize > 1) {
			for (int i = tSize - 1; i >= 0; i--) {
				if (selectNL.get(i).type != 3) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each note whose current effID differs from tp clears hdPortET before the new id is set.
	 */
	public void setTeXiao(int tp) {
		for (int i = selectNL.size() - 1; i >= 0; i--) {
			Note_edit tempNote = selectNL.get(i);
			if (tp != tempNote.effID) {
				mActivity.hdPortET.setText(null);
			}
			tempNote.setEffID(tp);
		}
	}

	/**
	 * Vertical moves apply only with exactly one note selected and must pass checkMoveLimit,
	 * otherwise message 110 is sent; horizontal moves change the track of every selected note.
	 */
	public void ChangePos(int offset, boolean isV) {
		if (isV) {
			if (selectNL.size() == 1) {
				Note_edit tNote = selectNL.get(0);
				if (tNote.checkMoveLimit(offset)) {
					tNote.modifyMediaTime(-offset);
				}else{
					mActivity.mHL.sendEmptyMessage(110);
				}
			}
		} else {
			for (int i = selectNL.size() - 1; i >= 0; i--) {
				selectNL.get(i).changeTrack(offset);
			}
		}
	}

	public void ChangeDIR(int pd) {
		for (int i = selectNL.size() - 1; i >= 0; i--) {
			selectNL.get(i).changeDIR((byte) pd);
		}
	}

	public void modifyZhenTime(int offset) {
		for (int i = selectNL.size() - 1; i >= 0; i--) {
			selectNL.get(i).modifyZhenTime(offset);
		}
	}

	public void Play() {
		accOfMove = 0;
		speedOfMove = 0;
		isPlaying = true;
	}

	/**
	 * Any negative start or end time is made positive by negation, e.g. -2500 becomes 2500.
	 */
	public void Pause() {
		Sound.pause();
		isPlaying = false;
		isPause = true;
		for (int i = noteV.size() - 1; i >= 0; i--) {
			Note_edit tempN = noteV.get(i);
			if (tempN.MediaTime < 0) {
				tempN.MediaTime = -tempN.MediaTime;
			}
			if (tempN.endMediaTime < 0) {
				tempN.endMediaTime = -tempN.endMediaTime;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The loop starts only when isStop is true, as Init and Destroy leave it; a new instance
		// has isStop false, so Init must run before the surface appears.
		if (isStop) {
			start();
		}
		isDraw = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop keeps running; only drawing stops.
		isDraw = false;
	}

	ArrayList<Integer> trackNoList, tempTNList;

	/**
	 * trackNoList holds 0..3, so this returns one of the three tracks other than no, chosen by
	 * GetRandom(0, 2) as an index.
	 */
	private int getTrackNo(int no) {
		if (trackNoList == null) {
			trackNoList = new ArrayList<Integer>(4);
			for (int i = 0; i < 4; i++) {
				trackNoList.add(i);
			}
		}
		if (tempTNList == null) {
			tempTNList = new ArrayList<Integer>(4);
		}
		tempTNList.clear();
		for (int i = 0; i < 4; i++) {
			if (no != i) {
				tempTNList.add(trackNoList.get(i));
			}
		}
		return tempTNList.get(Tools_edit.GetRandom(0, 2));
	}

	/**
	 * Reassigns random tracks to notes with neither headLink nor endLink. The first clash within
	 * 20 ms decides the outcome: a hold that overlaps a note on the candidate track keeps its own
	 * track, and a start or end too close to another note's, or a start inside another hold, draws
	 * a different track. That replacement track is not checked again.
	 */
	void randomNote() {
		for (int i = noteV.size() - 1; i >= 0; i--) {
			Note_edit tempN = noteV.get(i);
			if (tempN.headLink == null && tempN.endLink == null) {
				int tempTID = Tools_edit.GetRandom(0, 3);
				for (int k = noteV.size() - 1; k >= 0; k--) {
					Note_edit temp_NN = noteV.get(k);
					if (temp_NN != tempN) {
						if (tempTID == temp_NN.trackID && tempN.other == 1
								&& tempN.MediaTime - 20 < temp_NN.MediaTime
								&& tempN.endMediaTime + 20 > temp_NN.MediaTime) {
							tempTID = tempN.trackID;
							break;
						} else if (tempTID == temp_NN.trackID
								&& (Math.abs(tempN.MediaTime
										- temp_NN.MediaTime) < 20 || Math
										.abs(tempN.MediaTime
												- temp_NN.endMediaTime) < 20)) {
							tempTID = getTrackNo(tempTID);
							break;
						} else if (tempTID == temp_NN.trackID
								&& temp_NN.other == 1
								&& temp_NN.MediaTime - 20 < tempN.MediaTime
								&& temp_NN.endMediaTime + 20 > tempN.MediaTime) {
							tempTID = getTrackNo(tempTID);
							break;
						}
					}
				}
				tempN.trackID = tempTID;
				tempN.x = pointO[tempTID];
			}
		}
	}

	public void setMode(int m) {
		mode = m;
		// MODE_DIVIDE allows at most one selected note, so a larger selection is cleared.
		if (m == MODE_DIVIDE) {
			int tSize = selectNL.size();
			if (tSize > 1) {
				for (int i = tSize - 1; i >= 0; i--) {
					selectNL.get(i).unSelect();
				}
				selectNL.clear();
			}
		}
	}

	/**
	 * Toggles the note in divideNoteV and clears the normal selection. Holds start with
	 * SelectedIndex 1. The divide button is enabled only with two or more marked notes, and the
	 * list view is refreshed.
	 */
	public void divide_addNote(Note_edit note) {
		note.unSelect();
		selectNL.clear();
		if (mActivity.btn_clear.getVisibility() == View.VISIBLE) {
			mActivity.btn_clear.setVisibility(View.GONE);
		}
		if (divideNoteV.contains(note)) {
			divideNoteV.remove(note);
			note.isDDNote = false;
		} else {
			divideNoteV.add(note);
			note.isDDNote = true;
			if (note.other == 1) {
				note.SelectedIndex = 1;
			}
		}
		Tools_edit.smallToBig(divideNoteV);
		int tSize = divideNoteV.size();
		Button tButton = mActivity.btn_divide;
		if (tSize >= 2 && tButton.isEnabled() == false) {
			tButton.setEnabled(true);
		} else if (tSize < 2 && tButton.isEnabled() == true) {
			tButton.setEnabled(false);
		}
		MyAdapter tAapter = (MyAdapter) mActivity.lv_divide.getAdapter();
		tAapter.notifyDataSetChanged();
	}

	/**
	 * Divide relies on noteV and divideNoteV being in the same smallToBig order. Notes strictly
	 * between each consecutive marked pair get evenly spaced times, e.g. 1000 and 2000 at indices
	 * 5 and 9 put notes at 1250, 1500 and 1750. Holds keep their length, and y is recomputed. A
	 * pair with endIndex ≤ startIndex + 1 changes nothing.
	 */
	public void Divide() {
		EditActivity.isModify = true;
		Tools_edit.smallToBig(noteV);
		for (int ddVIndex = 1; ddVIndex < divideNoteV.size(); ddVIndex++) {
			Note_edit startN = divideNoteV.get(ddVIndex - 1);
			Note_edit endN = divideNoteV.get(ddVIndex);
			int startIndex = noteV.indexOf(startN);
			int endIndex = noteV.indexOf(endN);
			int tCount = endIndex - startIndex;
			int startTime = startN.MediaTime;
			int endTime = endN.MediaTime;
			int timeDis = endTime - startTime;
			for (int i = 1; i < tCount; i++) {
				Note_edit tempN = noteV.get(startIndex + i);
				if (tempN.other == 1) {
					int saveMT = tempN.MediaTime;
					tempN.MediaTime = timeDis * i / tCount + startTime;
					tempN.endMediaTime += tempN.MediaTime - saveMT;
					tempN.y = -(TotalLength * tempN.MediaTime / TotalTime)
							+ OY;
					tempN.endy = -(TotalLength * tempN.endMediaTime / TotalTime)
							+ OY;
				} else {
					tempN.MediaTime = timeDis * i / tCount + startTime;
					tempN.y = -(TotalLength * tempN.MediaTime / TotalTime)
							+ OY;
				}
			}
		}
		mActivity.btn_divide.setEnabled(false);
		mActivity.btn_clear.setVisibility(View.VISIBLE);
	}

	/**
	 * Unmarks every note and empties the list, so the next divide starts fresh.
	 */
	public void clearDivide() {
		for (int i = divideNoteV.size() - 1; i >= 0; i--) {
			divideNoteV.get(i).isDDNote = false;
		}
		divideNoteV.clear();
		MyAdapter tAapter = (MyAdapter) mActivity.lv_divide.getAdapter();
		tAapter.notifyDataSetChanged();
		mActivity.btn_clear.setVisibility(View.GONE);
	}

	/**
	 * The tag picks the style: 0 is grey time text and 4 is blue time text, both right-aligned and
	 * centred by half the ascent; 1 uses getFM_all; 3 is a plain centred number; 2 draws the
	 * number on a black box. The box's half-width grows with the number of digits, e.g. noteW 64
	 * and number 7 give 64 / 4 / 4 + 1 = 5. Other tags draw nothing.
	 */
	public void drawSmallText(int number, float px, float py, int tag) {
		if (tag == 0) {
			paint_smallNum.setColor(Color.LTGRAY);
			paint_smallNum.setTextAlign(Align.RIGHT);
			canvas.drawText(mActivity.getFM(number), px, py + smallFontAscent
					/ 2, paint_smallNum);
		} else if (tag == 1) {
			paint_smallNum.setColor(0xFFF9F9F9);
			paint_smallNum.setTextAlign(Align.CENTER);
			canvas.drawText(mActivity.getFM_all(number), px, py
					+ smallFontAscent, paint_smallNum);
		} else if (tag == 2) {
			paint.setColor(Color.BLACK);
			float tW = noteW / 4;
			if (number < 10) {
				tW = tW / 4;
			} else if (number < 100) {
				tW = tW / 2;
			} else if (number < 1000) {
				tW = tW * 3 / 4;
			}
			tW += 1;
			canvas.drawRect(px - tW, py - smallFontAscent, px + tW, py
					- smallFontAscent + smallFontHeight, paint);
			paint_smallNum.setColor(0xFFF9F9F9);
			paint_smallNum.setTextAlign(Align.CENTER);
			canvas.drawText(String.valueOf(number), px, py, paint_smallNum);

		} else if (tag == 3) {
			paint_smallNum.setColor(0xFFF9F9F9);
			paint_smallNum.setTextAlign(Align.CENTER);
			canvas.drawText(String.valueOf(number), px, py + smallFontAscent,
					paint_smallNum);

		} else if (tag == 4) {
			paint_smallNum.setColor(0xFF00B7FF);
			paint_smallNum.setTextAlign(Align.RIGHT);
			canvas.drawText(mActivity.getFM(number), px, py + smallFontAscent
					/ 2, paint_smallNum);
		}
	}
	
	/**
	 * Snaps only at speedProgress 100 in MODE_POS with one note selected, when the selected head
	 * (or tail for SelectedIndex 2) is within 100 * SCALE of the guide line. Example: the note on
	 * screen at 350 with the line at 300 lowers curLength by 50. saveCurlength is kept only when
	 * no clamping occurred.
	 */
	boolean checkIsPaste() {
		if (mActivity.speedProgress == 100) {
			if (mode == MODE_POS && selectNL.size() == 1) {
				Note_edit selectedNote = selectNL.get(0);
				float tt;
				float offsetOY=OY-baseLineOffset * TotalLength / TotalTime;
				if (selectedNote.SelectedIndex == 2) {
					tt = (selectedNote.endy + curLength) - offsetOY;
				} else {
					tt = (selectedNote.y + curLength) - offsetOY;
				}
				if (tt < 100 * Tools_edit.SCALE && tt > -100 * Tools_edit.SCALE) {
					curLength -= tt;
					if (curLength < 0) {
						curLength = 0;
					} else if (curLength > TotalLength) {
						curLength = TotalLength;
					} else {
						selectedNote.saveCurlength=curLength;
					}
					MarkerMediaPos[0] = (int) (TotalTime * curLength / TotalLength)
							/ 1000 * 1000;
					MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
					mActivity.mHL.sendEmptyMessage(3);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Converts an ms offset to length, e.g. 1000 ms with TotalLength 32727 and TotalTime 60000
	 * adds about 545.45; saveCurlength is kept only when no clamping occurred.
	 */
	void autoCurLength(int offset,Note_edit note) {
		curLength += TotalLength * offset / TotalTime;
		if (curLength < 0) {
			curLength = 0;
		} else if (curLength > TotalLength) {
			curLength = TotalLength;
		} else {
			note.saveCurlength=curLength;
		}
		MarkerMediaPos[0] = (int) (TotalTime * curLength / TotalLength) / 1000 * 1000;
		MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
	}
}
