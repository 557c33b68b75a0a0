/*
 * One week row of the calendar: seven day cells in a horizontal layout with id 10, and under it a
 * ScrollView for an expandable list, hidden at first. set() builds the cells. setAdapter must come
 * before addList, which fills the list from the adapter and records its height. hideList then
 * shows or hides the list with slide animations whose distance is that height.
 */
package widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Calendar;

public class CalendarCellLine extends RelativeLayout {

	private Context context;
	private int cellWidth;
	private int spanWidth;
	private int line;
	private Calendar[] calendars;
	private CalendarCell.OnClickCellListener onClickCellListener;
	private CalendarView.HideCalendarListListener hideCalendarListListener;
	private DisplayMetrics displayMetrics;
	private ScrollView scrollView;
	private int listHeight;
	private boolean isListShown;
	private CalendarAdapter calendarAdapter;

	public CalendarCellLine(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public int getListHeight() {
		return listHeight;
	}

	public int getLine() {
		return line;
	}

	public boolean isListShown() {
		return isListShown;
	}

	private void init() {
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The seven cells are each one pixel narrower than an even split, and the spare width
		// becomes the left padding. On a 1080-pixel screen cellWidth is 153, the cells take 1071
		// and spanWidth is 4.
		cellWidth = displayMetrics.widthPixels / CalendarView.CELLCOLUMN - 1;
		spanWidth = (displayMetrics.widthPixels - cellWidth * CalendarView.CELLCOLUMN) / 2;
		scrollView = new ScrollView(context);
		scrollView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(cellWidth * CalendarView.CELLCOLUMN, LayoutParams.WRAP_CONTENT);
		// Anchors the list below the cell row through id 10, which drawCell sets. RelativeLayout
		// resolves the rule at layout time, so the row can be added later.
		layoutParams.addRule(RelativeLayout.BELOW, 10);
		scrollView.setLayoutParams(layoutParams);
		addView(scrollView);
		setPadding(spanWidth, 0, 0, 0);
	}

	public void set(int line, CalendarCell.OnClickCellListener onClickCellListener, CalendarView.HideCalendarListListener hideCalendarListListener, Calendar... calendars) {
		this.line = line;
		this.calendars = calendars;
		this.onClickCellListener = onClickCellListener;
		this.hideCalendarListListener = hideCalendarListListener;
		drawCell(context);
	}

	private LinearLayout drawList(final CalendarCell currentCell) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int heightCount=0;
		for (int i=0; i<calendarAdapter.getCount(); i++) {
			View v = calendarAdapter.getView(currentCell, i);
			// Zero specs mean UNSPECIFIED, so each adapter view gets its natural height. These
			// heights are summed into listHeight for the slide distance.
			v.measure(0,0);
			heightCount+=v.getMeasuredHeight();
			layout.addView(v);
		}
		listHeight=heightCount;
		return layout;
	}

	public void hideList(boolean ishide, CalendarCell currentCell,boolean animationEcho) {
		if (ishide) {
			// Without animation the list simply disappears; CalendarView uses this for rows it
			// hides at once or after their own slide.
			if (animationEcho) {
				scrollView.setAnimation(getOutAnimation());
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.GONE);
			}
			isListShown = false;
		} else {
			isListShown = true;
			// The list slides down from listHeight pixels above its resting place.
			scrollView.setAnimation(getInAnimation());
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	private Animation getInAnimation() {
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -listHeight, Animation.ABSOLUTE, 0);
		animation.setDuration(500);
		return animation;
	}

	private Animation getOutAnimation() {
		// Slides the list back up by listHeight pixels, the reverse of getInAnimation.
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -listHeight);
		animation.setDuration(500);
		return animation;
	}

	public void addList(CalendarCell currentCell) {
		// ScrollView takes only one direct child, so the old list must be removed before the new
		// one is added.
		scrollView.removeAllViews();
		scrollView.addView(drawList(currentCell));
	}

	public void setAdapter(CalendarAdapter calendarAdapter) {
		this.calendarAdapter=calendarAdapter;
	}

	private void drawCell(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(10);
		for (int i = 0; i < CalendarView.CELLCOLUMN; i++) {
			// calendars needs at least CELLCOLUMN entries; each cell takes its column index from
			// its position here.
			Calendar calendar = calendars[i];
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			CalendarCell calendarCell = new CalendarCell(context);
			calendarCell.set(day, month, year, this, line, i, cellWidth);
			calendarCell.setOnClickCellListener(onClickCellListener);
			layout.addView(calendarCell);
		}
		addView(layout);
	}
}
