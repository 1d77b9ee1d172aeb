// Stand-in for android-pickers WheelPicker: the base of the pickers, a dialog of NumberPicker wheels
// with 取消 and 确定; 确定 hands the picked values to the picker's listener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.addapp.pickers.common.LineConfig;

public abstract class WheelPicker {
    private final Activity activity;
    private int gravity = Gravity.CENTER;
    private CharSequence title;
    private boolean canLoop = true;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Look-only settings of the library that this stand-in's plain wheels do without. */
    public void setTextSize(int textSize) {
    }

    public void setSelectedTextColor(int color) {
    }

    public void setUnSelectedTextColor(int color) {
    }

    public void setTopLineVisible(boolean visible) {
    }

    public void setLineVisible(boolean visible) {
    }

    public void setLineConfig(LineConfig config) {
    }

    public void setWeightEnable(boolean enable) {
    }

    public void setWeightWidth(int weightWidth) {
    }

    public void setItemWidth(int itemWidth) {
    }

    public void setOuterLabelEnable(boolean enable) {
    }

    public void setActionButtonTop(boolean top) {
    }

    /**
     * Ignored here: DateTimePicker and TimePicker always narrow their later wheels to the range,
     * whereas the library lets this linkage be switched off.
     */
    public void setCanLinkage(boolean canLinkage) {
    }

    abstract void addWheels(LinearLayout row);

    abstract void onSubmit();

    NumberPicker wheel(LinearLayout row) {
        NumberPicker p = new NumberPicker(activity);
        p.setWrapSelectorWheel(canLoop);
        row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    /** Sets a wheel of two-digit numbers min..max, keeping its value inside. */
    static void range(NumberPicker p, int min, int max) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) values[i] = two(min + i);
        p.setDisplayedValues(null);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(values);
    }

    static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addWheels(row);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> onSubmit())
                .create();
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }
}
