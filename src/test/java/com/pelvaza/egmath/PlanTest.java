/*
 * Covers test plans held in DataCentre.plPlan. It runs the default test from the test tab and
 * checks the score on submit. It adds plans and items through PlanActivity, PlanEditActivity and
 * their dialogs, and deletes a plan with confirmation. It also checks that plans survive a process
 * restart through the bank's _plan_ex.dat file. The addPlan and itemDialog helpers drive the
 * dialogs in order: name and minutes first, then type, subtype and count for each item. One case
 * rewrites the save time inside that file and checks that daily progress resets. The last case
 * checks MyTool's today and this-week checks against the calendar.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlanTest extends AppTest {

    @Test
    public void defaultTestRunsAndIsScoredOnSubmit() throws Exception {
        MainActivity main = startMain(0);
        tab(main, 2);
        // The sample bank has three plans. Index 2 is the test plan, and tapping it turns on test
        // mode.
        assertEquals(3, ((android.widget.ListView) main.findViewById(R.id.test_list)).getAdapter().getCount());
        tapItem(main, R.id.test_list, 2);
        assertTrue(DataCentre.isTestMode());
        QBaseActivity q = AppTest.<QBaseActivity>next(main).get();
        ModelQSel sel = (ModelQSel) DataCentre.curQuestion;
        // In test mode a correct tap is not graded at once: bChecked stays false until the paper
        // is submitted.
        tap(q, new int[]{R.id.qsel_aim, R.id.qsel_bim, R.id.qsel_cim, R.id.qsel_dim}[sel.nAnswer]);
        assertFalse(sel.bChecked);
        tap(q, R.id.qsel_answer);
        // Confirming the submit dialog grades the paper. The one question answered counts in
        // nRight, and the title shows getThisScore.
        dialog().findViewById(R.id.sweet_confirm).performClick();
        idle(1000);
        assertTrue(DataCentre.bTestHaveSubmited);
        assertEquals(1, DataCentre.nRight);
        assertEquals("成绩：" + DataCentre.curPlan.getThisScore() + "分", text(dialog(), R.id.sweet_title));
        assertTrue(DataCentre.curPlan.nScoreGet > 0);
    }

    /** Adds a test plan on the plan screen and gives it one item of the first type's second subtype. */
    private static ActivityController<PlanEditActivity> addPlan(PlanActivity plans, String name, String minutes, String num) throws Exception {
        tap(plans, R.id.plan_add);
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.addplan_name)).setText(name);
        ((EditText) add.findViewById(R.id.addplan_time)).setText(minutes);
        // Confirming the plan dialog opens PlanEditActivity for the new plan, which is then taken
        // as the next activity started from plans.
        add.findViewById(R.id.addplan_confirm).performClick();
        idle(1000);
        ActivityController<PlanEditActivity> edit = AppTest.<PlanEditActivity>next(plans);
        itemDialog(edit.get(), num).findViewById(R.id.addplanitem_confirm).performClick();
        idle(1000);
        return edit;
    }

    /** Opens the item dialog of the plan being edited, picks the same type and subtype, and enters num. */
    private static Dialog itemDialog(PlanEditActivity edit, String num) {
        tap(edit, R.id.planedit_add);
        Dialog item = dialog();
        // btn0 of the type picker and btn1 of the subtype picker are stored as nType 1 and
        // nSubType 1, which addedAndEditedPlanIsKept checks.
        item.findViewById(R.id.addplanitem_type).performClick();
        idle(500);
        dialog().findViewById(R.id.commondlg_btn0).performClick();
        idle(1000);
        item.findViewById(R.id.addplanitem_subtype).performClick();
        idle(500);
        dialog().findViewById(R.id.commondlg_btn1).performClick();
        idle(1000);
        ((EditText) item.findViewById(R.id.addplanitem_num)).setText(num);
        return item;
    }

    @Test
    public void addedAndEditedPlanIsKept() throws Exception {
        startMain(0);
        ActivityController<PlanActivity> plans = Robolectric.buildActivity(PlanActivity.class).setup();
        ActivityController<PlanEditActivity> edit = addPlan(plans.get(), "周测", "20", "2");
        // The second item has a count of 3 and an empty score field. Pressing done on the count
        // keeps the dialog open, and confirming afterwards saves the item with nScore 0.
        Dialog item = itemDialog(edit.get(), "3");
        ((EditText) item.findViewById(R.id.addplanitem_score)).setText("");
        ((EditText) item.findViewById(R.id.addplanitem_num)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(item.isShowing());
        item.findViewById(R.id.addplanitem_confirm).performClick();
        idle(1000);
        // The app leaves the front from the item screen and its process is then killed.
        edit.pause().stop();
        // The new plan comes back at index 3, after the three sample plans.
        startMain(0);
        ModelPlan plan = DataCentre.plPlan.get(3);
        assertEquals("周测", plan.sName);
        assertEquals(2, plan.nType);
        // The 20 minutes entered are kept in seconds: 20 × 60 = 1200.
        assertEquals(1200, plan.nTimeLimit);
        assertEquals(1, plan.plItem.get(0).nType);
        assertEquals(1, plan.plItem.get(0).nSubType);
        assertEquals(2, plan.plItem.get(0).nNum);
        assertEquals(3, plan.plItem.get(1).nNum);
        assertEquals(0, plan.plItem.get(1).nScore);
    }

    /** Taps the delete button of row pos on the plan screen. */
    private static void tapDelete(android.widget.ListView list, int pos) {
        list.getAdapter().getView(pos, null, list).findViewById(R.id.planitem_del).performClick();
        idle(500);
    }

    @Test
    public void testPlanIsDeletedAfterConfirmation() throws Exception {
        startMain(0);
        ActivityController<PlanActivity> controller = Robolectric.buildActivity(PlanActivity.class).setup();
        PlanActivity plans = controller.get();
        // Row 2 is selected first. Its view is kept so it can be reused for row 0 later.
        tapItem(plans, R.id.plan_list, 2);
        android.widget.ListView list = plans.findViewById(R.id.plan_list);
        android.view.View testRow = list.getAdapter().getView(2, null, list);
        tapDelete(list, 2);
        // The first delete is cancelled, so all three plans remain. The second is confirmed and
        // removes the test plan.
        assertEquals("确认删除？", text(dialog(), R.id.sweet_title));
        dialog().findViewById(R.id.sweet_cancel).performClick();
        idle(1000);
        assertEquals(3, DataCentre.plPlan.size());
        tapDelete(list, 2);
        dialog().findViewById(R.id.sweet_confirm).performClick();
        idle(1000);
        assertEquals(2, DataCentre.plPlan.size());
        // The test plan's row, reused for the selected daily plan, hides its delete button.
        tapItem(plans, R.id.plan_list, 0);
        assertEquals(android.view.View.GONE, list.getAdapter().getView(0, testRow, list).findViewById(R.id.planitem_del).getVisibility());
        // Leaving the front writes the plans, as the process may then be killed.
        java.io.File saved = new java.io.File(Constants.fileDir + DataCentre.curDB.sName + "_plan_ex.dat");
        // The file is deleted first, so its existence after pause shows that pause wrote it.
        saved.delete();
        controller.pause();
        assertTrue(saved.exists());
    }

    @Test
    public void revisedPlansReachTheTestTab() throws Exception {
        MainActivity main = startMain(0);
        tab(main, 2);
        // The menu action with id 0 opens PlanActivity here.
        menu(main).performIdentifierAction(0, 0);
        ActivityController<PlanActivity> plans = AppTest.<PlanActivity>next(main);
        // The main screen stays in the background while plans change and resumes only after both
        // plan screens are destroyed. Its test tab must then show the test plan gone and the new
        // plan last.
        mainController.pause().stop();
        tapItem(plans.get(), R.id.plan_list, 2);
        tapDelete(plans.get().findViewById(R.id.plan_list), 2);
        dialog().findViewById(R.id.sweet_confirm).performClick();
        idle(1000);
        // The edit screen's controller returned by addPlan is torn down fully before PlanActivity
        // is.
        addPlan(plans.get(), "周末小测", "10", "1").pause().stop().destroy();
        plans.pause().stop().destroy();
        mainController.restart().resume();
        idle(1000);
        assertEquals(java.util.Arrays.asList("每日任务", "每周任务", "周末小测"), rows((android.widget.ListView) main.findViewById(R.id.test_list)));
        tapItem(main, R.id.test_list, 2);
        assertEquals("周末小测", DataCentre.curPlan.sName);
        assertTrue(DataCentre.isTestMode());
    }

    @Test
    public void dailyProgressLastsTheDayOnly() throws Exception {
        startMain(0);
        // Gives the daily plan an item of 5 with 3 left. The restart keeps 3 because the save was
        // made today.
        DataCentre.plPlan.get(0).addPlanItem((byte) 1, (byte) 0, 5, 1).nLeft = 3;
        restart();
        assertEquals(3, DataCentre.plPlan.get(0).plItem.get(0).nLeft);
        DataCentre.savePlan();
        // The save time follows the stream header, the block header and the int 100.
        java.io.RandomAccessFile f = new java.io.RandomAccessFile(Constants.fileDir + "mima.db_plan_ex.dat", "rw");
        // Offset 10 is 4 bytes of stream header, 2 bytes of block data header and the 4-byte int,
        // so the long starts at byte 10.
        f.seek(10);
        // Eight days back falls outside both today and this week, so on the next load nLeft
        // returns to the full 5.
        f.writeLong(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        f.close();
        startMain(0);
        assertEquals(5, DataCentre.plPlan.get(0).plItem.get(0).nLeft);
    }

    @Test
    public void todayAndThisWeekCompareTheCalendar() {
        Calendar c = Calendar.getInstance();
        assertTrue(MyTool.IsToday(c.getTime()));
        assertTrue(MyTool.IsThisweek(c.getTime()));
        // A month back is never today. Seven days back always falls in an earlier week, whatever
        // weekday today is.
        c.add(Calendar.MONTH, -1);
        assertFalse(MyTool.IsToday(c.getTime()));
        c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        assertFalse(MyTool.IsThisweek(c.getTime()));
        c = Calendar.getInstance();
        // Milliseconds are not cleared, so this time lies less than a second after the week's
        // first midnight. Taking away 1000 ms therefore always lands before the week starts.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        assertTrue(MyTool.IsThisweek(c.getTime()));
        assertFalse(MyTool.IsThisweek(new Date(c.getTimeInMillis() - 1000L)));
    }
}
