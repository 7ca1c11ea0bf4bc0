package xml;
public class AnimAlpha extends Animation { public void set(float a,float b,int t){} public float getCurAlpha(){return 0;} }
