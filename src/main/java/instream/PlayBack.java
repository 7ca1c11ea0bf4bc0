package instream;

import decoder.Header;
import decoder.IAudio;
import decoder.Layer3;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an MP3 from instream into audio: the device (Audio) when built with null, else the raw
 * PCM file dir/edit.w (Audio_edit). start() runs the decode loop on the caller's thread; play,
 * pause, restart and stop steer it from other threads.
 */
public class PlayBack
{
	public RandomRead instream;
	public IAudio audio;
	public boolean isWriteException;
	private Header header = new Header();
	private Layer3 layer;
	private boolean isOpen;
	private volatile boolean isPaused, isStopped;

	public PlayBack(File dir)
	{
		if(dir == null)
			audio = new Audio();
		else
			audio = new Audio_edit(dir, this);
	}

	/**
	 * Opens the file (or the asset, when instream is set) and reads the first frame; throws
	 * IOException when it holds no MPEG audio frame.
	 */
	public boolean open(String path) throws IOException
	{
		if(instream == null)
			instream = new BuffRandReadFile();
		instream.open(path);
		isOpen = true;
		first();
		return true;
	}

	// Reads the first frame from the current position of instream and opens the sink on it.
	private void first() throws IOException
	{
		Bitstream bits = new Bitstream(new InputStream()
		{
			public int read() throws IOException
			{
				byte[] b = new byte[1];
				return instream.read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				return instream.read(b, off, len);
			}
		});
		javazoom.jl.decoder.Header h;
		try {
			h = bits.readFrame();
		} catch (BitstreamException e) {
			throw new IOException(e);
		}
		if(h == null)
			throw new IOException("no MPEG audio frame");
		header = new Header(h, (int)instream.length()-bits.header_pos());
		// Its result is not checked: Audio.open fails only on a header without a sample rate, which a
		// read frame never has, and Audio_edit flags its own failure for start().
		audio.open(header);
		layer = new Layer3(header, audio, bits);
	}

	/**
	 * Never null: before a successful open all its values are 0.
	 */
	public Header getHeader()
	{
		return header;
	}

	/**
	 * Decodes frame after frame into audio until the stream ends or stop() is called, waiting
	 * while paused. Returns false when nothing was opened or a write failed.
	 */
	public boolean start()
	{
		if(layer == null)
			return false;
		try {
			while(!isWriteException)
			{
				synchronized(this)
				{
					while(isPaused && !isStopped)
						wait();
					if(isStopped || layer.decodeFrame(null, 0) < 0)
						break;
				}
				// Outside the lock: a write waits while the sink's buffer is full, all the time
				// the track is paused, and play, restart and stop must get in meanwhile.
				layer.outputAudio();
			}
		} catch (InterruptedException e) {
			return false;
		}
		layer.close();
		return !isWriteException;
	}

	public synchronized void play()
	{
		isPaused = false;
		notify();
		audio.start(true);
	}

	public void pause()
	{
		isPaused = true;
		audio.start(false);
	}

	public synchronized void stop()
	{
		isStopped = true;
		notify();
	}

	/**
	 * Goes back to the first frame and opens the sink anew, so its play position counts from 0.
	 */
	public synchronized void restart() throws IOException
	{
		instream.seek(0);
		first();
		if(!isPaused)
			audio.start(true);
	}

	/**
	 * Closes the sink and the source, each only if it was opened.
	 */
	public void close()
	{
		if(layer != null)
			audio.close();
		if(isOpen)
			instream.close();
		layer = null;
		isOpen = false;
	}
}
