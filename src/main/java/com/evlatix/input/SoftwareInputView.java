/*
 * Inflates an eight-button pad layout, caches each button's bounds in this view's coordinates
 * after every layout pass, and maps touch events onto those bounds. Down events let the new
 * pointer claim the free buttons under it. Move events mark each claimed button as slid out or
 * back in. Up and cancel events release buttons. After any event, the held buttons' values are
 * OR'ed into one mask, which goes to NIFJni.setPadData for pad 0 only when it differs from the
 * last mask sent.
 */
package com.evlatix.input;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evlatix.knights.R;
import com.evlatix.nativeif.NIFJni;

/**
 * 屏幕上的手柄：每个按键记住按下它的手指，手指在键内时按键算按住，
 * 按住的按键位或起来，有变化就交给引擎
 */
public class SoftwareInputView extends FrameLayout {

	/**
	 * Static, so setVibrator works without a view reference. It is set by the most recent
	 * constructor, so at least one view must have been built first.
	 */
	private static Vibrator mVibrator;

	/**
	 * A button's pointer is -1 while no finger owns it; isMoveOut tells whether the owning finger
	 * is currently outside rect.
	 */
	private final SoftwareButtonInfo[] buttons = new SoftwareButtonInfo[8];
	/**
	 * Last mask sent, starting at 0, so an event that leaves the same buttons held makes no native
	 * call.
	 */
	private long mPadData;

	public SoftwareInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.gamepadview6buttons, this);
		for (int i = 0; i < buttons.length; i++)
			buttons[i] = new SoftwareButtonInfo(this, i);
	}

	public static void setVibrator(int msec) {
		mVibrator.vibrate(msec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (SoftwareButtonInfo button : buttons) {
			// getDrawingRect gives the image's bounds in its own coordinates, and the offset
			// converts them to this view's coordinates, which MotionEvent.getX and getY also use.
			// This is redone on each layout because the buttons can move.
			button.image.getDrawingRect(button.rect);
			offsetDescendantRectToMyCoords(button.image, button.rect);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action index names the pointer that went down or up. For ACTION_MOVE it is not used,
		// and all pointers are scanned instead.
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			for (SoftwareButtonInfo button : buttons) {
				// Only a free button can be claimed, and a finger inside several overlapping rects
				// claims all of them.
				if (button.pointer == -1 && button.rect.contains((int) event.getX(index), (int) event.getY(index))) {
					button.pointer = pointer;
					button.isMoveOut = false;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// ACTION_MOVE carries every pointer, so each button is checked against the position of
			// the finger that owns it. Sliding off a button keeps the ownership, and sliding back
			// in makes the button held again.
			for (int i = 0; i < event.getPointerCount(); i++) {
				for (SoftwareButtonInfo button : buttons) {
					if (button.pointer == event.getPointerId(i))
						button.isMoveOut = !button.rect.contains((int) event.getX(i), (int) event.getY(i));
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 最后一个手指抬起或取消时松开所有按键
			boolean all = event.getActionMasked() != MotionEvent.ACTION_POINTER_UP;
			for (SoftwareButtonInfo button : buttons) {
				// For ACTION_POINTER_UP only the lifted pointer's buttons are freed. isMoveOut is
				// set as well, so a freed button never counts as held.
				if (all || button.pointer == pointer) {
					button.pointer = -1;
					button.isMoveOut = true;
				}
			}
			break;
		}

		// Example: with buttons of values 1 and 4 held the mask is 5; if the previous mask was
		// also 5, nothing is sent.
		long padData = 0;
		for (SoftwareButtonInfo button : buttons) {
			if (button.pointer != -1 && !button.isMoveOut)
				padData |= button.value;
		}
		if (padData != mPadData) {
			mPadData = padData;
			NIFJni.setPadData(0, padData);
		}
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}
}
