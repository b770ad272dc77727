/*
 * A vertical layout holding a caption above a row of two non-focusable fields, one for a date and
 * one for a time; tapping either field opens the platform picker dialog. setTimeItem() must run
 * first, because it seeds both fields from the current time and builds the child views. Picker
 * callbacks update the stored numbers and the display strings, and getContent() joins those
 * strings with the default time zone's name.
 */
package com.syvitia.tsnative.common.component.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePickerView extends LinearLayout implements
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

  private TextView titleView;
  private EditText dateView;
  private EditText timeView;
  private Context context;

  private int year;
  /**
   * Zero-based, as in Calendar and DatePickerDialog (January is 0); only the displayed date adds
   * 1.
   */
  private int month;
  private int day;
  private int hour;
  private int minute;

  /**
   * Display strings built by formatDate and formatTime, which getContent() reads instead of the
   * numeric fields. They stay null until setTimeItem() runs, so getContent() called before then
   * yields the text null in their place.
   */
  private String date;
  private String time;

  private static final int TIP_WIDTH = IGGDisplayUtils.dpToPx(50);
  private static final int DATE_VIEW_MARGIN_TIP_VIEW_PX = IGGDisplayUtils.dpToPx(10);
  private static final int TIME_VIEW_MARGIN_DATE_VIEW_PX = IGGDisplayUtils.dpToPx(5);
  private static final int TIP_TEXT_SIZE_PX = IGGDisplayUtils.dpToPx(8);

  public DateTimePickerView(Context context) {
    this(context, null);
  }

  public DateTimePickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);

  }

  private void init(Context context) {
    this.context = context;
    setOrientation(VERTICAL);
  }

  /**
   * Joins the date text, a space, the time text, and the default zone's standard-time short name
   * in parentheses; passing false requests the non-daylight name even during daylight time.
   */
  public String getContent() {
    StringBuilder result = new StringBuilder();
    result.append(date).append(" ").append(time).append("(")
        .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        .append(")");
    return result.toString();
  }

  /**
   * Resets the stored numbers to the current moment and builds the child views; each call adds
   * another caption and row to this layout.
   */
  public void setTimeItem(String tip) {
    final Calendar calendar = Calendar.getInstance();
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    day = calendar.get(Calendar.DAY_OF_MONTH);
    hour = calendar.get(Calendar.HOUR_OF_DAY);
    minute = calendar.get(Calendar.MINUTE);
    LinearLayout timeLayout = new LinearLayout(context);
    timeLayout.setOrientation(HORIZONTAL);

    titleView = new TextView(context);
    titleView.setSingleLine(false);
    titleView.setTextColor(getResources().getColor(R.color.txt_black_color));
    titleView.setText(tip);

    dateView = new BottomLineEditText(context);
    dateView.setGravity(Gravity.CENTER);
    dateView.setSingleLine(true);
    dateView.setTextColor(getResources().getColor(R.color.txt_black_color));
    // The id is how onClick tells the two fields apart.
    dateView.setId(R.id.et_date);
    // Not focusable, so a tap raises no keyboard and goes to onClick, which opens the picker
    // instead of allowing typed input.
    dateView.setFocusable(false);
    date = formatDate(year, month + 1, day);
    dateView.setText(date);
    dateView.setOnClickListener(this);

    timeView = new BottomLineEditText(context);
    timeView.setGravity(Gravity.CENTER);
    timeView.setSingleLine(true);
    timeView.setTextColor(getResources().getColor(R.color.txt_black_color));
    timeView.setId(R.id.et_time);
    timeView.setFocusable(false);
    time = formatTime(hour, minute);
    timeView.setText(time);
    timeView.setOnClickListener(this);

    LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    addView(titleView, titleViewParams);

    LinearLayout.LayoutParams dateViewParams = new LinearLayout.LayoutParams(0,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Width 0 with weights 2.5 and 1.0 splits the row's remaining width 5:2 between the date and
    // time fields, after the time field's left margin is taken out.
    dateViewParams.weight = 2.5f;
    timeLayout.addView(dateView, dateViewParams);

    LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(0,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    timeViewParams.weight = 1.0f;
    timeViewParams.leftMargin = TIME_VIEW_MARGIN_DATE_VIEW_PX;
    timeLayout.addView(timeView, timeViewParams);

    addView(timeLayout);

  }

  public TextView getTitleView() {
    return titleView;
  }

  public void setDateVisibility(int visibility) {
    if (dateView != null) {
      dateView.setVisibility(visibility);
    }
  }

  public void setTimeVisibility(int visibility) {
    if (timeView != null) {
      timeView.setVisibility(visibility);
    }
  }

  private String formatDate(int year, int month, int day) {

    // Concatenates the numbers with localized unit strings and no padding, so month 3 appears as
    // 3, not 03, unlike formatTime.
    return year + getContext().getString(R.string.year) + month + getContext()
        .getString(R.string.month) + day + getContext().getString(R.string.day);
  }

  private String formatTime(int hour, int minute) {
    StringBuilder builder = new StringBuilder("");
    // Zero-pads each part to two digits: hour 9 and minute 5 give 09:05, while 14 and 30 give
    // 14:30.
    if (hour < 10) {
      builder.append("0");
    }
    builder.append(hour).append(":");
    if (minute < 10) {
      builder.append("0");
    }
    builder.append(minute);
    return builder.toString();
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    // Stored so the next time dialog opens at this choice.
    hour = hourOfDay;
    this.minute = minute;

    time = formatTime(hourOfDay, minute);
    timeView.setText(time);

  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
    IGGLogUtils.printInfo(
        "============" + (monthOfYear + 1) + "-" + (dayOfMonth) + "-" + year);
    this.year = year;
    this.month = monthOfYear;
    this.day = dayOfMonth;

    // The picker's month is zero-based, so it is stored as given, and 1 is added only for display.
    date = formatDate(year, monthOfYear + 1, dayOfMonth);
    dateView.setText(date);

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.et_date) {
      // Each dialog opens at the stored values, meaning the last pick or the initial time; the
      // time dialog uses the 24-hour view.
      new DatePickerDialog(context, this, year, month, day).show();
    }
    if (id == R.id.et_time) {
      new TimePickerDialog(context, this, hour, minute, true).show();

    }

  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  public int getHour() {
    return hour;
  }

  public int getMinute() {
    return minute;
  }

}
