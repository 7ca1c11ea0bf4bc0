package decoder;

/**
 * Sink for the decoded PCM: interleaved 16-bit little-endian stereo samples.
 */
public interface IAudio
{
	boolean open(Header h);

	void write(byte[] b, int size);

	void start(boolean b);

	void drain();

	void close();
}
