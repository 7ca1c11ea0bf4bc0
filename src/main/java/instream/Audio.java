/*
 * Plays decoded PCM through an Android AudioTrack in streaming mode as 16-bit stereo. open builds
 * the track from the header's sampling rate, replacing any earlier track. write and start then act
 * on that track, and close stops and releases it.
 */
package instream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import decoder.Header;
import decoder.IAudio;

public class Audio implements IAudio
{
    private float sampleRate;
    public AudioTrack mAudioTrack;

    private final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;//单双声道
    private final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;//PCM采样精度

    public int getCurPlayTime(){
        // Position in frames divided by frames per millisecond gives milliseconds: at 44100 Hz,
        // sampleRate is 44.1, so a head at 441000 gives 10000 ms.
        return mAudioTrack==null?2146483647 :(int) (mAudioTrack.getPlaybackHeadPosition()/sampleRate);
    }

	public void drain()
    {}
	
	/**
	 *  Stops and releases the audio track.
     */
	public void close()
    {
        mAudioTrack.stop();
        mAudioTrack.release();
        mAudioTrack = null;
    }

    /**
     * 构造对象mAudioTrack
     */
	public boolean open(Header h)
    {
        int samplerate = h.getSamplingRate();   //采样率
        // Any nonzero rate is opened: the decoder writes stereo for one channel too, as the
        // track's format is.
        if (samplerate==0){
            return false;
        }
        if(mAudioTrack!=null){
            close();
        }
        int bufferSize = AudioTrack.getMinBufferSize(samplerate,CHANNEL,AUDIOFORMAT);
        // Uses twice the platform minimum buffer.
        mAudioTrack  = new AudioTrack(AudioManager.STREAM_MUSIC,
                samplerate, CHANNEL,
                AUDIOFORMAT, bufferSize * 2, AudioTrack.MODE_STREAM);

        //samples per millisecond
        sampleRate = samplerate/1000.0F;

    	return true;
    }

	public void write(byte[] b, int size)
    {
        // Needs a track from a successful open; close sets it to null.
        mAudioTrack.write(b, 0, size);
    }
	
	public void start(boolean b)
	{
        if(mAudioTrack==null)
            return;

        if (b){
            mAudioTrack.play();
        } else {
            mAudioTrack.pause();
        }
    }
}
