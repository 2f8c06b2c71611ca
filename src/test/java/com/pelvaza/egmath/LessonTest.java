/*
 * Covers the lesson side of the main screen: expanding a unit header in the lesson list, opening a
 * lesson in LessonViewActivity, searching, stepping across units, storing, text zoom, and
 * rebuilding the fragments and the page. DataCentre.units holds the units and their lessons. After
 * the taps, the tests read each lesson's btIconType, which is 1 once a lesson has been opened and
 * 2 once it is stored.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonTest extends AppTest {

    @Test
    public void headerExpandsAndLessonOpensAsRead() throws Exception {
        MainActivity main = startMain(0);
        ListView list = main.findViewById(R.id.lesson_list);
        tapItem(main, R.id.lesson_list, 0);
        // Two unit headers plus the first unit's two lessons. Tapping the header again further
        // down brings the count back to 2.
        assertEquals(2 + 2, list.getAdapter().getCount());
        // Adapter position 2 is the first unit's second lesson: header 0 comes at position 0 and
        // lesson 0 at position 1.
        View row = list.getAdapter().getView(2, null, list);
        row.performClick();
        ModelLesson lesson = DataCentre.units.get(0).lessons.get(1);
        assertEquals(1, lesson.btIconType);
        LessonViewActivity page = AppTest.<LessonViewActivity>next(main).get();
        assertEquals("有理数的加法", text(page, R.id.lessonview_name));
        assertEquals("file:///android_asset/m_1_2.htm", shadowOf((WebView) page.findViewById(R.id.lessonview_content)).getLastLoadedUrl());
        tapItem(main, R.id.lesson_list, 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void searchLandsOnTheFirstUnitWithAMatch() throws Exception {
        MainActivity main = startMain(0);
        EditText edit = main.findViewById(R.id.lesson_search_edit);
        edit.setText("的");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits until either unit is shown. Only the first unit, the earliest one with a
        // match, may be expanded.
        waitFor(() -> DataCentre.units.get(0).m_bShow || DataCentre.units.get(1).m_bShow);
        assertTrue(DataCentre.units.get(0).m_bShow);
        assertFalse(DataCentre.units.get(1).m_bShow);
    }

    @Test
    public void lessonPageStepsStoresAndZooms() throws Exception {
        MainActivity main = startMain(0);
        DataCentre.curlesson = DataCentre.units.get(0).lessons.get(1);
        LessonViewActivity page = org.robolectric.Robolectric.buildActivity(LessonViewActivity.class).setup().get();
        // Next from the first unit's second lesson crosses into the second unit's first lesson.
        // Last returns to the start, and two more taps on next reach the second unit's second
        // lesson. That lesson hides its question button, and the store tap gives it btIconType 2.
        tap(page, R.id.lessonview_next);
        assertEquals("等式的性质", text(page, R.id.lessonview_name));
        tap(page, R.id.lessonview_last);
        tap(page, R.id.lessonview_next);
        tap(page, R.id.lessonview_next);
        assertEquals(View.GONE, page.findViewById(R.id.lessonview_question).getVisibility());
        tap(page, R.id.lessonview_store);
        assertEquals(2, DataCentre.units.get(1).lessons.get(1).btIconType);
        tap(page, R.id.lessonview_font);
        ((SeekBar) dialog().findViewById(R.id.font_slider)).setProgress(80);
        // Slider progress 80 is kept in nLessonViewSize and appears on the page as text zoom 130.
        assertEquals(130, ((WebView) page.findViewById(R.id.lessonview_content)).getSettings().getTextZoom());
        assertEquals(80, DataCentre.nLessonViewSize);
        tap(page, R.id.lessonview_last);
        // Back on the second unit's first lesson, the question button shows again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lessonview_question).getVisibility());
    }

    @Test
    public void tabsAndLessonsOpenFromFragmentsTheSystemRebuilt() throws Exception {
        MainActivity main = startMain(0);
        // Both fragments are swapped for new instances, the way the system supplies them after a
        // rebuild. The lesson list and the test tab must still work from fragments the activity
        // did not create on its own.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new com.pelvaza.egmath.fragment.MainFragment()).commitNow();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.sub_content, new com.pelvaza.egmath.fragment.LessonFragment()).commitNow();
        tapItem(main, R.id.lesson_list, 0);
        ((ListView) main.findViewById(R.id.lesson_list)).getAdapter().getView(2, null, null).performClick();
        assertEquals("有理数的加法", text(next(main).get(), R.id.lessonview_name));
        tab(main, 2);
        tapItem(main, R.id.test_list, 0);
        assertEquals(DataCentre.plPlan.get(0), DataCentre.curPlan);
    }

    @Test
    public void readThenStoredLessonStaysStoredAfterRestart() throws Exception {
        startMain(0);
        ModelLesson lesson = DataCentre.units.get(0).lessons.get(0);
        // The lesson is first read and then stored. After the restart it must show 2, the stored
        // value, not 1.
        lesson.setUsed();
        lesson.setStore();
        MainActivity main = restart();
        assertEquals(2, DataCentre.units.get(0).lessons.get(0).btIconType);
        tab(main, 3);
        ListView stored = main.findViewById(R.id.person_list);
        // The personal tab lists the single stored lesson. Opening it and tapping next keeps the
        // same lesson, because the page was given a list of only that one.
        assertEquals(1, stored.getAdapter().getCount());
        stored.getAdapter().getView(0, null, stored).performClick();
        org.robolectric.android.controller.ActivityController<LessonViewActivity> opened = next(main);
        LessonViewActivity page = opened.get();
        assertEquals("正数和负数", text(page, R.id.lessonview_name));
        tap(page, R.id.lessonview_next);
        assertEquals("正数和负数", text(page, R.id.lessonview_name));
        // Turning the device rebuilds the page after its lesson list was handed over.
        opened.recreate();
    }
}
