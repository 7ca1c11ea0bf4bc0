package xml;
import com.angle.AngleVector;
public class AnimTrans extends Animation { public void set(int a,int b,int c,int d,int t){} public AngleVector getTrans(){return null;} }
