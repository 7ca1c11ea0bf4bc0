/*
 * Tracks one finger's hold on a note or a chain of linked notes. Clicked starts the hold from a
 * pointer ID and a start note. check is then called once per frame: it reads that pointer's
 * position and up flag from the canvas and returns 0 while nothing is decided, or a nonzero result
 * code. changeTrack moves to the next linked note. Draw fades the sprite and trail and finally
 * sets Action to -1. Action is the state: 10 after a click with the sprite hidden, 1 visible, 3
 * fading, 0 done.
 */
package com.mg.fingerktv_edit;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public final class TouchBar {
	private static final byte BLD = 50;
	private static final byte CD = 31;

	gameCanvas mUI;
	/**
	 * dirVector is static and shared by every TouchBar, built once by the first constructor; a
	 * note's dir 1 to 8 picks entry dir-1, running clockwise from up.
	 */
	byte DStep;// 0:未检测方向，1:方向检测中，2:检测完成
	AngleVector dirStartTouch;
	static AngleVector[] dirVector;
	static float DD;

	Tail mTail;

	AngleSprite mSprite;
	private AngleVector mTouchPos;
	AngleVector mUpPos;

	int Action;
	int PointerID;

	boolean mIsUp;
	boolean isHandUp;
	int oTrackID;
	byte eTrackID;
	Note1 sNote;
	Note1 eNote;

	public TouchBar(gameCanvas ui, AngleSpriteLayout asl, int color) {

		mUI = ui;

		Action = -1;

		mSprite = new AngleSprite(asl);
		mSprite.blend = GL10.GL_ONE;
		mTouchPos = new AngleVector();
		if (mUI.defaultSlideEffect) {
			// mTail exists only when defaultSlideEffect is on, and Draw touches it only under the
			// same flag.
			mTail = new Tail(asl, color);
		}

		dirStartTouch = new AngleVector();
		mUpPos = new AngleVector();

		if (dirVector == null) {
			dirVector = new AngleVector[] { new AngleVector(0, -1),
					new AngleVector(0.7f, -0.7f), new AngleVector(1, 0),
					new AngleVector(0.7f, 0.7f), new AngleVector(0, 1),
					new AngleVector(-0.7f, 0.7f), new AngleVector(-1, 0),
					new AngleVector(-0.7f, -0.7f) };
		}
		
	}

	// 点击
	public void Clicked(int pID, Note1 sn) {

		PointerID = pID;
		sNote = sn;
		eNote = sn.endLink;
		Action = 10;
		mSprite.mAlpha = 0;
		mSprite.mPosition.set(mUI.curTEPoint[sNote.trackID]);
		// oTrackID stays -1 unless a rule below sets it. For a final link with dir 0 or 9 across
		// different tracks, it is the start track plus 50 when ToEndTime per track crossed is at
		// least 119 (for example 240/2=120) and the end type is not 1; otherwise it is the start
		// track. A lone direction note gets trackID+dir*100.
		oTrackID = -1;
		if (eNote != null) {
			modTouchPos(mUI.ClickPos[pID]);
			Note1 tStartNote = sNote;
			Note1 tEndNote = eNote;
			if (tEndNote.endLink == null && tEndNote.other == 0
					&& (tEndNote.dir == 0 || tEndNote.dir==9)) {
				int trackDis = Math.abs(tStartNote.trackID - tEndNote.trackID);
				if (trackDis != 0) {
					if (tStartNote.ToEndTime / trackDis >= 119
							&& tEndNote.type != 1) {
						oTrackID = tStartNote.trackID + 50;// 惯用手
					} else {
						oTrackID = tStartNote.trackID;
					}
					eTrackID = tEndNote.trackID;
				}
			}
		} else if (sNote.dir != 0 && sNote.other ==0) {
			dirStartTouch.set(mUI.ClickPos[pID]);
			oTrackID = sNote.trackID + sNote.dir * 100;
		}
		DStep = 0;

		mIsUp = false;
		isHandUp = false;

	}

	// 修正滑动中的触点位置
	private void modTouchPos(AngleVector point) {
		AngleVector[] curTEP = mUI.curTEPoint;
		if (gameCanvas.isAuto) {
			mTouchPos.set(sNote.p1);
		} else {
			mTouchPos.set(point);
			AngleVector sTEP = curTEP[sNote.trackID];
			// Projects the touch onto the slide axis from the start track point and clamps it: a
			// negative projection gives the start point, one beyond toEndLinkDis gives the end
			// track point, and anything between is placed along TE_SEVector. In auto mode the
			// note's p1 is used instead.
			float touying = sNote.TE_SEVector.dot(mTouchPos.mX - sTEP.mX,
					mTouchPos.mY - sTEP.mY);
			if (touying < 0) {
				mTouchPos.set(sTEP);
			} else if (touying > sNote.toEndLinkDis) {
				mTouchPos.set(curTEP[eNote.trackID]);
			} else {
				mTouchPos.mX = sTEP.mX + sNote.TE_SEVector.mX * touying;
				mTouchPos.mY = sTEP.mY + sNote.TE_SEVector.mY * touying;
			}
		}
	}

	private void appear() {
		mSprite.mAlpha = 1.0f;
		Action = 1;
	}

	private void over() {
		// Still at 10 with alpha 0 means the sprite was never shown, so it skips the fade and goes
		// straight to 0.
		if (Action == 10 && mSprite.mAlpha == 0) {
			Action = 0;
		} else {
			Action = 3;
		}
	}

	private void disappearToTen() {
		Action = 10;
	}

	public void Draw(GL10 gl) {

		if (mUI.defaultSlideEffect) {
			if (Action == 1) {

			} else if (Action == 3) {
				// Alpha drops 0.05 per frame, so a fade from 1.0 takes about 20 Draw calls before
				// Action reaches 0.
				if (mSprite.mAlpha != 0) {
					mSprite.mAlpha -= 0.05f;
					if (mSprite.mAlpha <= 0) {
						mSprite.mAlpha = 0;
						Action = 0;
					}
				}
			} else if (Action == 10) {
				if (mSprite.mAlpha != 0) {
					mSprite.mAlpha -= 0.05f;
					if (mSprite.mAlpha <= 0) {
						mSprite.mAlpha = 0;
					}
				}
			}

			mTail.draw(gl);

			// The bar is freed (-1) only once the trail has no live pieces and the finger has
			// lifted, or the game is in auto mode.
			if (Action == 0 && mTail.aliveV.size() == 0
					&& (isHandUp || gameCanvas.isAuto)) {
				Action = -1;
			}
			mSprite.draw(gl);
		} else {
			if (Action == 3) {
				Action = 0;
			}
			if (Action == 0 && (isHandUp || gameCanvas.isAuto)) {
				Action = -1;
			}
		}

	}

	public int check() {
		AngleVector ttPos = mUI.TouchPos[PointerID];
		boolean tIsUp = mUI.isUp[PointerID];
		// isHandUp latches, so Draw can free the bar after a release seen in an earlier frame.
		if (tIsUp) {
			isHandUp = true;
		}
		// When mIsUp is set, the pointer is treated as released at the stored mUpPos.
		if (mIsUp) {
			tIsUp = true;
			ttPos = mUpPos;
		}

		if (Action == 0 || Action == 3) {

		} else {

			AngleVector spPos, p1, eTEP;

			if (eNote == null) {// headNote
				float tDis;
				byte tDir = sNote.dir;
				if (sNote.other == 1) {
					// Single held note (other == 1): tT is the time left until its end. A plain
					// hold that is released early returns 4. Directional holds end with 8 once tT
					// reaches -210.
					int tT = sNote.endMediaTime - AngleUI.curMediaTime;
					if (tDir == 0) {
						if (tT > 0) {
							if (tIsUp) {
								sNote.upInPress();
								over();
								return 4;
							}
						} else {
							over();
						}
					} else if (tT <= -210) {
						over();
						return 8;
					} else {
						if (tDir == 9) {
							if (tIsUp || (gameCanvas.isAuto && tT <= 0)) {
								sNote.upInPress();
								over();
								return tT <= 150 ? 7 : 8;
							}
						} else {
							if (tT <= 150) {
								if (gameCanvas.isAuto && tT <= 0) {
									over();
									return 7;
								} else {
									// Swipe detection: DStep 0 records the origin. In DStep 1, the
									// origin is re-anchored until movement has a positive
									// component along the direction. In DStep 2 the swipe
									// completes once the projection reaches DD.
									if (DStep == 0) {
										dirStartTouch.set(ttPos);
										DStep = 1;
										oTrackID = sNote.trackID + tDir * 100;
									} else if (DStep == 1) {
										if (dirVector[tDir - 1].dot(
												ttPos.mX - dirStartTouch.mX,
												ttPos.mY - dirStartTouch.mY) > 0) {
											DStep = 2;
										} else {
											dirStartTouch.set(ttPos);
										}
									}
									if (DStep == 2
											&& dirVector[tDir - 1]
													.dot(ttPos.mX
															- dirStartTouch.mX,
															ttPos.mY
																	- dirStartTouch.mY) >= DD) {// 完成
										sNote.upInPress();
										over();
										return 7;
									}
								}
							}
							if (tIsUp) {
								sNote.upInPress();
								over();
								return 8;
							}
						}
					}
				} else {
					if (tDir != 0) {
						if (sNote.ToHappenDis <= -210) {
							over();
						} else if (tDir == 9) {
							if (tIsUp
									&& sNote.ToHappenDis <= 150) {
								over();
								return 5;
							}
						} else {
							float tD;
							if (tIsUp) {
								// A finger that has already lifted needs only half the swipe
								// distance.
								tD = DD / 2;
							} else {
								tD = DD;
							}
							tDis = dirVector[tDir - 1].dot(ttPos.mX
									- dirStartTouch.mX, ttPos.mY
									- dirStartTouch.mY);
							// Moving backwards resets the origin, so distance is measured from the
							// point where the finger turned.
							if (tDis < 0) {
								dirStartTouch.set(ttPos);
							} else if (tDis >= tD) {// 完成
								over();
								return 5;
							}
						}
						if (gameCanvas.isAuto && sNote.ToHappenDis <= 0) {
							over();
							return 5;
						}
					} else {
						over();
					}
				}
			} else {

				// This is the first check after the click for a slide with length, so the sprite
				// is shown.
				if (Action == 10 && sNote.slideTotalTime > 0) {
					// 触发的第一帧
					appear();
				}

				if (sNote.slideTotalTime == 0) {
					if (tIsUp) {
						over();
						if (sNote.other == 1
								&& sNote.endMediaTime > AngleUI.curMediaTime) {
							sNote.upInPress();
						}
						return 1;
					} else {
						modTouchPos(ttPos);
					}
				} else if (sNote.slideTotalTime > 0
						&& sNote.endLink != null) {

					modTouchPos(ttPos);

					spPos = mSprite.mPosition;
					p1 = sNote.p1;
					// The sprite sits halfway between p1 and the projected touch, for example p1
					// (0,0) and touch (10,0) give (5,0).
					spPos.mX = p1.mX + (mTouchPos.mX - p1.mX) / 2;
					spPos.mY = p1.mY + (mTouchPos.mY - p1.mY) / 2;
					float spriteToP1Dis = Math.abs(sNote.TE_SEVector
							.dot(spPos.mX - p1.mX, spPos.mY - p1.mY));

					if (sNote.addLinkLzS(mTouchPos, mTail)) {
						// clickLevel is 1 minus the sprite's distance along the axis over
						// 50*offsetScale. For example, a distance of 10 at scale 1 gives 0.8, so
						// the score adds 80*factor.
						Led.clickLevel = 1 - spriteToP1Dis
								/ (BLD * gameCanvas.offsetScale);
						mUI.mScore.addNum((int)(100 * Led.clickLevel) * mUI.stageBar.factor);
					}

					if (eNote.dir == 9 && eNote.other == 0 && gameCanvas.isAuto
							&& eNote.ToHappenDis <= 0) {
						// clickLevel is derived from timing: a ToHappenDis of -105 gives
						// 1-0.5=0.5.
						Led.clickLevel = 1 - Math.abs(eNote.ToHappenDis
								/ -210.0f);
						eTEP = mUI.curTEPoint[eNote.trackID];
						spPos.set(eTEP);
						sNote.addLinkLzAll(mTail);
						over();
						return 6;
					} else {

						if (tIsUp) {
							over();
							byte tDir = eNote.dir;
							// A directional end note counts on release only if the swipe has
							// completed (return 6); otherwise the release returns 1.
							if (tDir > 0 && tDir < 9 && eNote.other == 0) {
								if (DStep == 2
										&& dirVector[tDir - 1]
												.dot(ttPos.mX
														- dirStartTouch.mX,
														ttPos.mY
																- dirStartTouch.mY) >= DD) {
									Led.clickLevel = 1 - Math.abs(eNote.ToHappenDis
											/ -210.0f);
									spPos.set(mUI.curTEPoint[eNote.trackID]);
									sNote.addLinkLzAll(mTail);
									return 6;
								} else {
									return 1;
								}
							} else {
								eTEP = mUI.curTEPoint[eNote.trackID];
								// On release, a non-directional end succeeds if the end note has
								// happened and the sprite lies within 31*offsetScale of the end
								// point along the axis. It returns 6 for dir 9 and 3 otherwise.
								if (eNote.isHappen()
										&& Math.abs(sNote.TE_SEVector.dot(
												spPos.mX - eTEP.mX, spPos.mY
														- eTEP.mY)) <= CD
												* gameCanvas.offsetScale) {
									Led.clickLevel = 1 - Math.abs(eNote.ToHappenDis
											/ -210.0f);
									spPos.set(eTEP);
									sNote.addLinkLzAll(mTail);
									return eNote.dir == 9 ? 6 : 3;
								} else {
									return 1;
								}
							}
						} else {
							if (eNote.isHappen()) {
								byte tDir = eNote.dir;
								if (tDir == 0 || eNote.other == 1) {
									boolean isCheck = false;
									int trackDis = sNote.trackID
											- eNote.trackID;
									// For adjacent tracks the timing gate is ToEndTime 100,
									// otherwise 500. Above the gate, the end note must be within
									// 50 of happening before the hand-off is allowed.
									if (trackDis == 1 || trackDis == -1) {
										if (sNote.ToEndTime > 100) {
											if (eNote.ToHappenDis <= 50) {
												isCheck = true;
											}
										} else {
											isCheck = true;
										}
									} else {
										if (sNote.ToEndTime > 500) {
											if (eNote.ToHappenDis <= 50) {
												isCheck = true;
											}
										} else {
											isCheck = true;
										}
									}
									eTEP = mUI.curTEPoint[eNote.trackID];
									if (isCheck
											&& Math.abs(sNote.TE_SEVector.dot(
													spPos.mX - eTEP.mX,
													spPos.mY - eTEP.mY)) <= CD
													* gameCanvas.offsetScale) {
										Led.clickLevel = 1 - spriteToP1Dis
												/ (BLD * gameCanvas.offsetScale);
										// Action 10 is what lets changeTrack advance, since
										// changeTrack does nothing in any other state.
										disappearToTen();
										spPos.set(eTEP);
										sNote.addLinkLzAll(mTail);
										return 2;
									}
								} else if (tDir > 0 && tDir < 9) {
									if (gameCanvas.isAuto
											&& eNote.ToHappenDis <= 0) {
										Led.clickLevel = 1 - Math.abs(eNote.ToHappenDis
												/ -210.0f);
										spPos.set(mUI.curTEPoint[eNote.trackID]);
										sNote.addLinkLzAll(mTail);
										over();
										return 6;
									} else {
										if (DStep == 0) {
											eTEP = mUI.curTEPoint[eNote.trackID];
											if (Math.abs(sNote.TE_SEVector.dot(
													spPos.mX - eTEP.mX,
													spPos.mY - eTEP.mY)) <= CD
													* gameCanvas.offsetScale) {
												dirStartTouch.set(ttPos);
												DStep = 1;
												oTrackID = eNote.trackID + tDir
														* 100;
											}
										} else if (DStep == 1) {
											if (dirVector[tDir - 1].dot(ttPos.mX
													- dirStartTouch.mX,
													ttPos.mY
															- dirStartTouch.mY) > 0) {
												DStep = 2;
											} else {
												dirStartTouch.set(ttPos);
											}
										}
										if (DStep == 2
												&& dirVector[tDir - 1]
														.dot(ttPos.mX
																- dirStartTouch.mX,
																ttPos.mY
																		- dirStartTouch.mY) >= DD) {// 完成
											Led.clickLevel = 1 - Math.abs(eNote.ToHappenDis
													/ -210.0f);
											spPos.set(mUI.curTEPoint[eNote.trackID]);
											sNote.addLinkLzAll(mTail);
											over();
											return 6;
										}
									}
								}
							} else {
								if (eNote.ToHappenDis <= -210) {
									over();
									return 1;
								}
							}
							if (sNote.ToEndTime > 360) {//滑条超出判定
								// 单向滑动允许偏差
								int trackDis = Math.abs(sNote.trackID
										- eNote.trackID) - 1;
								// Extra tolerance per track crossed beyond the first. For example,
								// ToEndTime 930 gives 570*40/1140=20, so a three-track slide
								// allows (50+2*20)*offsetScale. At ToEndTime 1500 or more, tt is
								// clamped to 0.
								int tt = ((1500 - sNote.ToEndTime) * 40 / (1500 - 360));
								if (tt < 0) {
									tt = 0;
								}
								if (spriteToP1Dis <= (BLD + trackDis * tt)
										* gameCanvas.offsetScale) {
								} else {
									over();
									return 1;
								}
							}
						}
					}
				}
			}

		}

		return 0;
	}

	// 换到下一条滑条
	public void changeTrack() {
		// Advances sNote/eNote down the chain and reapplies the same oTrackID rule as Clicked. A
		// chain end leaves eNote null, so check then takes the single-note path.
		if (Action == 10) {
			sNote = eNote;
			eNote = eNote.endLink;
			if (eNote != null) {
				Note1 tStartNote = sNote;
				Note1 tEndNote = eNote;
				if (tEndNote.endLink == null && tEndNote.other == 0
						&& (tEndNote.dir == 0 || tEndNote.dir==9)) {
					int trackDis = Math.abs(tStartNote.trackID
							- tEndNote.trackID);
					if (trackDis != 0) {
						if (tStartNote.ToEndTime / trackDis >= 119
								&& tEndNote.type != 1) {
							oTrackID = tStartNote.trackID + 50;// 惯用手
						} else {
							oTrackID = tStartNote.trackID;
						}
						eTrackID = tEndNote.trackID;
					}
				}
			}
		}
	}

}
