/*
 * Builds two screen parts directly instead of navigating to them. One is QSelActivity created for
 * the current question; the other is a CourseAdapter over the first type's courseBeans, whose
 * tiles are clicked. Both tests start the main screen first so that DataCentre holds a loaded
 * bank.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.pelvaza.egmath.metro.CourseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts that nothing in the app starts, started as the host or a caller would. */
@RunWith(RobolectricTestRunner.class)
public class IdleTest extends AppTest {

    @Test
    public void textChoiceScreenShowsAndGradesOptions() throws Exception {
        startMain(0);
        DataCentre.setCurSubType(DataCentre.plType.get(1).plSubType.get(1));
        DataCentre.getNxtQuestion();
        ModelQSel sel = (ModelQSel) DataCentre.curQuestion;
        QSelActivity q = Robolectric.buildActivity(QSelActivity.class).setup().get();
        assertEquals(sel.sQuestion, text(q, R.id.qsel_question));
        assertEquals(sel.sAnswer[1], text(q, R.id.qsel_bbtn));
        // nAnswer runs from 0 to 3 and picks the frame of the correct option, so the counter reads
        // one right and none wrong.
        tap(q, new int[]{R.id.qsel_aframe, R.id.qsel_bframe, R.id.qsel_cframe, R.id.qsel_dframe}[sel.nAnswer]);
        assertEquals("√1/×0", text(q, R.id.qsel_rightwrong));
        tap(q, R.id.qsel_answer);
        // The answer dialog's title is the correct letter, found by taking position nAnswer in
        // ABCD; nAnswer 2, for example, gives C. The dialog body is sDetail.
        assertEquals("ABCD".substring(sel.nAnswer, sel.nAnswer + 1), text(dialog(), R.id.sweet_title));
        assertEquals(sel.sDetail, text(dialog(), R.id.sweet_content));
    }

    @Test
    public void tilesShowSubtypesAndOpenThem() throws Exception {
        MainActivity main = startMain(0);
        CourseAdapter adapter = new CourseAdapter(DataCentre.plType.get(0).courseBeans, main);
        ListView parent = new ListView(main);
        // Tile 6 opens the bank selection screen, the same subtype BankTest opens. Tile 1 only
        // needs to start an activity whose class name begins with Q.
        View tile = adapter.getView(6, null, parent);
        assertEquals("选择题库", texts(tile).get(0));
        tile.performClick();
        assertEquals(DBSelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        adapter.getView(1, null, parent).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith("com.pelvaza.egmath.Q"));
    }
}
