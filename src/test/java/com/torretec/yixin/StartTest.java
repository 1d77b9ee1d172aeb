/*
 * Starts MainActivity under Robolectric, waits until the fragment shown in the f_menu container is
 * HomeFragment, then taps each bottom tab in turn and checks that the matching fragment appears
 * with a view on screen. Tab ids and expected fragment classes are paired by index in two parallel
 * arrays.
 */
package com.torretec.yixin;

import androidx.fragment.app.Fragment;

import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.fragment.ActivityFragment;
import com.torretec.yixin.fragment.CourseSelectionFragment;
import com.torretec.yixin.fragment.HomeFragment;
import com.torretec.yixin.fragment.MineFragment;
import com.torretec.yixin.fragment.OneToOneFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The program's start: MainActivity shows Home, and each bottom tab shows its fragment. */
public class StartTest extends AppTest {

    @Test
    public void mainActivityShowsEachTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shown(a) instanceof HomeFragment);
        int[] tabs = {R.id.rl_bottom_course_selection, R.id.rl_bottom_oneToOne, R.id.rl_bottom_activity,
                R.id.rl_bottom_mine, R.id.rl_bottom_home};
        Class<?>[] fragments = {CourseSelectionFragment.class, OneToOneFragment.class, ActivityFragment.class,
                MineFragment.class, HomeFragment.class};
        // The last pair goes back to Home, so the loop also covers switching back from another tab
        // to the first one.
        for (int i = 0; i < tabs.length; i++) {
            click(a, tabs[i]);
            Class<?> expected = fragments[i];
            await(() -> expected.isInstance(shown(a)));
            assertTrue(shown(a).getView().isShown());
        }
    }

    private static Fragment shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a fragment in the f_menu container that is not hidden counts as shown. Null
            // means none matched yet, which the awaits treat as not done.
            if (f.getId() == R.id.f_menu && !f.isHidden()) return f;
        }
        return null;
    }
}
