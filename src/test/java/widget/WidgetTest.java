/*
 * Robolectric tests that drive the project's calendar, list and slide-bar widgets inside a real
 * Activity. Each test builds its widget fresh, walks the resulting view tree by child index, and
 * then clicks or touches it and checks what opens, closes or gets reported. The child indexes used
 * here are the layout contract each widget must keep.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlatix.knights.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.bottombar.SlideBar;
import widget.calendar.CalendarAdapter;
import widget.calendar.CalendarCell;
import widget.calendar.CalendarCellLine;
import widget.calendar.CalendarView;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * setup() takes the activity through create, start and resume. JUnit 4 makes a new test
	 * instance for every method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Calendar child `line` is a row. The row's child 1 holds its day cells and `column` picks one
	 * of them. The row's child 0 is the list container that the first test reads.
	 */
	private static CalendarCell cell(CalendarView view, int line, int column) {
		return (CalendarCell) ((ViewGroup) ((ViewGroup) view.getChildAt(line)).getChildAt(1)).getChildAt(column);
	}

	@Test
	public void calendarShowsListUnderTappedDay() {
		// The adapter reports two items and returns a bare TextView for each, so an opened list
		// should hold exactly two children.
		CalendarView view = new CalendarView(activity).setAdapter(new CalendarAdapter() {
			public int getCount() {
				return 2;
			}

			public View getView(CalendarCell cell, int position) {
				return new TextView(activity);
			}
		});
		// Six rows, and the last one has seven cells, so the grid is complete down to its final
		// row.
		assertEquals(6, view.getChildCount());
		assertEquals(7, ((ViewGroup) ((ViewGroup) view.getChildAt(5)).getChildAt(1)).getChildCount());
		CalendarCellLine first = (CalendarCellLine) view.getChildAt(0);
		CalendarCellLine third = (CalendarCellLine) view.getChildAt(2);
		ViewGroup scroll = (ViewGroup) first.getChildAt(0);
		// Clicking the day at row 0, column 3 should open the list inside row 0 and not in any
		// other row.
		cell(view, 0, 3).performClick();
		assertTrue(first.isListShown());
		assertEquals(View.VISIBLE, scroll.getVisibility());
		assertEquals(2, ((ViewGroup) scroll.getChildAt(0)).getChildCount());
		// Clicking the same day again closes the list, and the container becomes GONE rather than
		// INVISIBLE.
		cell(view, 0, 3).performClick();
		assertEquals(View.GONE, scroll.getVisibility());
		// After reopening row 0, a click in row 2 must close row 0, so only one list is shown at a
		// time.
		cell(view, 0, 3).performClick();
		cell(view, 2, 5).performClick();
		assertFalse(first.isListShown());
		assertTrue(third.isListShown());
	}

	@Test
	public void listsShowOneChildPerItemAfterHeader() {
		// simple_list_item_1 inflates one TextView per item, which the cast on the "乙" check
		// relies on.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"甲", "乙", "丙"});
		JLinearLayout linear = new JLinearLayout(activity);
		TextView header = new TextView(activity);
		linear.addHeaderView(header);
		linear.setAdapter(adapter);
		// The header is child 0, but getViewCount and getChildView count only adapter items. Index
		// 1 is therefore the second item, not the header.
		assertSame(header, linear.getChildAt(0));
		assertEquals(3, linear.getViewCount());
		assertEquals("乙", ((TextView) linear.getChildView(1)).getText().toString());
		JListView list = new JListView(activity);
		TextView top = new TextView(activity);
		list.addHeaderView(top);
		list.setAdapter(adapter);
		// JListView wraps its content in an inner group, so the header sits one level deeper than
		// in JLinearLayout.
		assertSame(top, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
		assertEquals(3, list.getViewCount());
		// A one-element array lets the lambda record the clicked position.
		int[] clicked = {-1};
		list.setOnItemClickListener((parent, v, position, id) -> clicked[0] = position);
		// The item at view index 2 reports position 2, so the header is not counted in click
		// positions.
		list.getChildView(2).performClick();
		assertEquals(2, clicked[0]);
	}

	@Test
	public void slideBarSnapsToSlotUnderFinger() {
		SlideBar bar = new SlideBar(activity);
		// Five drawables make five equal slots, which is why the slot width below is the display
		// width divided by 5.
		bar.setBottomRes(R.drawable.button_1, R.drawable.button_2, R.drawable.button_3, R.drawable.button_4, R.drawable.button_5);
		List<String> calls = new ArrayList<String>();
		bar.setBottomClick(new SlideBar.BottomClick() {
			public void move(int position) {
				calls.add("move" + position);
			}

			public void up(int position) {
				calls.add("up" + position);
			}
		});
		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		// Slots come from the display width, not from the 500-pixel bitmap. With widthPixels 480
		// the slot is 96, so the move at x=288 lands on the left edge of slot 3 and the up at x=96
		// lands on slot 1.
		int slot = activity.getResources().getDisplayMetrics().widthPixels / 5;
		// The arguments are downTime, eventTime, action, x, y and metaState, so x alone picks the
		// slot.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slot * 3, 0, 0));
		bar.draw(canvas);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slot, 0, 0));
		bar.draw(canvas);
		// Exactly one move callback and one up callback are expected, in that order.
		assertEquals(Arrays.asList("move3", "up1"), calls);
	}
}
