package xml;

/**
 * Where a note is on its virtual track: progress 0 at the track start, 1 at the hit line.
 */
public class VTParam {
	public float progress;
	public byte trackID;
}
