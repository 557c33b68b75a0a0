/*
 * A square Button that stands for one calendar day. set() records its date, row and column, owning
 * row view and size, and applies the colours. Each click is passed to OnClickCellListener with the
 * cell itself as the argument.
 */
package widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class CalendarCell extends Button implements View.OnClickListener {

	private OnClickCellListener onClickCellListener;
	private int day;
	private int month;
	private int year;
	private int cellWidth;
	private int line;
	private int column;
	private CalendarCellLine calendarCellLine;

	public CalendarCell(Context context) {
		super(context);
		// The cell listens to its own clicks so that onClick can relay them with the cell as the
		// argument.
		setOnClickListener(this);
	}

	public void setOnClickCellListener(OnClickCellListener onClickCellListener) {
		this.onClickCellListener = onClickCellListener;
	}

	/**
	 * month comes straight from Calendar.MONTH, so it is zero-based. The layout params make the
	 * cell a square, cellWidth pixels on each side.
	 */
	public void set(int day, int month, int year, CalendarCellLine calendarCellLine,int line,int column, int cellWidth) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.line = line;
		this.column = column;
		this.cellWidth = cellWidth;
		this.calendarCellLine=calendarCellLine;
		setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellWidth));
		this.setText(String.valueOf(day));
		this.setTextColor(CalendarView.FONTCOLOR);
		this.setBackgroundColor(CalendarView.BGCOLOR);
	}

	/**
	 * CalendarView compares this with each of its rows to find the one that was clicked.
	 */
	public CalendarCellLine getCalendarCellLine() {
		return calendarCellLine;
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is set are ignored.
		if (onClickCellListener != null)
			onClickCellListener.OnClick(this);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public OnClickCellListener getOnClickCellListener() {
		return onClickCellListener;
	}

	public interface OnClickCellListener {
		void OnClick(CalendarCell view);
	}
}
