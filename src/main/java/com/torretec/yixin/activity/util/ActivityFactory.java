/*
 * Keeps static references to the app's main screens and fragments so other classes can reach a
 * running instance directly. Every field starts null and holds whatever was last assigned to it,
 * shared across the whole process.
 */
package com.torretec.yixin.activity.util;

import com.torretec.yixin.activity.AwaitOrderActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.OrderInfoActivity;
import com.torretec.yixin.activity.TAwaitOrderActivity;
import com.torretec.yixin.activity.TOrderInfoActivity;
import com.torretec.yixin.fragment.ActivityFragment;
import com.torretec.yixin.fragment.CourseSelectionFragment;
import com.torretec.yixin.fragment.HomeFragment;
import com.torretec.yixin.fragment.MineFragment;
import com.torretec.yixin.fragment.OneToOneFragment;

public class ActivityFactory {
    public static MainActivity mainActivity;
    public static AwaitOrderActivity awaitOrderActivity;
    public static OrderInfoActivity orderInfoActivity;
    public static TAwaitOrderActivity tAwaitOrderActivity;
    public static TOrderInfoActivity tOrderInfoActivity;

    /**
     * The fragment references follow the same rule as the activity ones above: they are null until
     * assigned and hold the last instance assigned.
     */
    public static MineFragment mineFragment;
    public static ActivityFragment activityFragment;
    public static HomeFragment homeFragment;
    public static OneToOneFragment oneToOneFragment;
    public static CourseSelectionFragment courseSelectionFragment;
}
