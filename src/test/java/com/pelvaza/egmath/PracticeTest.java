/*
 * Covers the three question screens opened from the practice tab: the choice, reading and fill-in
 * grids each stand for one question type, and the subtype picks the cell. Tests tap options and
 * answer buttons on the QBaseActivity that opens, then check DataCentre.curQuestion, the right and
 * wrong counter, and the plToday and plStore lists. Other tests call DataCentre directly to check
 * jumping by question number, the messages for empty wrong lists, and which answers, checks and
 * stored flags survive a restart. The last test writes its own _today.dat to see how an older
 * today list is read back.
 */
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

    private org.robolectric.android.controller.ActivityController<QBaseActivity> open(MainActivity main, int type, int subtype) throws Exception {
        tab(main, 1);
        // type 1, 2 and 3 select the word, line and other grid on tab 1, and subtype is the cell
        // tapped within that grid.
        tapItem(main, type == 1 ? R.id.fq_gview_word : type == 2 ? R.id.fq_gview_line : R.id.fq_gview_other, subtype);
        return AppTest.<QBaseActivity>next(main);
    }

    @Test
    public void choiceGradesFirstAnswerOnly() throws Exception {
        MainActivity main = startMain(0);
        org.robolectric.android.controller.ActivityController<QBaseActivity> screen = open(main, 1, 1);
        QBaseActivity q = screen.get();
        ModelQSel sel = (ModelQSel) DataCentre.curQuestion;
        assertTrue(sel.sQuestion.startsWith("<p>"));
        int[] ims = {R.id.qsel_aim, R.id.qsel_bim, R.id.qsel_cim, R.id.qsel_dim};
        // The wrong option at (nAnswer + 1) % 4 is tapped first (nAnswer 3 gives 0), then the
        // right one. Only the first tap counts, so the result is 0 right and 1 wrong.
        tap(q, ims[(sel.nAnswer + 1) % 4]);
        tap(q, ims[sel.nAnswer]);
        assertEquals("√0/×1", text(q, R.id.qsel_rightwrong));
        // After that wrong first answer the question is in plToday.
        assertTrue(DataCentre.plToday.contains(sel));
        tap(q, R.id.qsel_answer);
        assertEquals("ABCD".substring(sel.nAnswer, sel.nAnswer + 1), text(dialog(), R.id.dialog_showsel_answer));
        dialog().findViewById(R.id.dialog_showsel_cancel).performClick();
        idle(1000);
        assertNull(dialog());
        tap(q, R.id.qsel_store);
        assertTrue(DataCentre.plStore.contains(sel));
        // A closed question screen stops its minute-by-minute network check.
        screen.pause().stop().destroy();
        // Every network is marked disconnected after the screen is gone. Sixty-one seconds later
        // no dialog has appeared, so no check ran.
        for (android.net.NetworkInfo net : ((android.net.ConnectivityManager) q.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            org.robolectric.Shadows.shadowOf(net).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        idle(61000);
        assertNull(dialog());
    }

    @Test
    public void readingShowsAnswersAndGradesOnce() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 2, 1).get();
        ModelQRead read = (ModelQRead) DataCentre.curQuestion;
        assertEquals("1. " + read.plSubQuestion.get(0).sQuestion, text(q, R.id.qread_question));
        // Only the first part is answered, and answered correctly.
        tap(q, new int[]{R.id.qread_aframe, R.id.qread_bframe, R.id.qread_cframe, R.id.qread_dframe}[read.plSubQuestion.get(0).nAnswer]);
        tap(q, R.id.qread_answer);
        assertTrue(dialog() instanceof DialogShowAnswer);
        // A row reused for the unanswered second part shows no chosen letter.
        android.widget.ListView answers = dialog().findViewById(R.id.dialog_showa_list);
        android.view.View row = answers.getAdapter().getView(0, null, answers);
        assertEquals("", ((TextView) answers.getAdapter().getView(1, row, answers).findViewById(R.id.showanswer_me)).getText().toString());
        tap(q, R.id.qread_answer);
        // After the second answer tap the counter shows one right and one wrong: the correct first
        // part and the unanswered second.
        assertEquals("√1/×1", text(q, R.id.qread_rightwrong));
    }

    @Test
    public void fillInBlanksTakeTheChosenOption() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 3, 1).get();
        TextView tv = q.findViewById(R.id.qfill_question);
        Spanned text = (Spanned) tv.getText();
        // Each blank is a ReplaceSpan. Clicking the second blank opens the option dialog, and
        // choosing B puts that sub-question's sAnswer[1] after (2) in the text while the span
        // stays tied to the same sub-question.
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

    @Test
    public void toolsJumpAndRestore() throws Exception {
        MainActivity main = startMain(0);
        QBaseActivity q = open(main, 1, 1).get();
        ModelQSel first = (ModelQSel) DataCentre.curQuestion;
        // Answering the first question lets getNxtQuestion move on. The clean dialog's btn1 then
        // clears the first question's check, and searching for 1 jumps back to it, because numbers
        // start at one.
        tap(q, R.id.qsel_aim);
        assertTrue(DataCentre.getNxtQuestion());
        tap(q, R.id.qsel_clean);
        dialog().findViewById(R.id.commondlg_btn1).performClick();
        idle(1000);
        assertFalse(first.bChecked);
        tap(q, R.id.qsel_search);
        ((TextView) dialog().findViewById(R.id.commondlg_layedit)).setText("1");
        dialog().findViewById(R.id.commondlg_laybtn).performClick();
        idle(1000);
        assertSame(first, DataCentre.curQuestion);
        tap(q, R.id.qsel_eye);
        assertTrue(dialog() instanceof DialogBGSet);
    }

    @Test
    public void gotoQuestionTakesOneBasedNumbers() throws Exception {
        startMain(0);
        DataCentre.setCurSubType(DataCentre.plType.get(1).plSubType.get(1));
        DataCentre.getNxtQuestion();
        DataCentre.getNxtQuestion();
        ModelQBase newest = DataCentre.curQuestion;
        // After two steps, numbers 1 and 2 are accepted and 0 and 3 are refused. Number 2 is the
        // question reached last.
        assertTrue(DataCentre.gotoQuestion(1));
        assertTrue(DataCentre.gotoQuestion(2));
        assertSame(newest, DataCentre.curQuestion);
        assertFalse(DataCentre.gotoQuestion(0));
        assertFalse(DataCentre.gotoQuestion(3));
    }

    @Test
    public void emptyWrongListsSaySo() throws Exception {
        MainActivity main = startMain(0);
        // Subtype 2 and subtype 3, the one lastTimeCount opens, are both empty on a fresh bank, so
        // each shows its own message dialog.
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(2), main);
        idle(500);
        assertEquals("今日尚无错题！", text(dialog(), R.id.sweet_content));
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(3), main);
        idle(500);
        assertEquals("上次无错题！", text(dialog(), R.id.sweet_content));
    }

    @Test
    public void restartingASubtypeClearsSavedAnswers() throws Exception {
        startMain(0);
        ModelSubType sub = DataCentre.plType.get(1).plSubType.get(1);
        ModelQSel sel = (ModelQSel) sub.plQuestion.get(0);
        // A value and a check are set on the question, then cleared through its subtype. After the
        // restart it must come back unchecked, with nCurSel equal to QUESTION_SEL_NO.
        sel.setVal((byte) 2);
        sel.setCheck(true, 0, 1);
        sub.clearChecked();
        restart();
        sel = (ModelQSel) DataCentre.plType.get(1).plSubType.get(1).plQuestion.get(0);
        assertFalse(sel.bChecked);
        assertEquals(DataCentre.QUESTION_SEL_NO, sel.nCurSel);
    }

    @Test
    public void readingAndFillAnswersSurviveRestart() throws Exception {
        startMain(0);
        ModelQRead read = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(0);
        ModelQFill fill = (ModelQFill) DataCentre.plType.get(3).plSubType.get(1).plQuestion.get(0);
        // Sets a choice on the reading question's first part, checks that question and stores the
        // fill question. All three must come back after the restart.
        read.plSubQuestion.get(0).setVal((byte) 1);
        read.setCheck(true, 1, 2);
        fill.setStore(true);
        restart();
        read = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(0);
        fill = (ModelQFill) DataCentre.plType.get(3).plSubType.get(1).plQuestion.get(0);
        assertEquals(1, read.plSubQuestion.get(0).nCurSel);
        assertTrue(read.bChecked);
        assertTrue(fill.bStore);
        assertTrue(DataCentre.plStore.contains(fill));
    }

    /**
     * Writes _today.dat in the order the next start reads it: save time, a count of 1, then the
     * parent's nModelType, the parent id as a byte, and nIndex.
     */
    private static void writeToday(long time, ModelQBase q) throws Exception {
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(
                Constants.fileDir + DataCentre.curDB.sName + "_today.dat"));
        out.writeLong(time);
        out.writeInt(1);
        out.writeByte(q.parent.nModelType);
        out.writeByte(q.parent.id);
        out.writeInt(q.nIndex);
        out.close();
    }

    /**
     * Opens subtype 3, steps onto a question and calls gotoQuestion(-2). The tests below expect
     * nQuestionNo to be 1 afterwards when that list holds one question.
     */
    private static int lastTimeCount() {
        DataCentre.setCurSubType(DataCentre.plType.get(0).plSubType.get(3));
        DataCentre.getNxtQuestion();
        DataCentre.gotoQuestion(-2);
        return DataCentre.nQuestionNo;
    }

    @Test
    public void staleTodayListAloneBecomesLastTime() throws Exception {
        startMain(0);
        // Three days old, so the file counts as an earlier day and its list is read as last
        // time's.
        long old = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        writeToday(old, DataCentre.plType.get(1).plSubType.get(1).plQuestion.get(0));
        startMain(0);
        assertEquals(1, lastTimeCount());
        // saveData writes the current state before the file is replaced with one naming another
        // question. After the next start that question alone is last time's list, and the earlier
        // one is not kept.
        DataCentre.saveData();
        writeToday(old, DataCentre.plType.get(1).plSubType.get(2).plQuestion.get(0));
        startMain(0);
        assertEquals(1, lastTimeCount());
        assertSame(DataCentre.plType.get(1).plSubType.get(2).plQuestion.get(0), DataCentre.curQuestion);
    }
}
