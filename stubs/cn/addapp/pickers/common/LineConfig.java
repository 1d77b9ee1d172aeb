// Stand-in for android-pickers LineConfig: the look of a wheel's divider lines (the stand-in's plain wheels ignore it).
package cn.addapp.pickers.common;

public class LineConfig {
    public void setColor(int color) {
    }

    public void setAlpha(int alpha) {
    }

    public void setVisible(boolean visible) {
    }
}
