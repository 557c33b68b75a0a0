/*
 * LinearLayout that treats its direct Button children as one choice. init collects them in child
 * order and becomes their click listener. Each click, or each setSelection call, tells the
 * listener to unselect every other button and then select the chosen one. The group keeps no
 * selected index itself; the listener applies the visual state.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 互斥按钮组：子按钮中只有一个处于选中状态
 */
public class MutexButtonGroup extends LinearLayout implements View.OnClickListener {
	private List<Button> buttons = new ArrayList<Button>();
	private OnMutexButtonListener onMutexButtonListener;

	public MutexButtonGroup(Context context) {
		super(context);
	}

	public MutexButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call after the children exist, such as after inflation; clearing first lets a second call
	 * rebuild the list without duplicates. Only direct Button children count, and positions count
	 * buttons only: children Button, TextView, Button give positions 0 and 1.
	 */
	public void init() {
		buttons.clear();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Button) {
				Button button = (Button) getChildAt(i);
				button.setOnClickListener(this);
				buttons.add(button);
			}
		}
	}

	public void setOnMutexButtonListener(OnMutexButtonListener onMutexButtonListener) {
		this.onMutexButtonListener = onMutexButtonListener;
	}

	/**
	 * Needs a listener set and a position within the buttons, otherwise it throws. Every other
	 * button gets unSelectButton first, in order, and then the chosen one gets onSelectButton.
	 * Choosing the current button again repeats both.
	 */
	public void setSelection(int position) {
		for (int i = 0; i < buttons.size(); i++) {
			if (i != position)
				onMutexButtonListener.unSelectButton(this, buttons.get(i), i);
		}
		onMutexButtonListener.onSelectButton(this, buttons.get(position), position);
	}

	@Override
	public void onClick(View v) {
		// v is always one of the collected buttons, since only they received this listener from
		// init.
		setSelection(buttons.indexOf(v));
	}

	public interface OnMutexButtonListener {
		void onSelectButton(MutexButtonGroup parent, Button current, int position);

		void unSelectButton(MutexButtonGroup parent, Button current, int position);
	}
}
