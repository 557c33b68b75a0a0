/*
 * Provides the SurfaceView the native emulator renders into. init picks a filter from a setting,
 * and setFilter sizes the buffer from KnightsMain's screen holder size and registers the view with
 * native code. The surface callbacks register or clear the view, and the first surfaceChanged
 * starts the emulator thread. onImageUpdate copies one frame of int pixels onto the surface.
 */
package com.evlatix.nativeif;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlatix.knights.KnightsMain;
import com.evlatix.utility.Utility;

public class NIFSurface extends SurfaceView implements SurfaceHolder.Callback {

	public Thread mSDLThread;
	private final Context mCtx;

	/**
	 * 0 keeps the native size; any other value doubles both dimensions.
	 */
	private int filter;

	private int surfaceWidth;
	private int surfaceHeight;

	SurfaceHolder surfaceHolder;

	public NIFSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		init();
	}

	public NIFSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		init();
	}

	void init() {
		setWillNotDraw(false);
		// A false setting chooses filter 3 and therefore the doubled size.
		if(!Utility.getSettingValue(mCtx, Utility.SETTINGKEY_PICTURE))
			setFilter(3);
		else
			setFilter(0);
		
		surfaceHolder = getHolder();
		// Relies on setFilter having set surfaceWidth and surfaceHeight first.
		surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

		surfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Utility.log("surfaceCreated()");
		// Registers the view again with the current size after a previous surface was destroyed.
		NIFJni.setRenderSurface(this, surfaceWidth, surfaceHeight, filter);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Utility.log("surfaceDestroyed()");
		// Native code receives null and zero sizes while no surface exists.
		NIFJni.setRenderSurface(null, 0, 0, 0);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The emulator thread is started once, on the first surface change
		if (mSDLThread == null) {
			// Nothing here resets mSDLThread, so a later surface does not start a second thread.
			mSDLThread = new Thread(new NIFMain(mCtx), "NIFThread");
			mSDLThread.start();
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		Utility.log("onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void  onSizeChanged (int w, int h, int oldw, int oldh){
		Utility.log("onSizeChanged");
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public void onDraw(Canvas canvas){
		Utility.log("onDraw");
		super.onDraw(canvas);
	}
	
	public void onImageUpdate(int[] data) {
		// Only valid while the surface exists, because lockCanvas returns null otherwise.
		Canvas c = surfaceHolder.lockCanvas();
		// data must hold at least surfaceWidth * surfaceHeight pixels with row stride surfaceWidth;
		// 320x240 needs 76800 entries.
		c.drawBitmap(data, 0, surfaceWidth, 0, 0, surfaceWidth, surfaceHeight, false, null);
		surfaceHolder.unlockCanvasAndPost(c);
	}

	/**
	 * With a 320x240 holder, filter 3 gives 640x480 and filter 0 keeps 320x240; when called from
	 * init this registers the view before any surface exists.
	 */
	public void setFilter(int f) {
		filter = f;
		if (filter != 0) {
			surfaceWidth = KnightsMain.mScreenHolderSizeX * 2;
			surfaceHeight = KnightsMain.mScreenHolderSizeY * 2;
		} else {
			surfaceWidth = KnightsMain.mScreenHolderSizeX;
			surfaceHeight = KnightsMain.mScreenHolderSizeY;
		}
		NIFJni.setRenderSurface(this, surfaceWidth, surfaceHeight, filter);
	}

}
