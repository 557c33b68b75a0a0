/*
 * Display controls for a set of on-screen buttons: alpha, visibility, and a scale factor that can
 * be read back.
 */
package com.evlatix.input;

public interface IButtons {
	public void setAlpha(int pAlpha);
	public void setVisibility(int pVisibility);
	public void setScale(float pScale);
	public float getScale();
}
