/*
 * Holds one editable chart note: it turns the note's times into screen positions, draws it,
 * hit-tests touches on it and applies edits. Layout positions y and endy come from MediaTime and
 * endMediaTime through the canvas's TotalLength, TotalTime and OY. step() adds the scroll offset
 * curLength to those to get realY and realEndY, and Paint draws at the result. Notes can be
 * chained through headLink, endLink, SyncLink and al_funsLink, and a linked note copies its offset
 * from the note it points to, so that note must be stepped first. SelectedIndex, set by CheckColl,
 * decides which end (1 head, 2 tail) later edits change.
 */
package com.mellarix;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

public class Note_edit {
	/**
	 * other selects the shape: 0 is a single head, 1 is a head with a tail at endMediaTime, and -1
	 * is a head whose bar runs down to OY.
	 */
	public int tlID, trackID, MediaTime, type, effID, endEffID,endMediaTime,
			other;
	int accID, zhenTime,endZhenTime,clickEffID;
	public float x, y, endy;
	/**
	 * step() rewrites realY and realEndY every frame. modifyMediaTime compares saveCurlength with
	 * curLength to decide whether to auto-scroll.
	 */
	float realY,realEndY,saveCurlength;
	public byte dir,planeID;
	public String hdPorts;
	/**
	 * Half-width of the bar that MODE_ZHEN draws for a zhen time.
	 */
	public static float ZHEN_WIDTH;
	// minimum time gap kept between the head and the tail of a long note
	private static final int tailMin = 31;
	/**
	 * 0 means nothing is selected, 1 the head and 2 the tail.
	 */
	public int SelectedIndex;
	MyCanvas mCanvas;

	/**
	 * When set, the note is drawn at the right screen edge instead of its track column, and
	 * CheckColl can hit it only in MODE_DIVIDE.
	 */
	boolean isDDNote;
	/**
	 * A type-2 note keeps a fixed offset from SyncLink, or failing that from headLink. endLink and
	 * al_funsLink limit moves in checkMoveLimit, and endLink also blocks direction changes.
	 */
	Note_edit headLink;
	Note_edit endLink;
	ArrayList<Note_edit> al_funsLink;
	Note_edit SyncLink;
	/**
	 * 0 means no mark, 1 the head and 2 the tail. CheckColl2 sets it and Paint overlays noteBmp[8]
	 * on that end.
	 */
	int collIndex;

	/**
	 * State for the type-1 offset in step(). IsOn is true while the note is inside the approach
	 * zone, startMediaTime is the playback time at which it entered, and bili is the saved ratio
	 * of remaining time to offset.
	 */
	class Type1Extra {
		public float bili;
		public boolean IsOn;
		public int startMediaTime;
	}

	Type1Extra mTy1Extra;

	/**
	 * Raw link indices copied from NoteData_edit, where -1 means no link.
	 */
	class LinkTemp {
		int headIndex;
		int endIndex;
		int syncIndex;

		public LinkTemp() {
			super();
			headIndex = -1;
			endIndex = -1;
			syncIndex = -1;
		}
	}

	LinkTemp mLTemp;

	/**
	 * Builds a note from stored data. With TotalLength 10000, TotalTime 100000, MediaTime 5000 and
	 * OY 800, y is -500 + 800 = 300, so later times sit higher on screen. endy is computed only
	 * for a nonzero endMediaTime, otherwise it stays 0.
	 */
	public Note_edit(MyCanvas mc, NoteData_edit nd) {
		super();
		mCanvas = mc;
		mTy1Extra = new Type1Extra();
		mLTemp = new LinkTemp();
		tlID = nd.tlID;
		accID = nd.accID;
		trackID = nd.trackID;
		MediaTime = nd.MediaTime;
        endMediaTime=nd.endMediaTime;
        other=nd.other;
		type = nd.type;
		effID = nd.effID;
		hdPorts = nd.hdPorts;
		endEffID = nd.endEffID;
		clickEffID = nd.clickEffID;
		zhenTime = nd.zhenTime;
		endZhenTime = nd.endZhenTime;
		mLTemp.endIndex = nd.endIndex;
		mLTemp.headIndex = nd.headIndex;
		mLTemp.syncIndex = nd.synIndex;
		dir = nd.dir;
		planeID = nd.planeID;
		x = MyCanvas.pointO[trackID];
        y = -(mCanvas.TotalLength * MediaTime / mCanvas.TotalTime) + mCanvas.OY;
        if(endMediaTime!=0){
		endy= -(mCanvas.TotalLength * endMediaTime / mCanvas.TotalTime) + mCanvas.OY;
        }
	}

	/**
	 * Creates a type-0 note at the current playback time. MediaTime holds the negated
	 * curMediaTime, and y uses the opposite sign from the other constructors, so y lands where
	 * they would place curMediaTime. mTy1Extra and mLTemp stay null here.
	 */
	public Note_edit(MyCanvas mc, int _trackID) {
		super();
		mCanvas = mc;
		trackID = _trackID;
		type = 0;
		MediaTime = -mCanvas.curMediaTime;
		x = MyCanvas.pointO[trackID];

		y = mCanvas.TotalLength * MediaTime / mCanvas.TotalTime + mCanvas.OY;
		EditActivity.isModify = true;
	}

	/**
	 * Creates a type-0 note at an explicit time. Like the track-only constructor, it leaves
	 * mTy1Extra and mLTemp null.
	 */
	public Note_edit(MyCanvas mc, int _trackID, int _MediaTime) {
		super();
		mCanvas = mc;
		trackID = _trackID;
		type = 0;
		MediaTime = _MediaTime;
		x = MyCanvas.pointO[trackID];
		y = -(mCanvas.TotalLength * MediaTime / mCanvas.TotalTime) + mCanvas.OY;
		EditActivity.isModify = true;

	}

	/**
	 * Recomputes the on-screen positions by adding curLength to the layout positions. Type-2 notes
	 * instead keep their layout offset from SyncLink, else headLink, whose realY must already be
	 * current.
	 */
	public void step() {
		if(other==0){
		 if(type==2){
			if (SyncLink != null)
				realY = SyncLink.realY + y - SyncLink.y;
			else if (headLink == null) {
				realY = mCanvas.curLength + y;
			} else
				realY = headLink.realY + y - headLink.y;
		} else if(type==1){
			
			// Type-1 notes start from the plain scrolled position. While playback is not paused,
			// they get an extra offset once they are between just above the top edge and OY.
			realY = mCanvas.curLength + y;
			if(!mCanvas.isPause){
			if (realY >=( -mCanvas.noteH/2) && realY < mCanvas.OY) {
				if (!mTy1Extra.IsOn) {
					mTy1Extra.IsOn = true;
					// The entry time is derived back from curLength. Leaving the zone clears IsOn,
					// so re-entering records a fresh start.
					mTy1Extra.startMediaTime = (int) (mCanvas.TotalTime
							* mCanvas.curLength / mCanvas.TotalLength);
				}
			} else {
				if (mTy1Extra.IsOn) {
					mTy1Extra.IsOn = false;
				}
			}
			if (mTy1Extra.IsOn) {
				int curMT = (int) (mCanvas.TotalTime * mCanvas.curLength / mCanvas.TotalLength);
				if(curMT!=mTy1Extra.startMediaTime){
					float bili = 0;
					// count is the fraction of the approach already elapsed. For example, start
					// 1000, note 2000 and now 1500 give 0.5. The first timeSegment row whose
					// [0]..[1] range contains count sets the offset, and if no row matches the
					// offset stays 0.
					float count=(float)(curMT-mTy1Extra.startMediaTime)/(MediaTime-mTy1Extra.startMediaTime);
					for (int i=0;i<mCanvas.timeSegment.length;i++) {
						if(count>=mCanvas.timeSegment[i][0]&&count<mCanvas.timeSegment[i][1]){
						// A factor of 0 reuses the ratio saved by an earlier nonzero row, so the
						// offset shrinks with the time left. A ratio of -8 with 200 left gives
						// -25.
						if (mCanvas.timeSegment[i][2] == 0) {
							bili = (MediaTime-curMT) / mTy1Extra.bili;
						} else {
							// Otherwise the offset is the distance scrolled since entry times -(1
							// - factor), and the ratio of remaining time to that offset is saved.
							// At one pixel per time unit, 100 elapsed with factor 0.5 gives -50,
							// and 400 left saves a ratio of -8.
							bili = (curMT - mTy1Extra.startMediaTime)
									* mCanvas.TotalLength / mCanvas.TotalTime
									* -(1 - mCanvas.timeSegment[i][2]);
							mTy1Extra.bili = (MediaTime-curMT) / bili;
						}
						break;	
					 }
					}
					realY+=bili;
				}
			 }	
			}	
		}
		else{
			realY = mCanvas.curLength + y;
		 }	
		}else if(other==1){
			// Same rules as for single notes, but the tail follows the head, including the type-1
			// offset, so the bar keeps the length endy - y.
			if(type==2){
				if (SyncLink != null){
					realY = SyncLink.realY + y - SyncLink.y;
					realEndY = SyncLink.realY + endy - SyncLink.y;
				}else if (headLink == null) {
					realY = mCanvas.curLength + y;
					realEndY = mCanvas.curLength + endy;
				} else{
					realY = headLink.realY + y - headLink.y;
					realEndY = headLink.realY + endy - headLink.y;
				}
			} else if(type==1){
				
				realY = mCanvas.curLength + y;
				realEndY= mCanvas.curLength + endy;
				if(!mCanvas.isPause){
				if (realY >= (-mCanvas.noteH/2) && realY < mCanvas.OY) {
					if (!mTy1Extra.IsOn) {
						mTy1Extra.IsOn = true;
						mTy1Extra.startMediaTime = (int) (mCanvas.TotalTime
								* mCanvas.curLength / mCanvas.TotalLength);
					}
				} else {
					if (mTy1Extra.IsOn) {
						mTy1Extra.IsOn = false;
					}
				}
				if (mTy1Extra.IsOn) {
					int curMT = (int) (mCanvas.TotalTime * mCanvas.curLength / mCanvas.TotalLength);
					if(curMT!=mTy1Extra.startMediaTime){
						float bili = 0;
						float count=(float)(curMT-mTy1Extra.startMediaTime)/(MediaTime-mTy1Extra.startMediaTime);
						for (int i=0;i<mCanvas.timeSegment.length;i++) {
							if(count>=mCanvas.timeSegment[i][0]&&count<mCanvas.timeSegment[i][1]){
							if (mCanvas.timeSegment[i][2] == 0) {
								bili = (MediaTime-curMT) / mTy1Extra.bili;
							} else {
								bili = (curMT - mTy1Extra.startMediaTime)
										* mCanvas.TotalLength / mCanvas.TotalTime
										* -(1 - mCanvas.timeSegment[i][2]);
								mTy1Extra.bili = (MediaTime-curMT) / bili;
							}
							break;	
						 }
						}
						realY+=bili;
						realEndY+=bili;
					}
				 }	
				}	
			}
			else{
				realY = mCanvas.curLength + y;
				realEndY= mCanvas.curLength + endy;
			 }	
			
		}else if(other==-1){
			// The bar's end is pinned at OY whatever the scroll.
			realY = mCanvas.curLength + y;
			realEndY=mCanvas.OY;
		}
	}

	/**
	 * Returns false when the note is wholly off screen, in which case labels and arrows are
	 * skipped, though the MODE_ZHEN bars are still considered. Only unlinked notes are stepped
	 * here, so notes with headLink or endLink need realY updated before this call.
	 */
	public boolean Paint(Canvas g) {
		if (headLink == null && endLink == null) {
			step();
		}
		boolean visible = true;
		if(other==0){
			// A note counts as off screen when its centre is more than half a note height past the
			// bottom SH or past the top.
			if (realY >Tools_edit.SH + mCanvas.noteH / 2
					|| realY < -mCanvas.noteH / 2) {
				visible = false;
			} else {

				float tempX = x;
				if (isDDNote)
					tempX = Tools_edit.SW - mCanvas.noteW/2;
				if (!isDDNote) {
					// noteBmp[type] is the plain image and noteBmp[type + 4] the highlighted one.
					// The time label appears only in MODE_POS while paused.
					if (SelectedIndex == 0) {
						g.drawBitmap(mCanvas.noteBmp[type], tempX - mCanvas.noteW /2,
								  realY-mCanvas.noteH /2, null);
						} else {
						g.drawBitmap(mCanvas.noteBmp[type + 4], tempX - mCanvas.noteW /2,
								  realY-mCanvas.noteH /2, null);
						if (mCanvas.mode == mCanvas.MODE_POS &&mCanvas.isPause) {
							mCanvas.drawSmallText(MediaTime, x, (realY + mCanvas.noteH *2
									/ 5), 1);
						}
					}
				} else {
					  g.drawBitmap(mCanvas.noteBmp[type +4], tempX - mCanvas.noteW /2,
								  realY-mCanvas.noteH /2, null);
				}

				if (collIndex == 1) {
					g.drawBitmap(mCanvas.noteBmp[8],  tempX - mCanvas.noteW /2,
							  realY-mCanvas.noteH /2, null);
				}
			}
		}else if(other==1){
			// The bar spans realEndY to realY, so it is hidden only when the tail is below the
			// screen or the head is above it.
			if (realEndY >Tools_edit.SH + mCanvas.noteH / 2
					|| realY < -mCanvas.noteH / 2) {
				visible = false;
			} else {

				float tempX = x;
				if (isDDNote)
					tempX = Tools_edit.SW- mCanvas.noteW/2;
				
			mCanvas.paint.setColor(Color.WHITE);
			// The white bar is 6 scaled pixels to each side of the centre.
			float lw=6*Tools_edit.SCALE;
			g.drawRect(tempX-lw, realEndY, tempX+lw, realY, mCanvas.paint);
			
			if(!isDDNote){
				if(SelectedIndex==1){
					 g.drawBitmap(mCanvas.noteBmp[type+4], tempX - mCanvas.noteW /2,
							  realY-mCanvas.noteH /2, null);
					  if(mCanvas.mode == mCanvas.MODE_POS&&mCanvas.isPause){
						  mCanvas.drawSmallText(MediaTime,  tempX, (realY + mCanvas.noteH *2
									/ 5), 1);
					  }
				 }else{
					 g.drawBitmap(mCanvas.noteBmp[type], tempX - mCanvas.noteW /2,
							  realY-mCanvas.noteH /2, null);
				 }
			}else{
				
				 g.drawBitmap(mCanvas.noteBmp[type+4],tempX - mCanvas.noteW /2,
						  realY-mCanvas.noteH /2, null);
			}
			// The tail is highlighted on its own, when SelectedIndex is 2.
			if(SelectedIndex==2){
				
				 g.drawBitmap(mCanvas.noteBmp[type+4], tempX - mCanvas.noteW /2,
						  realEndY-mCanvas.noteH /2, null);
				  if(mCanvas.mode == mCanvas.MODE_POS&&mCanvas.isPause){
					  mCanvas.drawSmallText(endMediaTime,  tempX,
								(realEndY + mCanvas.noteH *2 / 5), 1);
				  }
			}else{
				 g.drawBitmap(mCanvas.noteBmp[type], tempX - mCanvas.noteW /2,
						  realEndY-mCanvas.noteH /2, null);
			}
			
			
			 // collIndex from CheckColl2 picks which end gets the noteBmp[8] overlay.
			 if (collIndex == 1) {
				  g.drawBitmap(mCanvas.noteBmp[8], tempX - mCanvas.noteW /2,
							  realY-mCanvas.noteH /2, null);
				}else if(collIndex==2){
					  g.drawBitmap(mCanvas.noteBmp[8], tempX - mCanvas.noteW /2,
								  realEndY-mCanvas.noteH /2, null);
					}
			}
	
		}else if(other==-1){
			// This shape draws the bar and both caps plain at the track column, with no selection,
			// isDDNote or collision handling.
			if (realEndY >Tools_edit.SH + mCanvas.noteH / 2
					|| realY < -mCanvas.noteH / 2) {
				visible = false;
			} else {
				
			mCanvas.paint.setColor(Color.WHITE);
			float lw=6*Tools_edit.SCALE;
			g.drawRect(x-lw, realEndY, x+lw, realY, mCanvas.paint);
			g.drawBitmap(mCanvas.noteBmp[type], x - mCanvas.noteW /2,
					  realY-mCanvas.noteH /2, null);
			g.drawBitmap(mCanvas.noteBmp[type], x - mCanvas.noteW /2,
					  realEndY-mCanvas.noteH /2, null);
			}
		}
		
		// Labels index idText by their id, where 0 means no label. Effect labels go below each
		// end, tlID above the head and accID to its left.
		if (visible) {
			if (effID != 0)
				g.drawText(mCanvas.idText[effID], x,
						realY + 17, mCanvas.t_paint);
			if (endEffID != 0)
				g.drawText(mCanvas.idText[endEffID], x,
						realEndY + 17, mCanvas.t_paint);
			if (tlID != 0)
				g.drawText(mCanvas.idText[tlID], x,realY - 3,mCanvas.t_paint);
			if (accID != 0)
				g.drawText(mCanvas.idText[accID], x - 15,realY + 7, mCanvas.t_paint);
			if (dir > 0) {
				float tempX=x;
				if(isDDNote){
					tempX=Tools_edit.SW-mCanvas.noteW/2;
				}
				int dW=mCanvas.dirW;
				// The arrow sits on the head of a single note and on realEndY otherwise, which for
				// other -1 is OY.
				if (other == 0)
				 g.drawBitmap(mCanvas.dirBmp[dir - 1], tempX
						- dW, realY-dW, null);
				else
				 g.drawBitmap(mCanvas.dirBmp[dir - 1], tempX
						- dW, realEndY-dW, null);	
			}
		}

		// Each nonzero zhen time is drawn as a bar of that time's length above its end. It is
		// skipped only when both ends of the bar are past the same screen edge.
		if (mCanvas.mode == mCanvas.MODE_ZHEN) {
			if (zhenTime > 0) {
				float y0 = realY-zhenTime
						* mCanvas.TotalLength / mCanvas.TotalTime;
				float y1 = realY;
				if (!((y0<0&&y1<0)||(y0>Tools_edit.SH&&y1>Tools_edit.SH))) {
					mCanvas.paint.setColor(0xffCE7CF8);
					g.drawRect(x- ZHEN_WIDTH, y0, x + ZHEN_WIDTH, y1,
							mCanvas.paint);
					mCanvas.drawSmallText(zhenTime, x,
							(realY - mCanvas.noteH * 2 / 5), 2);
				}

			}

			if (endZhenTime > 0) {
				float y0 = realEndY - endZhenTime
				* mCanvas.TotalLength / mCanvas.TotalTime;
				float y1 = realEndY;
				if (!((y0<0&&y1<0)||(y0>Tools_edit.SH&&y1>Tools_edit.SH))) {
					mCanvas.paint.setColor(0xffCE7CF8);
					g.drawRect(x- ZHEN_WIDTH, y0, x + ZHEN_WIDTH, y1,
							mCanvas.paint);
					mCanvas.drawSmallText(endZhenTime, x,
							realEndY - mCanvas.noteH * 2 / 5, 2);
				}

			}
		}
		return visible;
	}

	/**
	 * Marks which end of this note the point (tX, tY) overlaps while sNote is being placed,
	 * storing 1 or 2 in collIndex and clearing it on a miss. The point must be within half the
	 * scaled track spacing of this track and within 0.7 note heights of curLength + y or + endy,
	 * which ignores the type-1 offset. Notes whose other is -1, on either side, never hit.
	 */
	public boolean CheckColl2(int tX, float tY, Note_edit sNote) {
		boolean hit = false;
		int collW = (int) (mCanvas.trackDis*Tools_edit.SCALE );
		// Unlike CheckColl, this uses the track column even for isDDNote notes.
		if(Math.abs(tX -MyCanvas. pointO[trackID]) < collW / 2) {
			float ty=mCanvas.noteH * 0.7f;
			if(sNote.other==0){
				if(other==0){
					 if (tY >= mCanvas.curLength + y - ty&& tY <= mCanvas.curLength + y
								+ ty) {
							collIndex = 1;
							 hit = true;
							}
				}else if(other==1){
						// Only one end is tested: the head if it is at or above sNote's y,
						// otherwise the tail if it is at or below it.
						if(y<=sNote.y){							
							if (tY >=mCanvas.curLength + y - ty&& tY <= mCanvas.curLength + y
									+ ty) {
								collIndex = 1;
								 hit = true;
								}	
						}else if(endy>=sNote.y){
							if (tY >=mCanvas.curLength + endy - ty&& tY <= mCanvas.curLength + endy
									+ ty) {
								collIndex = 2;
								 hit = true;
								}	
						}
				}
			}else if(sNote.other==1){
				if(other==0){					
						// A single note counts only when sNote's selected end is on the matching
						// side: its tail at or below this note, or its head at or above it.
						if((sNote.SelectedIndex==2&&sNote.endy>=y)||(sNote.SelectedIndex==1&&sNote.y<=y)){
					if (tY >= mCanvas.curLength + y - ty&& tY <= mCanvas.curLength + y
							+ ty) {
						collIndex = 1;
						 hit = true;
						}	
				    }
				}else if(other==1){
					// This note's tail is tested when sNote's head is selected and not below that
					// tail. Its head is tested when sNote's tail is selected and not above that
					// head.
					if(sNote.SelectedIndex==1&&endy>=sNote.y){
					
					if (tY >= mCanvas.curLength + endy - ty&& tY <= mCanvas.curLength + endy
							+ ty) {
						collIndex = 2;
						 hit = true;
						}
				 }else if(sNote.SelectedIndex==2&&y<=sNote.endy){
					 
					 if (tY >= mCanvas.curLength + y - ty&& tY <= mCanvas.curLength + y
								+ ty) {
							collIndex = 1;
							 hit = true;
							}
				 }
				}
				
			}
			
			}
		if (!hit) {
			collIndex = 0;
		}
		return hit;
	}

	/**
	 * Hit-tests a tap for selection and records the end it hits in SelectedIndex; a miss leaves
	 * SelectedIndex untouched. The window runs from half a note height above the unscrolled
	 * position to a full height below it, so noteH 40 at 300 hits tY from 280 to 340. The head is
	 * tried first, so it wins where the two windows overlap.
	 */
	public boolean CheckColl(int tX, float tY) {
		int tempL=tX-MyCanvas.pointO[trackID];
		// An isDDNote note is hit only in MODE_DIVIDE and is measured from its right-edge drawing
		// position.
		if (isDDNote) {
			if (mCanvas.mode != mCanvas.MODE_DIVIDE)
				return false;
			tempL = Tools_edit.SW - mCanvas.noteW/2 - tX;
		}
		int collW = (int) (mCanvas.trackDis * Tools_edit.SCALE);
		boolean hit = false;
		if (Math.abs(tempL) < collW / 2) {
			 float ty=mCanvas.curLength+y;
			if(other==0){
				if (tY >= ty - mCanvas.noteH / 2
						&& tY <= ty + mCanvas.noteH) {
					SelectedIndex=1;
					hit = true;
				}
			}else if(other==1){
				if (tY >= ty - mCanvas.noteH/2
						&& tY <= ty + mCanvas.noteH) {
					SelectedIndex=1;
					hit = true;
				}else{
					 ty=mCanvas.curLength+endy;
					 if (tY >= ty - mCanvas.noteH/2
								&& tY <= ty + mCanvas.noteH) {
						SelectedIndex=2;
						hit = true;
					}
				}
			}

		}
		return hit;
	}

	public void unSelect() {
		SelectedIndex = 0;
	}

	/**
	 * Re-derives the layout positions from the stored times, so they follow any change of
	 * TotalLength, TotalTime or OY. endy is refreshed only for long notes.
	 */
	public void modifyY() {
		if(other==1){
			y = -(mCanvas.TotalLength * MediaTime / mCanvas.TotalTime)+mCanvas.OY;
			endy=-(mCanvas.TotalLength * endMediaTime / mCanvas.TotalTime)+ mCanvas.OY;
		}else{
	     	y = -(mCanvas.TotalLength * MediaTime / mCanvas.TotalTime)
			+ mCanvas.OY;
		 }
	}

	/**
	 * Adjusts the tail's zhen time only when SelectedIndex is 2, otherwise the head's, clamping at
	 * 0: 20 plus -50 gives 0.
	 */
	public void modifyZhenTime(int time) {
		EditActivity.isModify = true;
		if(SelectedIndex==2){
			endZhenTime+=time;
			if(endZhenTime<0)
				endZhenTime=0;
		}else{
		zhenTime += time;
		if (zhenTime < 0) {
			zhenTime = 0;
		}
	  }
	}

	/**
	 * OY - time / bili gives the same position as the constructor formula. autoCurLength runs only
	 * for an accepted move while curLength still equals saveCurlength. Notes with other -1, and
	 * long notes with no end selected, are left unchanged.
	 */
	public void modifyMediaTime(int tTime) {
		float bili = mCanvas.TotalTime / mCanvas.TotalLength;
		EditActivity.isModify = true;
		if(other==0){
		MediaTime += tTime;
		y = mCanvas.OY - MediaTime / bili;
		if (saveCurlength == mCanvas.curLength) {
			mCanvas.autoCurLength(tTime, this);
		}
		}else if(other==1){
			if(SelectedIndex==1){
				int oldT=MediaTime;
				MediaTime+=tTime;
				// A move later is undone if it brings the head within tailMin of the tail. Head
				// 1000, tail 1040 and +10 give 1010 ≥ 1009, so it reverts. Moves earlier always
				// pass.
				if(MediaTime>=endMediaTime-tailMin&&MediaTime>oldT){
					MediaTime=oldT;
				}else{
					y = mCanvas.OY - MediaTime / bili;
					if (saveCurlength == mCanvas.curLength) {
						mCanvas.autoCurLength(tTime, this);
					}
				}

			}else if(SelectedIndex==2){
				int oldT=endMediaTime;
				endMediaTime+=tTime;
				// The same rule holds for the tail: a move earlier that brings it within tailMin
				// of the head is undone, and moves later always pass.
				if(endMediaTime<=MediaTime+tailMin&&endMediaTime<oldT){
					endMediaTime=oldT;
				}else{
					endy= mCanvas.OY-endMediaTime/bili;
					if (saveCurlength == mCanvas.curLength) {
						mCanvas.autoCurLength(tTime, this);
					}
				}
			}
		}
	}

	/**
	 * Moves the note by a relative offset clamped to tracks 0 to 3, so track 2 with +3 ends on 3.
	 * y is not touched.
	 */
	public void changeTrack(int _trackID) {
		EditActivity.isModify = true;
		trackID += _trackID;
		if (trackID > 3)
			trackID = 3;
		else if (trackID < 0)
			trackID = 0;
		x = MyCanvas.pointO[trackID];
	}

	/**
	 * Returns true only on a real change. Leaving type 2 drops SyncLink and leaving type 1 clears
	 * accID. Switching to type 1 creates mTy1Extra if the short constructors left it null.
	 * isModify is not raised here.
	 */
	public boolean changeType(int _type) {
		if (_type != type) {
			if (type == 2) {
				SyncLink = null;
			} else if (type == 1) {
				accID = 0;
			}
			if (_type == 1 && mTy1Extra == null) {
				mTy1Extra = new Type1Extra();
			}
			type = _type;
			return true;
		}
		return false;
	}

	/**
	 * SelectedIndex 1 edits the head effect and clears hdPorts. Any other value, including 0,
	 * edits endEffID.
	 */
	public boolean setEffID(int _effID) {
		if(SelectedIndex==1){
		if (effID != _effID) {
			EditActivity.isModify = true;
			effID = _effID;
			hdPorts = null;
			return true;
		}
		}else{
			if (endEffID != _effID) {
				EditActivity.isModify = true;
				endEffID = _effID;
				return true;
			}
		}
		return false;
	}

	/**
	 * Refused when endLink is set, as well as when the direction is unchanged.
	 */
	public boolean changeDIR(byte _dir) {
		if (dir != _dir&&endLink==null) {
			EditActivity.isModify = true;
			dir = _dir;
			return true;
		}
		return false;
	}
	/**
	 * Becoming a long note puts the tail at the negated playback time, using TotalTime once
	 * playback is past it. endy then gets the same flipped sign as the track-only constructor.
	 * Other values keep the old end fields.
	 */
	public void changeOther(int _other){
		other=_other;
		if(other==1){
			if(mCanvas.curMediaTime>mCanvas.TotalTime){
			endMediaTime=-mCanvas.TotalTime;
			}else{
				endMediaTime=-mCanvas.curMediaTime;
			}
			endy=mCanvas.TotalLength * endMediaTime / mCanvas.TotalTime+mCanvas.OY;
		}
	}

	public int getFunsCount() {
		return al_funsLink == null ? 0 : al_funsLink.size();
	}

	/**
	 * Keeps only two-way links. headLink survives if its endLink points back here, and SyncLink
	 * survives if its al_funsLink contains this note.
	 */
	public void clearHeadAndSync() {
		if (headLink != null
				&& headLink.endLink != this) {
			headLink = null;
		}
        if(SyncLink!=null){
        ArrayList<Note_edit> tFuns=SyncLink.al_funsLink;
        if(tFuns==null||!tFuns.contains(this)){
        	SyncLink=null;
        }
        }
		
	}

	/**
	 * Creates the list lazily with capacity 2 and ignores a note that is already in it.
	 */
	public void addFun(Note_edit fun) {
		if (al_funsLink == null) {
			al_funsLink = new ArrayList<Note_edit>(2);
		}
		if (!al_funsLink.contains(fun)) {
			al_funsLink.add(fun);
		}
	}

	/**
	 * Checks whether the selected time, the tail when SelectedIndex is 2 and the head otherwise,
	 * may move in dt's direction. For positive dt it fails at or before headLink's or SyncLink's
	 * time, taking their tail if they are long notes. For negative dt it fails at or after
	 * endLink's or any attached note's head time. A dt of 0 passes. For example, this at 500 with
	 * a single head link at 500 and dt +10 gives false.
	 */
	public boolean checkMoveLimit(int dt) {
		int curMT=MediaTime;
		if(SelectedIndex==2)
			curMT=endMediaTime;
		if (dt > 0) {
			if (headLink != null) {
				int limitMT ;
				if(headLink.other==1){
					limitMT = headLink.endMediaTime;
				}else{
					limitMT= headLink.MediaTime ;
				}
				if ( curMT <=limitMT) {
					return false;
				}
			}
			if (SyncLink != null) {
				int limitMT ;
				if(SyncLink.other==1){
					limitMT=SyncLink.endMediaTime;
				}else{
					limitMT = SyncLink.MediaTime;
				}
				if (curMT <= limitMT)
					return false;
			}
		} else if (dt < 0) {
			if (endLink != null) {
				if ( curMT >=endLink.MediaTime) {
					return false;
				}
			}
			if (al_funsLink != null && al_funsLink.size() > 0) {
				for (int i =al_funsLink.size()-1 ;i>=0;i--) {
					
					if ( curMT >= al_funsLink.get(i).MediaTime) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
