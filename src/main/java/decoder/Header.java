package decoder;

/**
 * The stream values read from the first MPEG audio frame (by JLayer), and the count of frames
 * decoded so far. A Header built before any open gives zeros.
 */
public class Header
{
	// JLayer's header of the next frame to decode; JLayer refills the same object for each frame.
	javazoom.jl.decoder.Header frame;
	volatile int frames;
	private int pcmSize, channels, samplingRate, trackFrames;
	private float duration;

	public Header()
	{}

	/**
	 * len is the stream length in bytes without the ID3v2 tag.
	 */
	public Header(javazoom.jl.decoder.Header h, int len)
	{
		frame = h;
		samplingRate = h.frequency();
		channels = h.mode()==javazoom.jl.decoder.Header.SINGLE_CHANNEL ? 1 : 2;
		// Samples per channel in one frame: 384 for Layer I, 576 for Layer III at the half rates.
		if(h.layer()==1)
			pcmSize = 384;
		else if(h.layer()==3 && h.version()!=javazoom.jl.decoder.Header.MPEG1)
			pcmSize = 576;
		else
			pcmSize = 1152;
		trackFrames = h.max_number_of_frames(len);
		duration = h.total_ms(len)/1000;
	}

	public int getPcmSize(){ return pcmSize; }
	public int getChannels(){ return channels; }
	public int getSamplingRate(){ return samplingRate; }
	/**
	 * Length of the stream in seconds.
	 */
	public float getDuration(){ return duration; }
	public int getTrackFrames(){ return trackFrames; }
	public int getFrames(){ return frames; }
}
