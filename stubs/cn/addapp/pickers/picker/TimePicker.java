// Stand-in for android-pickers TimePicker: picks hour and minute (24 h) within a range.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends WheelPicker {
    private int startHour, startMinute, endHour = 23, endMinute = 59;
    private int selectedHour, selectedMinute;
    private NumberPicker hour, minute;
    private OnTimePickListener listener;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    /**
     * The mode argument is ignored here, so the hour wheel always counts 00 to 23. In the library,
     * the mode can choose a 12-hour wheel.
     */
    public TimePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    void addWheels(LinearLayout row) {
        hour = wheel(row);
        minute = wheel(row);
        range(hour, startHour, endHour);
        hour.setValue(selectedHour);
        hour.setOnValueChangedListener((p, o, n) -> minutes());
        minutes();
        minute.setValue(selectedMinute);
    }

    private void minutes() {
        int h = hour.getValue();
        range(minute, h == startHour ? startMinute : 0, h == endHour ? endMinute : 59);
    }

    @Override
    void onSubmit() {
        listener.onTimePicked(two(hour.getValue()), two(minute.getValue()));
    }
}
