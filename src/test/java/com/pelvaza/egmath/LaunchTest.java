/*
 * Follows launch from SplashActivity. On a first run the splash leads to StageActivity, and
 * choosing a stage there opens MainActivity. When curStage is already stored, the splash goes
 * straight to MainActivity. The other cases check that a second splash in the same process still
 * finishes, and that the main screen closes and clears DataCentre.curDB once the app has stayed in
 * the background long enough.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchChoosesStageThenLoadsBank() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets 3500 ms pass before looking for the screen the splash started.
        idle(3500);
        StageActivity stage = AppTest.<StageActivity>next(splash).get();
        stage.findViewById(R.id.stage_mbtn).performClick();
        MainActivity main = AppTest.<MainActivity>next(stage).get();
        // The lesson list and menu are read only after bLoadingDB has cleared.
        waitFor(() -> !DataCentre.bLoadingDB);
        idle(1000);
        java.util.List<String> units = rows((ListView) main.findViewById(R.id.lesson_list));
        android.view.Menu menu = menu(main);
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
        // Printed to the test log. The assertions below check the same values.
        System.out.println("screen: " + main.getClass().getSimpleName() + "\nbank: " + DataCentre.curDB.sDesc
                + "\nmenu: " + items + "\ntabs: " + texts(main.findViewById(R.id.bottom_navigation_bar))
                + "\nlesson units: " + units);
        assertEquals("mima.db", DataCentre.curDB.sName);
        assertEquals(java.util.Arrays.asList("第一章 有理数", "第二章 一元一次方程"), units);
        assertEquals(java.util.Arrays.asList("修订任务 (hidden)", "选择题库", "操作说明"), items);
    }

    @Test
    public void laterLaunchGoesStraightToMain() throws Exception {
        // commit writes synchronously, so the stage is stored before the splash is built.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_NAME, 0)
                .edit().putInt("curStage", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyLaunchInOneProcessLeavesTheSplash() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first splash is ended by calling onADDismissed directly; the second is left to
        // finish after the delay.
        first.onADDismissed();
        assertTrue(first.isFinishing());
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        assertTrue(second.isFinishing());
    }

    @Test
    public void appClosesFifteenMinutesAfterTheLastLeave() throws Exception {
        MainActivity main = startMain(0);
        mainController.pause().stop();
        // After ten minutes away and a return, the count starts again. Fourteen minutes after the
        // second leave the screen is still open, and by sixteen it has finished, so the limit lies
        // between those two marks.
        idle(10 * 60 * 1000);
        mainController.restart().resume();
        mainController.pause().stop();
        idle(14 * 60 * 1000);
        assertFalse(main.isFinishing());
        idle(2 * 60 * 1000);
        assertTrue(main.isFinishing());
        assertEquals(null, DataCentre.curDB);
    }
}
