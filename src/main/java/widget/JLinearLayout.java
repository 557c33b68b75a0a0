/*
 * Vertical layout that builds every adapter row eagerly into an inner container, with header views
 * placed above it. Each refresh reads the adapter, so setAdapter must come first; it discards and
 * rebuilds all row views without passing a recycled view. getViewCount and getChildView count rows
 * only, not headers.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class JLinearLayout extends LinearLayout {
	private Adapter adapter;
	private LinearLayout childs; // 孩子的layout

	public JLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public JLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		childs = new LinearLayout(context);
		childs.setOrientation(LinearLayout.VERTICAL);
		addView(childs);
	}

	public void addHeaderView(View headerView) {
		// Index 0 puts each new header above earlier headers and above the row container.
		addView(headerView, 0);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public int getViewCount() {
		return childs.getChildCount();
	}

	public View getChildView(int index) {
		return childs.getChildAt(index);
	}

	public void refresh() {
		childs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			childs.addView(v);
		}
	}
}
