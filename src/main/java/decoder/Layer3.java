package decoder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.JavaLayerException;

/**
 * Decodes MPEG audio frames through JLayer's Decoder (Layer III, and Layers I and II alike).
 */
public class Layer3 extends Layer123
{
	private Header header;
	private Bitstream bits;
	private Decoder decoder = new Decoder();

	/**
	 * bits has just read the frame whose header h holds; that frame is decoded first.
	 */
	public Layer3(Header h, IAudio audio, Bitstream bits)
	{
		super(h, audio);
		header = h;
		this.bits = bits;
		decoder.setOutputBuffer(filter);
	}

	/**
	 * Decodes the current frame into the audio buffer, counts it and reads the next header.
	 * JLayer reads the frame bytes from the Bitstream itself, so b and off are not used.
	 * Returns the frame's size in bytes, or -1 when no frame is left.
	 */
	public int decodeFrame(byte[] b, int off)
	{
		javazoom.jl.decoder.Header h = header.frame;
		if(h == null)
			return -1;
		int size = h.framesize+4;
		try {
			decoder.decodeFrame(h, bits);
			bits.closeFrame();
			header.frames++;
			header.frame = bits.readFrame();
		} catch (JavaLayerException e) {
			e.printStackTrace();
			header.frame = null;
			return -1;
		}
		return size;
	}
}
