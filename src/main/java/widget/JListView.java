/*
 * Scroll view that builds every adapter row eagerly inside a vertical container, with header views
 * stacked above the rows, and reports row clicks to an item-click listener. refresh rebuilds all
 * rows, tags each with its index and routes its click to onClick. onClick passes that index to the
 * listener as both position and id.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class JListView extends ScrollView implements View.OnClickListener {
	private Adapter adapter;
	private LinearLayout childs; // 孩子的layout
	private LinearLayout layout;

	@Override
	public void fling(int velocityY) {
		// The requested velocity is discarded, so a fling produces no momentum scrolling.
		super.fling(0);
	}

	public JListView(Context context) {
		super(context);
		init(context);
	}

	public JListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		childs = new LinearLayout(context);
		childs.setOrientation(LinearLayout.VERTICAL);
		layout.addView(childs);

		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		addView(layout);
	}

	public void addHeaderView(View headerView) {
		layout.addView(headerView, 0);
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
			// The tag holds the row index that onClick reads back; getViewCount and getChildView
			// use the same row-only indexing.
			v.setTag(i);
			v.setOnClickListener(this);
			childs.addView(v);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// setOnItemClickListener must be called first, because a click with no listener set throws
		// NullPointerException. The parent argument is always null.
		onItemClickListener.onItemClick(null, v, (Integer) v.getTag(), (Integer) v.getTag());
	}
}
