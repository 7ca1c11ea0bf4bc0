/*
 * Streams a file's raw bytes as 44.1 kHz 16-bit stereo PCM through an AudioTrack on its own
 * thread. setMusic opens the file, builds the track and starts the thread paused; play(p) seeks to
 * a fraction of the file and wakes the thread. Release() ends the thread, which then frees the
 * track and closes the file. isPaused, isRelease and seekPos are shared with the caller, handed
 * over through wait/notify on this object.
 */
package com.mellarix;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundClass_edit extends Thread{
	private final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
	private final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Bytes per frame: two channels of two bytes each.
	 */
	final byte wavDL = 4;
	
	public AudioManager mAudioManager;	
	private AudioTrack mAudioTrack;
	RandomAccessFile inStream;
	int pcmDataSize,totalTime;
	long pcmDataStart;
	volatile boolean isPaused,isRelease;
	long seekPos;
	
	public SoundClass_edit(Context c){
		mAudioManager = (AudioManager) c.getSystemService(c.AUDIO_SERVICE);
	}
	
	public void setMusic(String name){
		File wav;
		final int frequency = 44100;
		
		wav = new File(name);
		if (wav.exists()) {
			try {
				inStream = new RandomAccessFile(wav, "r");
				pcmDataSize = (int) inStream.length();
				// The whole file is treated as PCM, so pcmDataStart comes out 0; 176400 bytes give
				// a totalTime of 1000 ms.
				totalTime=(int)((1f*pcmDataSize/(wavDL*frequency))*1000f);
				pcmDataStart=inStream.length()-pcmDataSize;
				int minBufferSize = AudioTrack.getMinBufferSize(frequency,
						CHANNEL, AUDIOFORMAT);
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						frequency, CHANNEL, AUDIOFORMAT, minBufferSize,
						AudioTrack.MODE_STREAM);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The thread starts paused, so the first buffer is written and then it waits for
			// play(); paused here, before it runs, so a play() that comes first is kept.
			pause();
			seekPos=pcmDataStart;
			this.start();
		}
	}
	
	public void play(float p){
		if(mAudioTrack==null)
			return;
		mAudioTrack.play();
		seekPos = (long) (pcmDataSize * p);
		// Rounds to the nearest whole frame: an offset of 1003 has remainder 3, above 2, and
		// becomes 1004; 1002 rounds down to 1000.
		long tt=seekPos%wavDL;
		seekPos=seekPos-tt;
		if(tt>wavDL/2)
			seekPos+=wavDL;
		seekPos=seekPos+pcmDataStart;
		isPaused=false;
		synchronized (this) {
			this.notify();
		}
	}
	
	public void pause(){
		if(mAudioTrack==null)
			return;
		mAudioTrack.pause();
		isPaused=true;
	}
	public void Release(){
		isRelease=true;
		synchronized (this) {
			this.notify();
		}
	}
	
	@Override
	public void run() {
		byte[] buffer = new byte[512];
		try {
			int readLen;			
			inStream.seek(seekPos);
			while (!isRelease) {
			while (!isRelease && (readLen = inStream.read(buffer)) != -1) {
				mAudioTrack.write(buffer, 0, readLen);
				// A pause is seen only between 512-byte writes. It flushes, waits for play() or
				// Release() unless one came already, then re-seeks to the new seekPos.
				if (isPaused) {
					mAudioTrack.flush();
					synchronized (this) {if(isPaused&&!isRelease)wait();
					if(!isRelease){inStream.seek(seekPos);
					}else{
						break;
					}
					}
					
				}
			}
			// End of file: the track is paused and flushed, then the thread waits for play() or
			// Release() and re-seeks.
			if (!isRelease) {
				mAudioTrack.pause();
				mAudioTrack.flush();
				synchronized (this) {wait();
				inStream.seek(seekPos);
				}
			}else{
				break;
			}
			}
			// Reached only after Release(); nulling the track makes later play() and pause()
			// return at once.
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
