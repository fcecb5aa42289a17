/*
 * Builds date and time picker dialogs that write the picked value into a TextView, keeping every
 * target and the last picked values in static fields. createdDialog must run before the date
 * listener fires, since it stores the TextView, button and dialog that onDateSet writes to.
 * Likewise, createdTimeDialog stores the TextView that updateTime fills. Because all this state is
 * static, only one date dialog and one time dialog can have live targets at a time: opening
 * another replaces them.
 */
package lorsavik.app.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

public class DateClass {

    public static int year;
    public static int month;
    public static int day;
    public static DatePickerDialog _date;
    public static Button signUpButton;
    public static TextView tv;
    public static TextView tvTime;
    public static int hour;
    public static int minute;
    /**
     * Writes the chosen date into tv and relabels signUpButton, then keeps year, month and day as
     * the new floor that onDateChanged compares against.
     */
    private static DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            _date.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The picker's month is zero-based, hence the +1. Nothing is zero-padded, so month
            // index 2 with day 7 prints as year-3-7, followed by a trailing space.
            tv.setText(year + "-" + (month + 1) + "-" + day + " ");

            signUpButton.setText("Register");

        }
    };
    public static TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;

            updateTime(hour, minute);

        }
    };

    /**
     * Only id 999 builds a dialog; any other id returns null. A postData of 1 turns off the
     * snap-back below, though the minimum date set further down still applies.
     */
    public static Dialog createdDialog(Context context, int id, int year1, int month, int day1, TextView editText, Button signUpBtn, final int postData) {
        switch (id) {
            case 999:
                year = year1;
                DateClass.month = month;
                day = day1;
                tv = editText;
                signUpButton = signUpBtn;
                _date = new DatePickerDialog(context, datePickerListener, year,
                        month, day) {

                    @Override
                    public void onDateChanged(DatePicker view, int newYear, int newMonth, int newDay) {
                        // Unless later dates are allowed, snap back to the stored date when an earlier one is picked
                        if (postData != 1) {
                            // Compared against the static fields, not the method arguments, so
                            // after one onDateSet the floor is the last confirmed date rather than
                            // the initial one.
                            if (newYear < year) {
                                view.updateDate(year, DateClass.month, day);
                            }
                            if (newMonth < DateClass.month && newYear == year) {
                                view.updateDate(year, DateClass.month, day);
                            }
                            if (newDay < day && newYear == year && newMonth == DateClass.month) {
                                view.updateDate(year, DateClass.month, day);
                            }
                        }
                    }

                };
                // Floors the picker at one second before the current instant, so days before today
                // cannot be picked whatever postData is.
                _date.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return _date;
        }
        return null;
    }

    /**
     * Only id 1 returns a dialog, shown in 12-hour mode by the false argument; any other id
     * returns null.
     */
    public static Dialog createdTimeDialog(Context context, int id, int hour1, int minute1, TextView txv) {
        switch (id) {
            case 1:
                tvTime = txv;

                return new TimePickerDialog(context, timePickerListener, hour1, minute1,
                        false);
        }
        return null;
    }

    /**
     * Converts 24-hour input to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM.
     * Minutes are padded but hours are not, so hour 9 and minute 5 give 9:05 AM.
     */
    private static void updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

        tvTime.setText(aTime);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives 07 while 12 stays 12.
     */
    private static String utilTime(int value) {

        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }
}
