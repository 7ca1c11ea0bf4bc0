package xml;
public class AnimRotate extends Animation { public void set(float a,float b,int t){} public float getRotate(){return 0;} }
