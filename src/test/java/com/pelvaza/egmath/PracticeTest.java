package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import com.pelvaza.egmath.textedit.ReplaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTest {

    private QBaseActivity open(MainActivity main, int type, int subtype) throws Exception {
        tab(main, 1);
        tapItem(main, type == 1 ? R.id.fq_gview_word : type == 2 ? R.id.fq_gview_line : R.id.fq_gview_other, subtype);
        return AppTest.<QBaseActivity>next(main).get();
    }

    @Test
    public void choiceGradesFirstAnswerOnly() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 1, 1);
        ModelQSel sel = (ModelQSel) DataCentre.curQuestion;
        assertTrue(sel.sQuestion.startsWith("<p>"));
        int[] ims = {R.id.qsel_aim, R.id.qsel_bim, R.id.qsel_cim, R.id.qsel_dim};
        tap(q, ims[(sel.nAnswer + 1) % 4]);
        tap(q, ims[sel.nAnswer]);
        assertEquals("√0/×1", text(q, R.id.qsel_rightwrong));
        assertTrue(DataCentre.plToday.contains(sel));
        tap(q, R.id.qsel_answer);
        assertEquals("ABCD".substring(sel.nAnswer, sel.nAnswer + 1), text(dialog(), R.id.dialog_showsel_answer));
        dialog().findViewById(R.id.dialog_showsel_cancel).performClick();
        idle(1000);
        assertNull(dialog());
        tap(q, R.id.qsel_store);
        assertTrue(DataCentre.plStore.contains(sel));
    }

    @Test
    public void readingShowsAnswersAndGradesOnce() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 2, 1);
        ModelQRead read = (ModelQRead) DataCentre.curQuestion;
        assertEquals("1. " + read.plSubQuestion.get(0).sQuestion, text(q, R.id.qread_question));
        tap(q, new int[]{R.id.qread_aframe, R.id.qread_bframe, R.id.qread_cframe, R.id.qread_dframe}[read.plSubQuestion.get(0).nAnswer]);
        tap(q, R.id.qread_answer);
        assertTrue(dialog() instanceof DialogShowAnswer);
        tap(q, R.id.qread_answer);
        assertEquals("√1/×1", text(q, R.id.qread_rightwrong));
    }

    @Test
    public void fillInBlanksTakeTheChosenOption() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 3, 1);
        TextView tv = q.findViewById(R.id.qfill_question);
        Spanned text = (Spanned) tv.getText();
        ReplaceSpan[] spans = text.getSpans(0, text.length(), ReplaceSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(tv);
        idle(500);
        dialog().findViewById(R.id.dialog_fillsel_B).performClick();
        idle(1000);
        ModelQFill fill = (ModelQFill) DataCentre.curQuestion;
        assertTrue(tv.getText().toString().contains("(2)" + fill.plSubQuestion.get(1).sAnswer[1]));
        assertSame(fill.plSubQuestion.get(1), spans[1].mObject);
        tap(q, R.id.qfill_answer);
        assertTrue(fill.bChecked);
    }
}
