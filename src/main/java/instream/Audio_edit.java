package instream;

import com.mellarix.Tools_edit;

import decoder.Header;
import decoder.IAudio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 数据写入到文件
 */
public class Audio_edit implements IAudio
{
    RandomAccessFile outStream;
    File path;
    PlayBack mPB;

    public Audio_edit(File path, PlayBack p){
        this.path = path;
        this.mPB = p;
    }

	@Override
	public boolean open(Header h)
    {
        try {
            // Output always goes to a file named edit.w inside the given directory, emptied first.
            outStream = new RandomAccessFile(new File(path, "edit.w"),"rw");
            outStream.setLength(0);
        } catch (IOException e) {
            // A file that can't be written fails as a write does, before any frame is decoded.
            mPB.isWriteException = true;
            e.printStackTrace();
            return false;
        }
        return true;
    }

	@Override
	public void write(byte[] b, int size)
    {
        try{
        	outStream.write(b, 0, size);
        } catch (IOException e) {
        	if(path.exists()){
                // A failed write removes the whole output directory and flags the failure on the
                // playback object.
                Tools_edit.deleterDir(path);
            }
            mPB.isWriteException = true;
            e.printStackTrace();
        }
     }

	@Override
	public void start(boolean b)
    { }
	
	@Override
	public void drain() 
	{ }
	
	@Override
	public void close()
    {
		// Skips closing when open never created the file.
		if(outStream != null)
			try
            {
                outStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
    }
}
