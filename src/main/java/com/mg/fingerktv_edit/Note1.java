package com.mg.fingerktv_edit;

import com.angle.AngleUI;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

import xml.Effect;
import xml.VTParam;

/**
 * 游戏中的音符。
 * It moves along its virtual track by time (progress 1 at its hit time), is judged by gameCanvas and
 * TouchBar, and draws with the skins of mTB and the particles of mTL.
 * leaveType: 0 may be tapped, -1 taken by a TouchBar (direction note or sliding head), 1 missed.
 * state: 0 not hit, 1 held or sliding, 2 released (upInPress), 3 over, removed by the next Step.
 */
public final class Note1 extends Note {
	AngleVector TE_SEVector = new AngleVector();// 本轨道终点到连接音符轨道终点的单位向量
	float toEndLinkDis;// 两终点间的距离
	private float accLag;// 变速音符落后正常位置的进度
	private int[] linkSpace;// 连接带间隔：{带的间隔，拖尾点的间隔}

	public Note1(gameCanvas ui, NoteData nd) {
		super(ui, nd);
		mVT = ui.VT[trackID];
		mVtp = new VTParam();
		mVtp.trackID = trackID;
		startMediaTime = -1;
		isAccNote = type == 1 && accID < ui.acc_.length && ui.acc_[accID] != null;
		setTLID(tlID);
		setTBID(tlID);
	}

	/**
	 * Turns the chart's link indices (parked in leavePreTime, leaveTime and leaveType) into links. A
	 * head then slides from its track end (leaveE) to its endLink's (leaveS) over ToEndTime.
	 */
	public void setHeadEnd(Note1[] all) {
		if (leavePreTime >= 0)
			headLink = all[leavePreTime];
		if (leaveTime >= 0)
			endLink = all[leaveTime];
		if (leaveType >= 0)
			SyncLink = all[leaveType];
		leaveType = 0;
		if (endLink != null) {
			ToEndTime = endLink.MediaTime - MediaTime;
			leavePreTime = ToEndTime;
			leaveTime = endLink.MediaTime;
			leaveE.set(mUI.curTEPoint[trackID]);
			leaveS.set(mUI.curTEPoint[endLink.trackID]);
			float dx = leaveS.mX - leaveE.mX, dy = leaveS.mY - leaveE.mY;
			toEndLinkDis = (float) Math.sqrt(dx * dx + dy * dy);
			if (toEndLinkDis > 0)
				TE_SEVector.set(dx / toEndLinkDis, dy / toEndLinkDis);
			// 拖尾点：沿判定线每 linkStepL 一个
			int n = linkStepL > 0 ? (int) (toEndLinkDis / linkStepL) + 1 : 1;
			linkPoint = new AngleVector[n];
			for (int i = 0; i < n; i++)
				linkPoint[i] = new AngleVector(leaveE.mX + TE_SEVector.mX * i * linkStepL,
						leaveE.mY + TE_SEVector.mY * i * linkStepL);
			p1 = new AngleVector();
			p2 = new AngleVector();
		}
	}

	/**
	 * Per frame. Returns 4 when the note is missed and stays to fade, -2 when missed and already off
	 * the screen edge, -1 when it is over, 0 otherwise.
	 */
	public int Step() {
		int cur = AngleUI.curMediaTime;
		int pre = AngleUI.curPreTime;
		if (startMediaTime < 0)
			startMediaTime = cur;
		ToHappenDis = MediaTime - cur;
		if (state == 3)
			return -1;
		if (isAccNote) {
			float[] r = mUI.acc_[accID];
			int span = MediaTime - (int) r[7] - startMediaTime;
			accLag = span > 0 && cur - startMediaTime < span
					? getAccLag(r, (cur - startMediaTime) / (float) span) * span / pre : 0;
		} else if (type == 2) {// 同步音符跟随其同步或头音符的变速
			Note1 tN = SyncLink != null ? SyncLink : headLink;
			accLag = tN == null ? 0 : tN.accLag;
		}
		float progress = (pre - ToHappenDis + 0.0f) / pre - accLag;
		if (state == 0) {
			setPos(progress);
			if (leaveType == 1) {// 漏掉后淡出
				mAlpha -= AngleUI.step / 300.0f;
				return mAlpha <= 0 || isOut() ? -1 : 0;
			}
			if (ToHappenDis <= mUI.DownLimited) {
				leaveType = 1;
				if (type == 3 && headLink == null)// 不判定的音符
					return 0;
				return isOut() ? -2 : 4;
			}
			return 0;
		}
		boolean isEnd;
		if (endLink != null) {// 滑动中的头：到时间后沿判定线走向连接音符
			slideTotalTime = ToHappenDis < 0 ? -ToHappenDis : 0;
			if (ToHappenDis > 0)
				setPos(progress);
			else if (cur >= leaveTime)
				mPosition.set(leaveS);
			else
				mPosition.set(getPos_L1(cur));
			// 没有滑条接手时，过了连接音符的判定窗口就结束
			isEnd = cur - leaveTime >= -mUI.DownLimited;
		} else if (other == 1) {// 长按：头到判定点后停住，尾巴继续走
			setPos(ToHappenDis > 0 ? progress : 1);
			int toEnd = endMediaTime - cur;
			if (toEnd <= 0 && state == 1 && dir == 0)// 按到了最后
				fire(endEffID);
			isEnd = toEnd <= 0 && (state == 2 || dir == 0) || toEnd <= mUI.DownLimited;
		} else
			isEnd = true;
		if (isEnd)
			over();
		return isEnd ? -1 : 0;
	}

	/**
	 * Lag behind the normal progress, in units of the flight time, at t (0..1) of it. The acc_ row
	 * {t0,v0s,v0e, t1,v1s,v1e, t2, ms}: the flight ends ms before the hit time; for its first t0 the
	 * note moves at v0s..v0e of the normal speed, for the next t1 at v1s..v1e, then it makes up the
	 * lag linearly over t2 and moves normally after. curIndexOfAcc is the current phase.
	 */
	private float getAccLag(float[] r, float t) {
		float lag = 0;
		for (curIndexOfAcc = 0; curIndexOfAcc < 2; curIndexOfAcc++) {
			int k = curIndexOfAcc * 3;
			float L = r[k];
			if (t < L)
				return lag + t * (1 - r[k + 1]) - (r[k + 2] - r[k + 1]) * t * t / (2 * L);
			lag += L * (1 - (r[k + 1] + r[k + 2]) / 2);
			t -= L;
		}
		return t >= r[6] ? 0 : lag * (1 - t / r[6]);
	}

	private void setPos(float progress) {
		mPosition.set(accLag != 0 ? getPos_normal_t(progress) : getPos_normal(progress));
	}

	private boolean isOut() {
		int[] e = mUI.ScreenEdge;
		return mPosition.mY < e[0] || mPosition.mY > e[1] || mPosition.mX < e[2]
				|| mPosition.mX > e[3];
	}

	/** The link points: p1 the head's point, p2 where the end note is now. */
	public void genP1P2() {
		p1.set(mPosition);
		p2.set(endLink.startMediaTime < 0 ? mUI.curTSPoint[endLink.trackID] : endLink.mPosition);
	}

	public void setTLID(byte id) {
		TLData tl = mUI.mTL[id];
		if (tl == null)
			tl = mUI.mTL[0];
		if (tl == null)
			return;
		int s = isAccNote ? 1 : 0, t = trackID % mUI.trackNum, d = dir > 0 ? dir - 1 : 0;
		psID_note = tl.psID_note[s][t];
		portIDs_note = tl.ports_note[s][t];
		psID_tail = tl.psID_tail[s][t];
		portIDs_tail = tl.ports_tail[s][t];
		psID_link = tl.psID_link[s][t];
		portIDs_link = tl.ports_link[s][t];
		psID_dir = dir > 0 ? tl.psID_dir[s][d] : 0;
		portIDs_dir = tl.ports_dir[s][d];
		if (tl.psID_note_extra != null) {
			psID_note_extra = tl.psID_note_extra[s][t];
			portIDs_note_extra = tl.ports_note_extra[s][t];
		}
		if (tl.psID_tail_extra != null) {
			psID_tail_extra = tl.psID_tail_extra[s][t];
			portIDs_tail_extra = tl.ports_tail_extra[s][t];
		}
		if (tl.psID_link_extra != null) {
			psID_link_extra = tl.psID_link_extra[s][t];
			portIDs_link_extra = tl.ports_link_extra[s][t];
		}
		if (tl.psID_dir_extra != null && dir > 0) {
			psID_dir_extra = tl.psID_dir_extra[s][d];
			portIDs_dir_extra = tl.ports_dir_extra == null ? null : tl.ports_dir_extra[s][d];
		}
	}

	/**
	 * Skins from mTB: slot 1 of each track for acc notes, slot 0 for the others. A direction skin
	 * list holds one effect per dir, or one effect turned by mAngle.
	 */
	public void setTBID(byte id) {
		TBData tb = mUI.mTB[id];
		if (tb == null)
			tb = mUI.mTB[0];
		if (tb == null)
			return;
		int s = isAccNote ? 1 : 0, t = trackID % mUI.trackNum;
		noteTBE = tb.noteE[t][s];
		tailTBE = tb.tailE[t][s];
		linkTBE = tb.linkE[t][s];
		if (dir > 0 && tb.dirE != null) {
			Effect[] tE = tb.dirE[t][s];
			if (tE.length == 1) {
				dirE = tE[0];
				mAngle = dir < 9 ? (dir - 1) * 45 : 0;
			} else
				dirE = tE[(dir - 1) % tE.length];
		}
		TailSpacing_tb = isAccNote ? tb.tailSpacing_acc : tb.tailSpacing;
		linkSpace = isAccNote ? tb.linkSpaceing_acc : tb.linkSpaceing;
		linkStepL = linkSpace[1];
	}

	public void draw(GL10 gl) {
		if (state == 3)
			return;
		if (!getInfo().isDLTail)
			drawTail(gl);
		if (state == 2)
			return;
		float a = mAlpha;
		// t0Anim 1: 音符在轨道前段淡入
		float p = getProgress();
		if (getInfo().t0AnimType == 1 && p < 0.2f)
			a *= p < 0 ? 0 : p * 5;
		float s = getS(mPosition);
		drawE(gl, noteTBE, mPosition, s, a, 0);
		if (dirE != null)
			drawE(gl, dirE, mPosition, s, a, mAngle);
	}

	/** The link band from p1 to p2 and, when the theme says so (isDLTail), a long note's tail. */
	public void drawLink(GL10 gl) {
		if (state == 3)
			return;
		if (getInfo().isDLTail)
			drawTail(gl);
		if (endLink == null || linkTBE == null)
			return;
		float dx = p2.mX - p1.mX, dy = p2.mY - p1.mY;
		int n = (int) (Math.sqrt(dx * dx + dy * dy) / linkSpace[0]);
		for (int i = 1; i < n; i++) {
			savePos.set(p1.mX + dx * i / n, p1.mY + dy * i / n);
			drawE(gl, linkTBE, savePos, getS(savePos), mAlpha, 0);
		}
	}

	/** Tail pieces every tailDisTime (times the theme's ts value) from the head, or the line, on. */
	private void drawTail(GL10 gl) {
		if (other != 1 || tailTBE == null)
			return;
		int cur = AngleUI.curMediaTime, pre = AngleUI.curPreTime;
		float sp = tailDisTime * (TailSpacing_tb == null ? 1 : TailSpacing_tb[state == 1 ? 1 : 0][0]);
		if (sp < 1)
			sp = 1;
		for (float t = state == 0 ? MediaTime : Math.max(cur, MediaTime); t < endMediaTime + sp; t += sp) {
			float p = (pre - Math.min(t, endMediaTime) + cur) / pre - accLag;
			if (p < 0)
				break;
			AngleVector v = accLag != 0 ? getPos_normal_t(p) : getPos_normal(p);
			drawE(gl, tailTBE, v, getS(v), mAlpha, 0);
		}
	}

	private void drawE(GL10 gl, Effect[] es, AngleVector pos, float s, float a, float r) {
		if (es == null)
			return;
		for (int i = 0; i < es.length; i++)
			drawE(gl, es[i], pos, s, a, r);
	}

	// 皮肤效果由同轨道的音符共用，每次绘制前放到本音符的位置
	private void drawE(GL10 gl, Effect e, AngleVector pos, float s, float a, float r) {
		e.mSG.mPosition.set(pos);
		e.mSG.mScale.set(s, s);
		e.mSG.mAlpha = a;
		e.mSG.mRotation = r;
		e.run(AngleUI.curMediaTime);
		e.draw(gl);
	}

	private Info getInfo() {
		return trackID < mUI.trackNum ? mUI.mInfo : mUI.mInfo1;
	}

	/** Tap hit: the timing sets Led.clickLevel, 1 on time and 0 at 210 ms off. */
	public void Clicked() {
		Led.clickLevel = 1 - Math.abs(ToHappenDis / 210.0f);
		if (Led.clickLevel < 0)
			Led.clickLevel = 0;
		hit();
	}

	/** Reached by a slide; TouchBar has set Led.clickLevel. */
	public void Clicked_Slide() {
		hit();
	}

	private void hit() {
		fire(clickEffID);
		leaveType = -1;
		// 有连接则开始滑动，长按则开始按住
		state = endLink != null || other == 1 ? (byte) 1 : 3;
	}

	/** The link segment from this head is done: end effect, link particles at the end note. */
	public void LinkOver() {
		fire(endEffID);
		if (psID_link > 0)
			mUI.TriggerHD_ps(psID_link, portIDs_link).linkNote(endLink);
		if (psID_link_extra > 0)
			mUI.TriggerHD_ps(psID_link_extra, portIDs_link_extra).linkNote(endLink);
		over();
	}

	/** The slide broke or was let go, or this chain end has been reached: the note goes. */
	public void LinkBreak() {
		over();
	}

	private void over() {
		upInPress();
		state = 3;
	}

	// 主特效：粒子类的跟随本音符
	private void fire(int id) {
		if (id <= 0)
			return;
		if (mUI.HD_type[id] == 2)
			mUI.TriggerHD_ps(id, hdPorts).linkNote(this);
		else
			mUI.TriggerHD_ek(id);
	}

	/**
	 * Takes the next trail point once the touch's projection on the link has passed it, and puts a
	 * trail sprite there. True when a point was taken.
	 */
	public boolean addLinkLzS(AngleVector touch, Tail tail) {
		if (linkIndex >= linkPoint.length)
			return false;
		AngleVector tP = linkPoint[linkIndex];
		if (TE_SEVector.dot(touch.mX - tP.mX, touch.mY - tP.mY) < 0)
			return false;
		if (tail != null)
			tail.addLz(1, tP);
		linkIndex++;
		return true;
	}

	/** Takes all trail points left (the segment is done). */
	public void addLinkLzAll(Tail tail) {
		for (; linkIndex < linkPoint.length; linkIndex++)
			if (tail != null)
				tail.addLz(1, linkPoint[linkIndex]);
	}
}
