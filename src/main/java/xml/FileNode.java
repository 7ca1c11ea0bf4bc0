package xml;

/**
 * An entry of info.xml's file list: the file's path in the theme folder and how to parse it (1
 * effect, 2 particles, 3 note skin, 5 combiner, 6 track line).
 */
public class FileNode {
	public String path;
	public int parseWay;

	FileNode(String path,int parseWay){
		this.path=path;
		this.parseWay=parseWay;
	}
}
