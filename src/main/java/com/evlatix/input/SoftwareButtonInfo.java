/*
 * Binds one on-screen software button, chosen by an index from 0 to 7, to its ImageView and to the
 * input bit it sets. Each index gets a different power of two, so values from several pressed
 * buttons can be combined without overlap. Each view helper first checks for a missing image.
 */
package com.evlatix.input;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.evlatix.knights.R;

public class SoftwareButtonInfo implements IButtons{
	
	public ImageView image;
	// 按键对应的输入位掩码
	public int value;
	public int id;
	
	public int pointer = -1;
	public boolean isMoveOut = true;
	public Rect rect = new Rect();
	
	public SoftwareButtonInfo(View parentView, int pButtonNum)
	{
		id = pButtonNum;
		// An index outside 0 to 7 leaves image null and value 0, so the helpers below do nothing
		// and getScale reports 1.0.
		switch(pButtonNum){
		case 0:
			// Each value is a single bit: index 0 is 4096 (bit 12), and the values run up to index
			// 3 at 32768 (bit 15).
			value = 4096;
			image = (ImageView) parentView.findViewById(R.id.button1);
			break;
		case 1:
			value = 8192;
			image = (ImageView) parentView.findViewById(R.id.button2);
			break;
		case 2:
			value = 16384;
			image = (ImageView) parentView.findViewById(R.id.button3);
			break;
		case 3:
			value = 32768;
			image = (ImageView) parentView.findViewById(R.id.button4);
			break;
		case 4:
			value = 1024;
			image = (ImageView) parentView.findViewById(R.id.button5);
			break;
		case 5:
			value = 2048;
			image = (ImageView) parentView.findViewById(R.id.button6);
			break;
		case 6:
			value = 512;
			image = (ImageView) parentView.findViewById(R.id.buttoncoins);
			break;
		case 7:
			value = 256;
			image = (ImageView) parentView.findViewById(R.id.buttonstart);
			break;
		default:
			break;
		}
	}
	
	public void setAlpha(int pAlpha)
	{
		if(image!=null)
			image.setAlpha(pAlpha);
	}
	public void setVisibility(int pVisibility)
	{
		if(image!=null)
			image.setVisibility(pVisibility);
	}

	public void setScale(float pScale) {
		if (image != null) {
			image.setScaleX(pScale);
			image.setScaleY(pScale);
		}
	}
	
	public float getScale() {
		if (image != null) {
			return image.getScaleX();
		}
		return 1.0f;
	}
	

}
