/*
 * Shows a single-choice question with four option rows A to D and scores it as soon as a row is
 * tapped. onCreate sets the option texts once and tags each row with its index; selAnswer stores
 * the choice, repaints through showCurAnswer and, outside test mode, records statistics for the
 * first answer only. showCurAnswer colours the chosen row and shows an ok or wrong icon, except
 * during a test that is not yet submitted. On the first window focus change, the free space below
 * the options is measured and split between two spacer views.
 */
package com.pelvaza.egmath;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import java.util.ArrayList;

// 单选
public class QSelActivity extends QBaseActivity {
    /**
     * Parallel lists, with index 0 to 3 holding the result icon and clickable row of options A to
     * D.
     */
    private ArrayList<ImageView> plImageSel;
    private ArrayList<RelativeLayout> plFrame;



    // 数据
    public ModelQSel curQuestion;

    @Override
    protected void doGetControl() {
        // Binds the base class's shared widgets to this layout's ids before the base version runs;
        // this screen also supplies showBtn.
        tvNo = (TextView) findViewById(R.id.qsel_no);
        tvCal = (TextView) findViewById(R.id.qsel_rightwrong);
        tvTitle = (TextView) findViewById(R.id.qsel_title);
        tvTime = (TextView) findViewById(R.id.qsel_time);

        btnExit = (Button) findViewById(R.id.qsel_backbtn);
        btnAnswer = (Button) findViewById(R.id.qsel_answer);
        btnStore = (Button) findViewById(R.id.qsel_store);
        btnClean = (Button) findViewById(R.id.qsel_clean);
        btnSearch = (Button) findViewById(R.id.qsel_search);
        btnEye = (Button) findViewById(R.id.qsel_eye);
        btnFilter = (Button) findViewById(R.id.qsel_filter);
        btnBuyAD = (Button) findViewById(R.id.qsel_buy);

        mainView = (RelativeLayout) findViewById(R.id.qsel_main);
        topBar = (RelativeLayout) findViewById(R.id.qsel_topbar);
        toolBar = (RelativeLayout) findViewById(R.id.qsel_toolbar);

        bannerContainer1 = (ViewGroup) this.findViewById(R.id.qsel_adbar1);
        bannerContainer2 = (ViewGroup) this.findViewById(R.id.qsel_adbar2);
        showView1 = (ScrollView) this.findViewById(R.id.qsel_showquestion);
        showBtn = (FloatingActionButton) this.findViewById(R.id.qsel_showbtn);



        super.doGetControl();

        // Returns false, so a long press on the main view is reported as not handled.
        mainView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }


    @Override
    protected void showAnswer() {
        // nAnswer 0 to 3 maps to a letter for the title; an empty sDetail is replaced by a "no
        // explanation" notice.
        String answer[] = new String[]{"A", "B", "C", "D"};
        SweetAlertDialog sw = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, true);
        sw.setTitleText(answer[this.curQuestion.nAnswer]);
        if (this.curQuestion.sDetail.equals(""))
            sw.setContentText("解析：暂无");
        else
            sw.setContentText(this.curQuestion.sDetail);
        sw.setConfirmText("退出");
        sw.hideCancelBtn();
        sw.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取当前题集
        this.curData = DataCentre.curQuestion;
        // The cast assumes the current question is a ModelQSel; any other type throws
        // ClassCastException.
        this.curQuestion = (ModelQSel) DataCentre.curQuestion;

        setContentView(R.layout.activity_select_question);

        doGetControl();

        plImageSel = new ArrayList<>();
        plFrame = new ArrayList<>();

        // This screen holds one question, so its text is set once here and never redrawn.
        TextView tvQuestion = (TextView) findViewById(R.id.qsel_question);
        tvQuestion.setTextSize(DataCentre.nQFntSz);
        tvQuestion.setText(this.curQuestion.sQuestion);

        for (int i = 0; i < 4; i++) {


            int buttonId;
            int imageId;
            int frameId;

            if (i == 0) {
                buttonId = R.id.qsel_abtn;
                imageId = R.id.qsel_aim;
                frameId = R.id.qsel_aframe;
            }
            else if (i == 1) {
                buttonId = R.id.qsel_bbtn;
                imageId = R.id.qsel_bim;
                frameId = R.id.qsel_bframe;
            }

            else if (i == 2) {
                buttonId = R.id.qsel_cbtn;
                imageId = R.id.qsel_cim;
                frameId = R.id.qsel_cframe;
            }
            else {
                buttonId = R.id.qsel_dbtn;
                imageId = R.id.qsel_dim;
                frameId = R.id.qsel_dframe;
            }

            TextView btn = (TextView) findViewById(buttonId);
            btn.setTextSize(DataCentre.nSFntSz);

            ImageView im = (ImageView) findViewById(imageId);
            RelativeLayout frame = (RelativeLayout) findViewById(frameId);

            this.plImageSel.add(im);
            this.plFrame.add(frame);
            // Option texts are also set only here, unlike the reading screen, which resets them on
            // each repaint.
            btn.setText(this.curQuestion.sAnswer[i]);

            frame.setTag(i);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer row index set above, turned into a byte for setVal.
                    byte selected = ((Integer) view.getTag()).byteValue();

                    selAnswer(selected);
                }
            });

        }

        // The first paint shows any selection already stored in nCurSel.
        this.showCurAnswer();
    }



    /**
     * Makes the spacing pass run only once; later focus changes return at once instead of
     * measuring positions that already include the spacers.
     */
    private boolean bAdjusted = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (this.bAdjusted)
            return;
        this.bAdjusted = true;



        // 重算
        int[] location = new int[2];
        // Compares the bottom of option D with the middle of the toolbar, both on screen, and
        // clamps that middle to the screen height. With a 1920 px screen, option D ending at 1200
        // and a toolbar at 1800 that is 120 px tall, the middle is 1860, the gap is 660 and each
        // spacer gets 330. If option D already reaches the middle, nothing changes.
        RelativeLayout lastView = this.plFrame.get(3);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ppsCur = dm.heightPixels;
        lastView.getLocationOnScreen(location);
        int idxQDown = location[1] + lastView.getHeight();

        RelativeLayout answerBar = (RelativeLayout) findViewById(R.id.qsel_toolbar);
        answerBar.getLocationOnScreen(location);
        int idxABmid = location[1] + (answerBar.getHeight() / 2);


        // 以较低的底边为底，减去上底
        if (idxABmid >= ppsCur)
            idxABmid = ppsCur;
        if (idxQDown < idxABmid) {
            TextView tvDumFirstUp = (TextView) findViewById(R.id.qsel_felxt);

            int nHeigt = (idxABmid - idxQDown) / 2;
            // One LayoutParams object serves both spacers; its LinearLayout type means their
            // parent must be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, nHeigt);
            tvDumFirstUp.setLayoutParams(layoutParams);

            TextView tvDumFirstDown = (TextView) findViewById(R.id.qsel_felx);
            tvDumFirstDown.setLayoutParams(layoutParams);
        }

    }

    // 显示结果
    @Override
    protected void showSel() {
        // Only the row colours and icons show the selection.
        showCurAnswer();
    }


    @Override
    protected void refresh() {
        // Repaints the rows before the base refresh runs.
        showCurAnswer();
        super.refresh();
    }


    @Override
    protected void doEye() {
        // Repaints the rows after the base eye-care change, because btnBackId is read again for
        // unselected rows.
        super.doEye();
        showCurAnswer();
    }

    // 显示按钮选择结果
    private void showCurAnswer() {
        // 显示选择结果
        for (int i = 0; i< 4; i++) {
            // Unlike the reading screen, the icon appears as soon as a choice exists; during a
            // test that is not yet submitted, the chosen row only turns blue.
            ImageView im = this.plImageSel.get(i);
            RelativeLayout frame = this.plFrame.get(i);

            // 选择是该显示的
            if (i == this.curQuestion.nCurSel) {
                frame.setBackgroundResource(R.drawable.shape_blue_button);

                if (DataCentre.isTestMode() && !DataCentre.bTestHaveSubmited) {
                    continue;
                }

                // 选择正确
                if (this.curQuestion.nAnswer == this.curQuestion.nCurSel)
                    im.setBackgroundResource(R.drawable.ok);
                else
                    im.setBackgroundResource(R.drawable.wrong);
            }
            else {
                im.setBackgroundResource(0);
                frame.setBackgroundResource(btnBackId);
            }
        }
    }


    // 选择结果
    private void selAnswer(byte selected) {

        // The choice is stored and shown before any scoring, so the display updates in test mode
        // too.
        this.curQuestion.setVal(selected);

        this.showCurAnswer();

        // 在考试中不允许,有回答过的不允许
        if (DataCentre.isTestMode())
            return;
        // Only the first answer is scored: a right pick records 1 of 1 and a wrong one 0 of 1.
        // Later picks change nCurSel and the icons but not the statistics.
        if (!this.curQuestion.bChecked) {
            if (selected == this.curQuestion.nAnswer) {
                this.curQuestion.setCheck(true, 1, 1);

                DataCentre.refreshStat(0, 1, this, R.id.qsel_rightwrong);

            } else {

                this.curQuestion.setCheck(true, 0, 1);

                DataCentre.refreshStat(1, 0, this, R.id.qsel_rightwrong);
                // 不是错题的话，要加到错题集
                if (!DataCentre.curSubType.isWrong())
                    DataCentre.plToday.add(this.curQuestion);
            }
        }
    }
}
