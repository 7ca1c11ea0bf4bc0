package decoder;

import javazoom.jl.decoder.Obuffer;

/**
 * Output stage: JLayer's Decoder runs the polyphase synthesis and hands each PCM sample here for
 * the AudioBuffer. A mono stream goes to both channels.
 */
public class Synthesis extends Obuffer
{
	private AudioBuffer buf;
	private int channels;

	public Synthesis(AudioBuffer buf, int channels)
	{
		this.buf = buf;
		this.channels = channels;
	}

	public void append(int ch, short s)
	{
		buf.append(ch, s);
		if(channels == 1)
			buf.append(1, s);
	}

	// Layer123.outputAudio passes each frame on and rewinds the buffer, so these have nothing to do.
	public void write_buffer(int val)
	{}

	public void clear_buffer()
	{}

	public void close()
	{}

	public void set_stop_flag()
	{}
}
