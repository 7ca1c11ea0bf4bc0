/*
 * Adapts a PlayBack to MPlayer: setMusic opens the path, reads the length in ms from the header
 * and starts this thread, whose run pauses, runs PlayBack.start and closes it afterwards; play,
 * pause and restart call PlayBack from the caller's thread.
 */
package com.mg.fingerktv_edit;

import android.content.Context;
import android.media.AudioTrack;

import instream.Audio;
import instream.BufferReadAssertFile;
import instream.PlayBack;

import java.io.IOException;

public class Music_MP3 extends Thread implements MPlayer{
	PlayBack mPB;
	
	public Music_MP3(Context asMng)
	{
		mPB=new PlayBack(null);
		if(asMng!=null)
			mPB.instream=new BufferReadAssertFile(asMng);
	}

	@Override
	public int setMusic(String path) {
		try {
			mPB.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		int totalTime=(int)(mPB.getHeader().getDuration()*1000);
		// A Thread can be started only once, so a second setMusic call on the same instance throws
		// IllegalThreadStateException.
		super.start();
		return totalTime;
	}
	
	public void restart()
	{
		try {
			mPB.restart();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void play(int curMT) {
		mPB.play();
	}

	@Override
	public void pause() {
		mPB.pause();
	}

	@Override
	public int getCurPlayTime() {		
		Audio audio=(Audio)mPB.audio;
		AudioTrack tAT=audio.mAudioTrack;
		// Without a track (closed at the end of the stream) the song is over.
		if(tAT==null)
			return (int)(mPB.getHeader().getDuration()*1000);
		// The head position counts frames; at 44100 Hz, dividing by 44.1 gives ms, so 88200 frames
		// give 2000 ms.
		return (int)(tAT.getPlaybackHeadPosition()/44.1f);
	}

	@Override
	public void Release() {
		mPB.stop();
	}

	public void run()
	{
		pause();
		mPB.start();
		mPB.close();
	}

}
