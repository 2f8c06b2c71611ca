package com.pelvaza.egmath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Helpers shared by the tests: start screens as the app starts them and wait for the
 * background work that the app hands to other threads.
 */
public class AppTest {

    /** Runs the main looper until cond holds, letting background threads post their results. */
    static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (!cond.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The texts of every TextView under v, in layout order. */
    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) {
            String s = ((android.widget.TextView) v).getText().toString();
            if (!s.isEmpty()) {
                out.add(s);
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of every row that the list's adapter makes, on screen or not. */
    static java.util.List<String> rows(android.widget.AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The main screen's action bar menu. */
    static android.view.Menu menu(MainActivity main) {
        return ((android.support.v7.widget.Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds the activity that a started intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Shows tab n of the main screen. */
    static void tab(MainActivity main, int n) {
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(n);
        idle(500);
    }

    /** Taps item pos of the adapter view with the given id, as a user does. */
    static void tapItem(Activity ac, int id, int pos) {
        android.widget.AdapterView<?> list = ac.findViewById(id);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle(500);
    }

    static void tap(Activity ac, int id) {
        ac.findViewById(id).performClick();
        idle(500);
    }

    /** The dialog on screen, or null. */
    static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String text(android.app.Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity ac, int id) {
        return ((android.widget.TextView) ac.findViewById(id)).getText().toString();
    }

    /** Saves as leaving the app does, then loads the bank afresh as a new start does. */
    static MainActivity restart() throws InterruptedException {
        DataCentre.saveData();
        return startMain(DataCentre.curStage);
    }

    static ActivityController<MainActivity> mainController;

    /** Starts MainActivity on the given stage and waits until its bank is loaded. */
    static MainActivity startMain(int stage) throws InterruptedException {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_NAME, 0)
                .edit().putInt("curStage", stage).commit();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitFor(() -> !DataCentre.bLoadingDB);
        idle(1000);
        return main;
    }
}
