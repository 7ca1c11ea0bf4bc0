package xml;
import com.angle.AngleVector;
public class AnimScale extends Animation { public void set(float a,float b,float c,float d,int t){} public void getScale(AngleVector v){} }
