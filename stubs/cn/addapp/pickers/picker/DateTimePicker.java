// Stand-in for android-pickers DateTimePicker: picks year, month, day, hour and minute within the given ranges.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePicker extends WheelPicker {
    private final int[] start = {2000, 1, 1, 0, 0};
    private final int[] end = {2050, 12, 31, 23, 59};
    private final int[] selected = new int[5];
    private final NumberPicker[] wheels = new NumberPicker[5];
    private OnYearMonthDayTimePickListener listener;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * The mode argument is ignored here, so all five wheels are always built. In the library, the
     * mode decides which wheels appear and which hour format they use.
     */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setDateRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        start[3] = hour;
        start[4] = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        end[3] = hour;
        end[4] = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected[0] = year;
        selected[1] = month;
        selected[2] = day;
        selected[3] = hour;
        selected[4] = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    void addWheels(LinearLayout row) {
        for (int i = 0; i < 5; i++) {
            wheels[i] = wheel(row);
            wheels[i].setOnValueChangedListener((p, o, n) -> ranges());
        }
        range(wheels[0], start[0], end[0]);
        range(wheels[3], start[3], end[3]);
        for (int i = 0; i < 5; i++) {
            ranges();
            wheels[i].setValue(selected[i]);
        }
    }

    /** Months, days and minutes narrow at the ends of the ranges; days follow the month's length. */
    private void ranges() {
        int y = wheels[0].getValue();
        range(wheels[1], y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12);
        int m = wheels[1].getValue();
        int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        range(wheels[2], y == start[0] && m == start[1] ? start[2] : 1, y == end[0] && m == end[1] ? Math.min(end[2], days) : days);
        int h = wheels[3].getValue();
        range(wheels[4], h == start[3] ? start[4] : 0, h == end[3] ? end[4] : 59);
    }

    @Override
    void onSubmit() {
        listener.onDateTimePicked(String.valueOf(wheels[0].getValue()), two(wheels[1].getValue()), two(wheels[2].getValue()),
                two(wheels[3].getValue()), two(wheels[4].getValue()));
    }
}
