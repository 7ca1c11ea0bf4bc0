package xml;
public class AnimFrame extends Animation { public void set(int[][] k){} public int getCurFrame(){return 0;} }
