/*
 * Touch handling for an editing canvas built on MyCanvas. While not paused, each finger down
 * inside a track's span adds a note at the front of noteV, stored under its pointer id; lifting
 * that finger closes it with changeOther(1). While paused, a tap selects notes with CheckColl, and
 * a drag either gathers more notes into selectNL or scrolls curLength with a fling on release. In
 * MODE_OTHER a GestureDetector adds long press, which starts link dragging, and double tap, which
 * clears links. Results go to mActivity.mHL as numbered messages that depend on the mode.
 */
package com.mellarix;

import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

import java.util.ArrayList;

public class HightMyCanvas extends MyCanvas implements OnGestureListener
{
	/**
	 * Set on a paused ACTION_DOWN that hits a note; it gates long press, double tap and which
	 * ACTION_MOVE branch runs.
	 */
	boolean isClickedNote;
	/**
	 * Link target found under the finger during a long-press drag; ACTION_UP links it and clears
	 * it.
	 */
	Note_edit grayNote;//高级模式要显示的note
	GestureDetector gd;
	/**
	 * Speed of the previous move step, so a release after a short last step still flings with the
	 * earlier speed.
	 */
	float saveSpeed;

	public HightMyCanvas(EditActivity context)
	{
		super(context);

		selectNL = new ArrayList<Note_edit>(4);

		setLongClickable(true);
		gd = new GestureDetector(context, this);
		gd.setIsLongpressEnabled(true);
		// Double tap clears links on the first selected note. When other is 1, SelectedIndex 2
		// clears endLink and 1 clears headLink; otherwise both are cleared. Fun links are also
		// cleared, plus SyncLink for type 2. Only an actual change sets isModify.
		gd.setOnDoubleTapListener(new OnDoubleTapListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent event)
			{
				if (isClickedNote)
				{
					Note_edit tNote = selectNL.get(0);
					if (tNote.other == 1)// 双脚
					{
						if (tNote.SelectedIndex == 2)//右脚
						{
							if (tNote.endLink != null)
							{
								tNote.endLink = null;
								EditActivity.isModify = true;
							}
						} else if (tNote.SelectedIndex == 1)//左脚
						{
							if (tNote.headLink != null)
							{
								tNote.headLink = null;
								EditActivity.isModify = true;
							}
						}
					} else
					{
						if (tNote.endLink != null)
						{
							tNote.endLink = null;
							EditActivity.isModify = true;
						}
						if (tNote.headLink != null)
						{
							tNote.headLink = null;
							EditActivity.isModify = true;
						}
					}
					if (tNote.getFunsCount() > 0)
					{
						tNote.al_funsLink.clear();
						EditActivity.isModify = true;
					}
					if (tNote.type == 2)
					{
						if (tNote.SyncLink != null)
						{
							tNote.SyncLink = null;
							EditActivity.isModify = true;
						}
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				return false;
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isPause)
		{
			// More than three pointers are ignored, but for one that lifts, so its note is finished.
			if (event.getPointerCount() > MAX_TOUCHPOINTS && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) { return false; }
			int TouchID;
			int TouchIndex;
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN://添加note
					TouchIndex = event.getActionIndex();
					TouchID = event.getPointerId(TouchIndex);
					touchX = (int) event.getX(TouchIndex);

					// Each track takes touches within half of trackDis (60) scaled pixels of
					// pointO[i]; the first reaches to 0 and the last to SW. With SCALE 1 a track at
					// 200 takes 170 to 230.
					int tOffset = (int) (trackDis * Tools_edit.SCALE / 2);

					int tSize = pointO.length;
					int left, right;
					for (int i = 0; i < tSize; i++)
					{
						right = i == tSize - 1 ? Tools_edit.SW : (pointO[i] + tOffset);
						left = i == 0 ? 0 : (pointO[i] - tOffset);
						if (touchX < right && touchX > left && effectCount[i] == 0 && newNote[TouchID] == null)
						{
							newNote[TouchID] = new Note_edit(this, i);
							noteV.add(0, newNote[TouchID]);
							// Set to 15 for each new note and reset to 0 when its finger lifts.
							LongClickCount[TouchID] = 15;//长按计数
							break;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					TouchID = event.getPointerId(event.getActionIndex());
					// Only a note whose other is still -1 gets changeOther(1).
					if (newNote[TouchID] != null && newNote[TouchID].other == -1)
					{
						newNote[TouchID].changeOther(1);
					}
					newNote[TouchID] = null;
					LongClickCount[TouchID] = 0;
					break;
			}
		} else
		{
			int tSize;
			Note_edit tempN, tempNote, selectedNote;
			// The detector is fed only in MODE_OTHER, so long-press linking and double-tap
			// unlinking work only there.
			if (mode == MODE_OTHER) gd.onTouchEvent(event);
			touchX = (int) event.getX();
			touchY = event.getY();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if (isPlaying) { return false; }
					tSize = selectNL.size(); //判断选中节点
					// A multi-selection is dropped on each new touch; a single selection survives
					// until the hit test below decides.
					if (tSize > 1)
					{
						for (int i = tSize - 1; i >= 0; i--)
						{
							selectNL.get(i).unSelect();
						}
						selectNL.clear();
					}
					// Zeroing the motion values stops any fling still running from an earlier
					// drag.
					accOfMove = 0;
					saveSpeed = 0;
					speedOfMove = 0;
					touchSaveY = touchY;
					// No hit test in MODE_MODSPEED, MODE_TIME or MODE_NONE, nor in MODE_POS or
					// MODE_ZHEN when the touch is below the PosBar's top.
					if (mode != MODE_MODSPEED && mode != MODE_TIME && mode != MODE_NONE && !((mode == MODE_POS || mode == MODE_ZHEN) && touchY > mActivity.PosBar.getTop()))
					{
						for (int i = 0; i < noteV.size(); i++)
						{
							tempN = noteV.get(i);

							if (tempN.CheckColl(touchX, touchY))
							{

								// Hitting a different note unselects the old one, while hitting
								// the same note keeps it selected; then only the hit note is in
								// selectNL.
								if (tSize == 1)
								{
									selectedNote = selectNL.get(0);
									if (selectedNote != tempN)
									{
										selectedNote.unSelect();
									}
									selectNL.clear();
								}
								selectNL.add(tempN);
								if (mode == MODE_DIVIDE)
								{
									divide_addNote(tempN);
								}
								isClickedNote = true;
								halfMT = -1;
								return true;
							}
						}
						//点击到空白处
						if (mode == MODE_TYPE) mActivity.mHL.sendEmptyMessage(2);
						if (mode == MODE_TEXIAO) mActivity.mHL.sendEmptyMessage(101);
						if (mode == MODE_DIR) mActivity.mHL.sendEmptyMessage(105);
					}
					isClickedNote = false;
					return true;
				case MotionEvent.ACTION_UP:
					// -1000 means no link drag is active; only onLongPress moves fingerX above it.
					fingerX = -1000;
					fingerY = -1000;

					if (grayNote != null)
					{
						EditActivity.isModify = true;
						// grayY comes from grayNote's y or endy per collIndex 1 or 2, and
						// selectedY from the selected note per SelectedIndex. With selected 300
						// and gray 200, the selected note's endLink becomes grayNote. Otherwise a
						// type 2 note syncs to grayNote through addFun, and any other note becomes
						// grayNote's endLink.
						float grayY = 0;
						float selectedY = 0;
						if (grayNote.collIndex == 1)
						{
							grayY = grayNote.y;
						} else if (grayNote.collIndex == 2)
						{
							grayY = grayNote.endy;
						}
						selectedNote = null;
						if (selectNL.size() == 1)
						{
							selectedNote = selectNL.get(0);
						}
						if (selectedNote.SelectedIndex == 1)
						{
							selectedY = selectedNote.y;
						} else if (selectedNote.SelectedIndex == 2)
						{
							selectedY = selectedNote.endy;
						}

						if (selectedY >= grayY)
						{
							if (grayNote.type == 2)
							{
								grayNote.SyncLink = null;
							}
							selectedNote.endLink = grayNote;
							grayNote.headLink = selectedNote;
							if (!linkNoteV.contains(selectedNote))
							{
								linkNoteV.add(selectedNote);
							}
							selectedNote.dir = 0;
						} else if (selectedY < grayY)
						{
							if (selectedNote.type == 2)
							{
								selectedNote.headLink = null;
								selectedNote.SyncLink = grayNote;
								grayNote.addFun(selectedNote);
								if (!linkNoteV.contains(grayNote))
								{
									linkNoteV.add(grayNote);
								}

							} else
							{
								selectedNote.headLink = grayNote;
								grayNote.endLink = selectedNote;
								grayNote.dir = 0;
								if (!linkNoteV.contains(grayNote))
								{
									linkNoteV.add(grayNote);
								}
							}
						}
						// Clearing collIndex and grayNote keeps the next release from linking
						// again.
						grayNote.collIndex = 0;
						grayNote = null;
						return true;
					}

					if (isPlaying) { break; }
					if (isClickedNote)
					{
						if (mode == MODE_TYPE)
						{
							mActivity.mHL.sendEmptyMessage(1);
						} else if (mode == MODE_TEXIAO)
						{
							mActivity.mHL.sendEmptyMessage(100);
						} else if (mode == MODE_DIR)
						{
							mActivity.mHL.sendEmptyMessage(104);
						} else if (mode == MODE_OTHER && selectNL.size() == 2)
						{
							mActivity.mHL.sendEmptyMessage(103);
						}
					} else
					{
						// The speed is kept only if it beats saveSpeed in its own direction. Steps
						// of 8 then 2 give speed 8 and accOfMove about -0.44, which slows the
						// fling down.
						if (speedOfMove >= 0)
						{
							if (speedOfMove < saveSpeed)
							{
								speedOfMove = saveSpeed;
							}
						} else if (speedOfMove > saveSpeed)
						{
							speedOfMove = saveSpeed;
						}
						accOfMove = -speedOfMove / 18f;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isPlaying) { break; }
					if (isClickedNote)
					{
						// During a long-press drag, noteV is rescanned at a point 1.3 note heights
						// above the finger, skipping the selected note; the last hit wins.
						if (fingerX > -1000)
						{
							fingerX = touchX;
							fingerY = touchY;
							grayNote = null;
							selectedNote = null;
							if (selectNL.size() == 1)
							{
								selectedNote = selectNL.get(0);
							}
							for (int i = 0; i < noteV.size(); i++)
							{
								tempNote = noteV.get(i);
								if (tempNote == selectedNote) continue;

								if (tempNote.CheckColl2(fingerX, fingerY - 1.3f * noteH, selectedNote))
								{
									grayNote = tempNote;
								}
							}
							return true;
						}

						// In MODE_DIVIDE, dragging adds nothing to the selection.
						if (mode == MODE_DIVIDE)
						{
							return true;
						}
						for (int i = 0; i < noteV.size(); i++)
						{
							tempN = noteV.get(i);
							if (!selectNL.contains(tempN)) if (tempN.CheckColl(touchX, touchY))
							{
								selectNL.add(tempN);
							}
						}
					} else
					{
						saveSpeed = speedOfMove;
						// Each move scrolls by the finger's vertical delta. curLength is clamped
						// to 0..TotalLength, and hitting either end stops all motion.
						speedOfMove = touchY - touchSaveY;
						curLength += speedOfMove;
						if (curLength <= 0)
						{
							curLength = 0;
							speedOfMove = 0;
							accOfMove = 0;
						} else if (curLength >= TotalLength)
						{
							curLength = TotalLength;
							speedOfMove = 0;
							accOfMove = 0;
						}
						// Marks a one-second window: with TotalTime 10000 and curLength at 0.37 of
						// TotalLength, 3700 rounds down to 3000 and the window is 3000 to 4000.
						MarkerMediaPos[0] = (((int) (TotalTime * curLength / TotalLength)) / 1000) * 1000;
						MarkerMediaPos[1] = MarkerMediaPos[0] + 1000;
						mActivity.mHL.sendEmptyMessage(3);
						touchSaveY = touchY;
					}
					break;
			}
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		// Storing the finger position only when a note was tapped is what switches ACTION_MOVE
		// into link dragging.
		if (isClickedNote)
		{
			fingerX = (int) event.getX();
			fingerY = event.getY();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
