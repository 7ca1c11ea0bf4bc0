package decoder;

/**
 * The <code>Layer123</code> class implements common functionalities
 * of MPEG Audio Layer I/II/III.
 */
public abstract class Layer123
{
	private AudioBuffer audioBuf;
	protected Synthesis filter;
	
    public Layer123(Header h, IAudio audio)
	{
        audioBuf = new AudioBuffer(audio, h.getPcmSize()*4);
        // The filter writes into audioBuf, which outputAudio and close later pass on to the audio
        // sink.
        filter = new Synthesis(audioBuf, h.getChannels());
	}

	public abstract int decodeFrame(byte[] b, int off);


	public void outputAudio()
    {   
        audioBuf.output();
    }

    /**
     *  Flushes the remaining buffered audio.
     */
	public void close()
	{
		audioBuf.flush();
	}
}
