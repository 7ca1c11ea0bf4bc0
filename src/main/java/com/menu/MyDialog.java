/*
 * An element that draws a translucent backdrop sprite over the screen before drawing its own
 * sprite, children and text the same way as ElementOfUI. ACT_IN and ACT_OUT fade curAlpha over the
 * given time. When a fade-out ends, animOver switches to ACT_WAIT, which makes MenuUI_edit drop
 * the dialog, and destroys its text sprites.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.fingerktv_edit.Tools;

import javax.microedition.khronos.opengles.GL10;

public class MyDialog extends ElementOfUI {
	
	float backAlpha;			// 背景透明度
	AngleAbstractSprite backSprite;			// 背景贴图
	AngleVector backScale;
	
	AngleUI mUI;
	
	public MyDialog(AngleUI _mUI) {
		super();
		this.mUI = _mUI;
		this.type = ElementOfUI.TP_DIALOG;
		this.backScale = new AngleVector(1,1);
	}
	
	public void Init(int _x,int _y) {
		curPos.set(_x,_y);
	}
	
	// 设置背景贴图
	public void setBack(AngleAbstractSprite _sprite,float _backAlpha) {
		backSprite = _sprite;
		backSprite.mAlpha = _backAlpha;
		this.backAlpha = _backAlpha;
		// The backdrop is scaled by the viewport size divided by 16, plus one; for example, a VPW
		// of 480 gives an x scale of 31.
		this.backScale.set(Tools.VPW / 16 + 1, Tools.VPH / 16 + 1);
	}
	
	public void setBack(AngleAbstractSprite _sprite) {
		backSprite = _sprite;
		// Same as the two-argument form, with a default backdrop alpha of 0.7.
		backSprite.mAlpha = 0.7f;
		this.backAlpha = 0.7f;
		this.backScale.set(Tools.VPW / 16 + 1, Tools.VPH / 16 + 1);
	}
	
	// 绘制背景、自身、孩子和文字
	@Override
	public void draw(GL10 gl) {
		if (isVisable) {
			if (this.backSprite!=null) {
				// The backdrop fades with the dialog; for example, 0.7 times curAlpha 0.5 gives
				// 0.35.
				this.backSprite.mAlpha = this.backAlpha * curAlpha;
				this.backSprite.mPosition.set(curPos);
				this.backSprite.mScale.set(this.backScale);
				this.backSprite.draw(gl);
			}
			
			// 画自己的贴图，根据帧数设置当前帧数，然后绘图
			if (curFrame!=mainSprite.roFrame) {
				mainSprite.setFrame(curFrame);
			}
			mainSprite.mAlpha = curAlpha;
			mainSprite.mScale.set(curScale);
			mainSprite.mPosition.set(curPos);
			mainSprite.draw(gl);
			
			// 画子
			int i = 0;
			if (children!=null) {
				for(i=0; i<children.size(); i++){
					ElementOfUI tempE = children.get(i);
					tempE.curAlpha = curAlpha;
					tempE.curScale.set(curScale);
					tempE.curPos.set(
							tempE.center.mX + curPos.mX,
							tempE.center.mY + curPos.mY);
					tempE.draw(gl);
				}
			}
			// 画周围的文字
			if (text!=null) {
				int tempSize = text.size();
				// 循环画词
				for(i=0; i < tempSize; i++){
					AngleSprite tempS = text.get(i);
					if (tempS!=null) {
						AngleVector tempAV = textPos.get(i);
						tempS.mAlpha = curAlpha;
						tempS.mPosition.mX = curPos.mX + tempAV.mX;
						tempS.mPosition.mY = curPos.mY + tempAV.mY;
						tempS.mScale.set(curScale);
						tempS.draw(gl);
					}
				}
			}
			
		}
	}

	// 设置自己的动作
	@Override
	public void setAction(int a_action,int a_time) {
		// The base call clears animL first, so only the new fade runs.
		super.setAction(a_action, a_time);
		
		if (action == ACT_IN) {
			anim_alpha.set(0, 1,a_time);
			anim_alpha.genT();			// 产生一组动画修正数值
			anim_alpha.start();
			animL.add(anim_alpha);		// 加入动画链条
			// A time of 0 jumps straight to the end alpha; otherwise step moves curAlpha from the
			// start value.
			if (a_time==0) {
				curAlpha = 1;
			}
			else {
				curAlpha = 0;
			}
			return;
		}
		if (action == ACT_OUT) {
			anim_alpha.set(1, 0,a_time);
			anim_alpha.genT();			// 产生一组动画修正数值
			anim_alpha.start();
			animL.add(anim_alpha);		// 加入动画链条
			if (a_time==0) {
				curAlpha = 0;
			}
			else {
				curAlpha = 1;
			}
			return;
		}						
		return;
	}
	
	@Override
	public void animOver() {
		// Only a finished fade-out ends in ACT_WAIT; a finished fade-in keeps ACT_IN.
		if (action == ACT_OUT) {
			setAction(ACT_WAIT, 0);
			
			releaseMessage();
		}
	}

	/**
	 * Destroys only this dialog's own text sprites, not those of its children as releaseText
	 * would.
	 */
	public void releaseMessage() {
		if (text!=null) {
			for(int i = text.size()-1; i >= 0; i--){
				AngleSprite tempS = text.get(i);
				// 循环删除词
				if (tempS!=null) {
					tempS.roLayout.onDestroy();
				}
			}
			text.clear();
			textPos.clear();
		}

	}
}
