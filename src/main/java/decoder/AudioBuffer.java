package decoder;

/**
 * Holds one frame of interleaved 16-bit little-endian stereo PCM until it goes to the sink.
 */
public class AudioBuffer
{
	private IAudio audio;
	private byte[] buf;
	// Next byte of each channel: the left sample comes first in every 4-byte group.
	private int[] pos = {0, 2};

	public AudioBuffer(IAudio audio, int size)
	{
		this.audio = audio;
		buf = new byte[size];
	}

	public void append(int ch, short s)
	{
		int p = pos[ch];
		buf[p] = (byte)s;
		buf[p+1] = (byte)(s>>8);
		pos[ch] = p+4;
	}

	/**
	 * Writes the filled bytes to the sink and rewinds.
	 */
	public void output()
	{
		if(pos[0] > 0)
			audio.write(buf, pos[0]);
		pos[0] = 0;
		pos[1] = 2;
	}

	public void flush()
	{
		output();
		audio.drain();
	}
}
