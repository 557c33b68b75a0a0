/*
 * Source of the list shown under one calendar day: a count and, for each position, a view built
 * for the given CalendarCell.
 */
package widget.calendar;

import android.view.View;

/**
 * 日历某一天下方列表的数据源
 */
public interface CalendarAdapter {

	public int getCount();

	public View getView(CalendarCell cell, int position);
}
