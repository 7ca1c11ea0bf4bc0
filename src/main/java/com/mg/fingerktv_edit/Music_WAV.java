package com.mg.fingerktv_edit;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Treats the whole file as 16-bit stereo 44.1 kHz PCM and streams it to an AudioTrack on its own
 * thread.
 */
public class Music_WAV extends Thread implements MPlayer{
	volatile boolean isPaused;
	volatile boolean isRelease;
	RandomAccessFile inStream;
	private final int CHANNEL=AudioFormat.CHANNEL_OUT_STEREO;
	private final int AUDIOFORMAT=AudioFormat.ENCODING_PCM_16BIT;
	// Null when the file could not be opened, and once run() has freed it at the end of the file.
	private volatile AudioTrack mAudioTrack;
	int pcmDataSize;
	byte wavDL = 4;
	int totalTime;
	long pcmDataStart;
	long seekPos;
	int curMT;
	public Music_WAV()
	{
	}
	
	@Override
	public int setMusic(String path) {
		int tTotalTime=0;
		File tMUSIC;		    
		tMUSIC=new File(path);	        	
		if(!tMUSIC.exists())
			return tTotalTime;
		try
        {
        	inStream=new RandomAccessFile(tMUSIC,"r");
        	pcmDataSize=(int)inStream.length();
        	int Freq=44100;
        	// 4 bytes per frame at 44100 Hz is 176400 bytes/s, so a 1764000-byte file gives 10000
        	// ms.
        	tTotalTime=(int)(1.0f*pcmDataSize/((Freq*16*2)/8)*1000);
        	totalTime=tTotalTime;
        	pcmDataStart=0;
        	
	        int bufSize = AudioTrack.getMinBufferSize(
	        		Freq, 
	        		CHANNEL,
	        		AUDIOFORMAT);    
	        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					Freq, CHANNEL,
					AUDIOFORMAT, bufSize,
					AudioTrack.MODE_STREAM);
        }
	    catch (IOException e){
	    	e.printStackTrace();
	    	return tTotalTime;
	    }
		// The thread starts here, so setMusic can run only once per instance.
		this.start();
		return tTotalTime;
	}
	
	public void restart()
	{
	}

	@Override
	public void play(int curMT_1) {
		if(mAudioTrack==null)
			return;
		curMT=curMT_1;
		mAudioTrack.play();
        
		float temp;        
		temp=1.0f*curMT/totalTime;
		seekPos=(long)(pcmDataSize*temp);
		// Round seekPos to the nearest multiple of wavDL so reads start on a frame (both 16-bit
		// channels); a tie rounds down, e.g. 1002 becomes 1000.
		long rem=seekPos%wavDL;
		seekPos-=rem;
		if(rem>wavDL/2)
			seekPos+=wavDL;
		seekPos+=pcmDataStart;
		// seekPos is set before notify, so the woken loop seeks to the new position.
		synchronized(this)
		{
			isPaused=false;
			notify();            	
		}
	}

	@Override
	public void pause() {
		if(mAudioTrack!=null)
			mAudioTrack.pause();
		isPaused=true;
	}
	
	public int getCurPlayTime()
	{
		int tCT;
		// Without a track the song is over.
		if(mAudioTrack==null)
			return totalTime;
		// Start offset plus ms played since play, at 44.1 frames per ms.
		tCT=curMT;
		tCT+=(int)(mAudioTrack.getPlaybackHeadPosition()/44.1f);
		return tCT;
	}
	
	public void Release()
	{
		synchronized(this)
		{
			isRelease=true;
			notify();            	
		}
	}

	@Override
	public void run()
	{
		// Starts paused: the first 512-byte chunk is written, flushed, and the loop then waits for
		// play().
		pause();
		seekPos=pcmDataStart;
		
        int ByteRC;
        byte data[] = new byte[512];
        try {
        	inStream.seek(seekPos);
			while(true)
			{
				ByteRC=inStream.read(data);
				if(ByteRC==-1)
					break;				
				mAudioTrack.write(data, 0, ByteRC);
				if(isPaused)
				{
					mAudioTrack.flush();
					synchronized(this)
					{
						// Both play and Release end this wait; after Release the seek runs once
						// more, then the loop exits.
						while(isPaused&&!isRelease)
							wait();
						inStream.seek(seekPos);
					}
				}
				if(isRelease)
					break;
			}
			
			// Reached on end of file or after Release; frees the track and closes the file.
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack=null;
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
