/*
 * Month grid of six CalendarCellLine rows, each holding seven consecutive days, built once in the
 * constructor. Clicking a cell opens that row's list, a repeat click toggles it, and the lists of
 * other rows close. Rows below the clicked one slide by the list height so they move with it.
 * listHeight and currentCell hold state between clicks, and setAdapter gives one adapter to every
 * row.
 */
package widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CalendarView extends LinearLayout {

	public static final int CELLLINE = 6;
	public static final int CELLCOLUMN = 7;
	public static final int CLICKCOLOR = Color.parseColor("#df33d3ed");
	public static final int FONTCOLOR = Color.parseColor("#ffeeeeee");
	public static final int BGCOLOR = Color.parseColor("#ff333333");
	private CalendarCell currentCell = null;
	private int listHeight = 0;
	private Animation animation;

	public CalendarView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		drawCell(context);
	}

	private CalendarCell.OnClickCellListener onClickCellListener = new CalendarCell.OnClickCellListener() {
		@Override
		public void OnClick(final CalendarCell view) {
			System.out.println("ONCLICK!");
			// drawList runs before currentCell is updated, so it compares the new click with the
			// previous one.
			drawList(view);
			currentCell = view;
		}
	};

	private void drawList(final CalendarCell view) {
		boolean animationLine = false;
		int fromHeight = 0;
		int toHeight = 0;
		// Every child must be a CalendarCellLine. Rows are visited top to bottom, so the clicked
		// row sets fromHeight and toHeight before the rows under it use them.
		for (int i = 0; i < getChildCount(); i++) {
			final CalendarCellLine line = (CalendarCellLine) getChildAt(i);
			if (view.getCalendarCellLine().equals(line)) {
				animationLine=true;
				if (currentCell != null && currentCell.equals(view)) {
					if (line.isListShown()) {
						line.hideList(true, view,true);
						fromHeight = listHeight;
						toHeight = 0;
					} else {
						line.addList(view);
						line.hideList(false, view,true);
						fromHeight = -listHeight;
						toHeight = 0;
					}
				} else {
					line.addList(view);
					// listHeight is refreshed only when a new cell is chosen; a repeat click on
					// the same cell reuses it.
					listHeight = line.getListHeight();
					line.hideList(false, view,true);
					fromHeight = -listHeight;
					toHeight = 0;
				}
			}else if (animationLine) {
				line.clearAnimation();
				animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromHeight, Animation.ABSOLUTE, toHeight);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the slide ends, the lower row's own list is closed without
						// animation.
						line.hideList(true,view,false);
					}
				});
				animation.setDuration(500);
				line.startAnimation(animation);
			} else {
				line.hideList(true, view,false);
			}
		}
	}

	private HideCalendarListListener hideCalendarListListener = new HideCalendarListListener() {
		@Override
		public void hide() {
			if (animation != null)
				animation.cancel();
		}
	};

	private void drawCell(Context context) {

		Calendar ca = Calendar.getInstance();
		// Day 0 rolls back to the last day of the previous month; dayOfWeek is that day's weekday,
		// counted from Sunday as 0.
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), 0);
		int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
		int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < CELLLINE; i++) {
			Calendar[] calendars = new Calendar[CELLCOLUMN];
			for (int j = 0; j < CELLCOLUMN; j++) {
				// subDay starts at today's day of month plus dayOfWeek and falls by one per cell.
				// The grid therefore begins on the Sunday of the week holding the previous month's
				// last day and runs through 42 consecutive dates. For example, on the 10th, with
				// that last day a Wednesday, the first cell is 13 days back.
				Calendar calendar = getCalendar(dayOfMonth + dayOfWeek);
				calendars[j] = calendar;
				dayOfMonth--;
			}
			CalendarCellLine calendarCellLine = new CalendarCellLine(context);
			calendarCellLine.set(i, onClickCellListener, hideCalendarListListener, calendars);
			addView(calendarCellLine);
		}
	}

	public CalendarView setAdapter(CalendarAdapter calendarAdapter) {
		for (int i=0; i<getChildCount(); i++) {
			CalendarCellLine line=(CalendarCellLine)getChildAt(i);
			line.setAdapter(calendarAdapter);
		}
		return this;
	}
	private Calendar getCalendar(int subDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.DAY_OF_MONTH, -subDay);
		return calendar;
	}

	public interface HideCalendarListListener {
		void hide();
	}
}
