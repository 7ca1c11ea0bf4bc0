/*
 * Converts touch events during play into per-pointer state on the canvas. Only gestures with at
 * most three pointers, and pointer IDs 0 to 2, are tracked. Coordinates are shifted by OX/OY and
 * divided by SCREENBI. A press at or below the track line marks the first lane whose touchEdge
 * range holds x; a press above it tests the pause button. Releases either finish the button press
 * or set isUp_UI with the final position. Moves drag the button or update TouchPos.
 */
package com.mg.fingerktv_edit;

import android.view.MotionEvent;

import com.angle.AngleVector;
import com.menu.ElementOfUI;
import com.menu.SongMessage;

//游戏界面
public class gameUI extends gameCanvas {

	ElementOfUI clickElement;
	int clickID;// the id of the pointer that pressed the button
	AngleVector touchPoint = new AngleVector();

	public gameUI(CYActivity context, SongMessage sm, boolean isEdit) {
		super(context, sm, isEdit);
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int pointerCount = event.getPointerCount();
		// Events with more than three pointers return false and change nothing.
		if (pointerCount <= 3) {
			result = true;
			AngleVector touchP, clickP;
			float screenb = Tools.SCREENBI;
			int action = event.getActionMasked();
			switch (action) {
			// The empty block falls through, so the first finger is handled like any additional
			// pointer.
			case MotionEvent.ACTION_DOWN: {
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				if (isPlay) {

					// 前三 个触摸点有效
					int PointerIndex = event.getActionIndex();
					int PointerID = event.getPointerId(PointerIndex);
					if (PointerID <= 2) {

						touchP = TouchPos[PointerID];
						clickP = ClickPos[PointerID];
						clickP.mX = touchP.mX = (event.getX(PointerIndex) - OX)
								/ screenb;
						clickP.mY = touchP.mY = (event.getY(PointerIndex) - OY)
								/ screenb;
						if (clickP.mY >= curTEPoint[0].mY - touchH_Up) {// 判定触点
							int i = 0;
							// The first lane whose offset range contains x wins; if none match,
							// isClicked is left unchanged.
							for (; i < trackNum; i++) {
								float dis = clickP.mX - curTEPoint[i].mX;
								if (dis >= touchEdge[i][0]// 音轨的位置
										&& dis <= touchEdge[i][1]) {
									isClicked[i] = PointerID;
									break;
								}
							}
						}else {
							clickID=PointerID;
							touchPoint.mX=(event.getX(PointerIndex) - OX)
									/ screenb;
							touchPoint.mY=(event.getY(PointerIndex) - OY)
									/ screenb;
							clickElement = Btn_Pause.checkClick(touchPoint);
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				
				// While a button is held, any up event releases the button instead of recording a
				// pointer release.
				if (clickElement != null) {
					if (clickElement==Btn_Pause) {
						Pause();
					}
					clickElement.up();
					clickElement = null;
				}else {
					if (isPlay) {
						int PointerIndex = event.getActionIndex();
						int PointerID = event.getPointerId(PointerIndex);
						if (PointerID <= 2) {
							TouchPos[PointerID].mX = (event.getX(PointerIndex) - OX)
									/ screenb;
							TouchPos[PointerID].mY = (event.getY(PointerIndex) - OY)
									/ screenb;
							isUp_UI[PointerID] = true;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (clickElement != null) {
					// The pointer that pressed the button; pointer 0 if this event lacks it.
					int PointerIndex = Math.max(event.findPointerIndex(clickID), 0);
					touchPoint.mX=(event.getX(PointerIndex) - OX)
							/ screenb;
					touchPoint.mY=(event.getY(PointerIndex) - OY)
							/ screenb;
					if (!clickElement.checkIn(touchPoint)) {
						clickElement.up();
						clickElement = null;
					}
				}else {
					if (isPlay) {
						for (int i = event.getPointerCount() - 1; i >= 0; i--) {
							int PointerID = event.getPointerId(i);
							if (PointerID <= 2) {
								// Jump detection runs only while jumpID is -1. Pointer 0 or 1
								// moving more than 100 horizontally in one event sets it, and
								// later moves just update positions.
								if (jumpID == -1) {
									saveTP.set(TouchPos[PointerID]);
									{
										TP.set((event.getX(i) - OX)
												/ screenb,(event
														.getY(i) - OY)
												/ screenb);
										TouchPos[PointerID].set(TP);
										if (PointerID < 2
												&& Math.abs(TP.mX - saveTP.mX) > 100) {

											jumpID = PointerID;
										}
									}
								} else {
									TouchPos[PointerID].set((event
											.getX(i) - OX)
											/ screenb,(event.getY(i) - OY)
											/ screenb);
								}
							} else {
								continue;
							}
						}
					}
				}
				break;
			}
			}
		}
		return result;
	}
}
