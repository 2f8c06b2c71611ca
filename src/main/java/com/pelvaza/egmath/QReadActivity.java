/*
 * Shows a reading-comprehension question: an article in an upper frame and, in a lower frame, one
 * sub-question at a time with four option rows. m_nSubPos indexes curQuestion.plSubQuestion, and
 * curSubQ caches the entry at that index; showQuestion() redraws the prompt and showCurAnswer()
 * repaints the four rows from curSubQ. Tapping a row only records the choice on the sub-question,
 * and showAnswer() scores every sub-question at once, the first time it runs. The expand button
 * moves the frames between three layout states, and left or right swipes change the sub-question
 * only when the article is hidden or the swipe starts inside the answer frame.
 */
package com.pelvaza.egmath;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

// 阅读选择
public class QReadActivity extends QBaseActivity {

    /**
     * Found by the same id as frameQuestion, so both fields name one view; this one is repainted
     * on each eye-care change.
     */
    private FrameLayout answerFrame;
    /**
     * The same object as curData, cast to the reading type so the article and sub-question list
     * can be reached.
     */
    public ModelQRead curQuestion;

    public FrameLayout frameArticle;
    /**
     * Hidden in STATE_BOTTOM; its top edge in window coordinates is the line judgIsDownFrame uses
     * to tell swipes over the answers from swipes over the article.
     */
    public FrameLayout frameQuestion;


    // 底部状态：顶部、中部、底部
    private final int STATE_TOP = 0;
    /**
     * In STATE_TOP the article frame is gone, in STATE_BOTTOM the question frame is gone, and
     * STATE_MIDDLE shows both; updownFrame only moves between the middle and one of the two edges.
     */
    private final int STATE_MIDDLE = 1;
    private final int STATE_BOTTOM = 2;


    // 伸缩操作
    private final int OP_DOWN = 0;
    /**
     * nxtOp tells which way the next expand tap goes: OP_DOWN moves middle to bottom or top to
     * middle, OP_UP moves middle to top or bottom to middle.
     */
    private final int OP_UP = 1;



    private TextView tvQuestion;

    /**
     * The three lists run in parallel, with index 0 to 3 holding the text, result icon and
     * clickable row of options A to D; onCreate fills them and showCurAnswer reads them.
     */
    private ArrayList<TextView> plButtonSel;
    private ArrayList<ImageView> plImageSel;
    private ArrayList<RelativeLayout> plFrame;

    private Button btn_expand;

    /**
     * Stays within 0 to plSubQuestion.size() - 1, because showQuestion(boolean) wraps it at both
     * ends.
     */
    private int m_nSubPos = 0;       // 小问题位置
    /**
     * Kept equal to plSubQuestion.get(m_nSubPos); each change of m_nSubPos reloads it before the
     * prompt is redrawn.
     */
    private ModelQSub curSubQ;


    private int nxtOp = OP_DOWN;
    private int curState = STATE_MIDDLE;
    @Override
    protected void doGetControl() {
        tvNo = (TextView) findViewById(R.id.qread_no);
        tvCal = (TextView) findViewById(R.id.qread_rightwrong);
        tvTitle = (TextView) findViewById(R.id.qread_title);
        tvTime = (TextView) findViewById(R.id.qread_time);

        btnExit = (Button) findViewById(R.id.qread_backbtn);
        btnAnswer = (Button) findViewById(R.id.qread_answer);
        btnStore = (Button) findViewById(R.id.qread_store);
        btnClean = (Button) findViewById(R.id.qread_clean);
        btnSearch = (Button) findViewById(R.id.qread_search);
        btnEye = (Button) findViewById(R.id.qread_eye);
        btnFilter = (Button) findViewById(R.id.qread_filter);
        btnBuyAD = (Button) findViewById(R.id.qread_buy);

        mainView = (RelativeLayout) findViewById(R.id.qread_main);
        topBar = (RelativeLayout) findViewById(R.id.qread_topbar);
        toolBar = (RelativeLayout) findViewById(R.id.qread_toolbar);

        // The same four-way choice on DataCentre.nEyed is repeated in doEye; any value other than
        // 1, 2 or 3 gets the white frame.
        answerFrame = (FrameLayout) findViewById(R.id.qread_frame_answer);

        // 根据护眼状态，设置主界面背景
        if (DataCentre.nEyed == 3)
            answerFrame.setBackgroundResource(R.color.lblue_background);
        else if (DataCentre.nEyed == 2)
            answerFrame.setBackgroundResource(R.drawable.shape_yellow1_frame_top);
        else if (DataCentre.nEyed == 1)
            answerFrame.setBackgroundResource(R.color.gray_background);
        else
            answerFrame.setBackgroundResource(R.drawable.shape_white_frame_top);


        // Two ad banner holders and two scroll views (article, then question) handed to the base
        // class.
        bannerContainer1 = (ViewGroup) this.findViewById(R.id.qread_adbar1);
        bannerContainer2 = (ViewGroup) this.findViewById(R.id.qread_adbar2);
        showView1 = (ScrollView) this.findViewById(R.id.qread_showarticle);
        showView2 = (ScrollView) this.findViewById(R.id.qread_showquestion);

        super.doGetControl();
    }


    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取当前题集
        this.curData = DataCentre.curQuestion;
        // The cast assumes the current question is a ModelQRead; any other type throws
        // ClassCastException.
        this.curQuestion = (ModelQRead) DataCentre.curQuestion;

        setContentView(R.layout.activity_read_question);

        doGetControl();

        // Starts at the first sub-question because m_nSubPos is 0, so plSubQuestion must hold at
        // least one entry.
        this.curSubQ = this.curQuestion.plSubQuestion.get(m_nSubPos);

        frameArticle = (FrameLayout) findViewById(R.id.qread_frame_article);
        frameQuestion = (FrameLayout) findViewById(R.id.qread_frame_answer);

        TextView tvArticle = (TextView) findViewById(R.id.qread_article);
        tvArticle.setText(curQuestion.sArticle);
        tvArticle.setTextSize(DataCentre.nAFntSz);

        btn_expand = (Button) findViewById(R.id.qread_expand);
        // Each tap moves the frames one step through their cycle.
        btn_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updownFrame();
            }
        });

        // 初始化
        plButtonSel = new ArrayList<>();

        plImageSel = new ArrayList<>();
        plFrame = new ArrayList<>();

        tvQuestion = (TextView) findViewById(R.id.qread_question);
        tvQuestion.setTextSize(DataCentre.nQFntSz);

        // Wires rows A to D and stores the row index i as the view tag, so one shared kind of
        // listener can tell which option was tapped.
        for (int i = 0; i < 4; i++) {


            int buttonId;
            int imageId;
            int frameId;

            if (i == 0) {
                buttonId = R.id.qread_abtn;
                imageId = R.id.qread_aim;
                frameId = R.id.qread_aframe;
            }
            else if (i == 1) {
                buttonId = R.id.qread_bbtn;
                imageId = R.id.qread_bim;
                frameId = R.id.qread_bframe;
            }

            else if (i == 2) {
                buttonId = R.id.qread_cbtn;
                imageId = R.id.qread_cim;
                frameId = R.id.qread_cframe;
            }
            else {
                buttonId = R.id.qread_dbtn;
                imageId = R.id.qread_dim;
                frameId = R.id.qread_dframe;
            }

            TextView btn = (TextView) findViewById(buttonId);
            btn.setTextSize(DataCentre.nSFntSz);

            ImageView im = (ImageView) findViewById(imageId);
            RelativeLayout frame = (RelativeLayout) findViewById(frameId);


            this.plImageSel.add(im);
            this.plFrame.add(frame);
            this.plButtonSel.add(btn);

            frame.setTag(i);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer set above; byteValue gives 0 to 3 for setVal.
                    byte selected = ((Integer) view.getTag()).byteValue();
                    selAnswer(selected);
                }
            });


        }


        // 显示选择题
        this.showQuestion();


        // 清除第一次使用标记
        if (DataCentre.bFirstUseRead) {
            DataCentre.bFirstUseRead = false;
        }
    }


    // 上一小问题，下一小问题
    private boolean showQuestion(boolean next_question) {
        // Forward past the last sub-question wraps to 0, and back from 0 wraps to the last; with 3
        // sub-questions, next from 2 gives 0 and previous from 0 gives 2. Going back with a single
        // sub-question returns false and redraws nothing, while going forward stays at 0 and
        // returns true.
        if (next_question) {

            if (m_nSubPos >= this.curQuestion.plSubQuestion.size() - 1)
                m_nSubPos = 0;
            else
                m_nSubPos++;


            this.curSubQ = this.curQuestion.plSubQuestion.get(m_nSubPos);
        } else {
            if (m_nSubPos <= 0) {
                m_nSubPos = this.curQuestion.plSubQuestion.size() - 1;
                if (m_nSubPos <= 0)
                    return false;
            } else
                m_nSubPos--;


            this.curSubQ = this.curQuestion.plSubQuestion.get(m_nSubPos);
        }
        this.showQuestion();
        return true;
    }

    @Override
    protected boolean judgQuestionIsOver() {

        // True only when every sub-question has nCurSel of 0 or more; one unanswered sub-question
        // makes it false.
        int nSize = this.curQuestion.plSubQuestion.size();

        for (int i = 0; i<nSize; i++) {

            ModelQSub item = this.curQuestion.plSubQuestion.get(i);
            if (item.nCurSel < 0)
                return false;
        }

        return true;
    }

    // 向左滑动，下一题
    @Override
    protected boolean doSwiftLeft(float yDown, float yUp) {

        // 文章在上
        // 全文返回
        if (this.curState == STATE_TOP)
            return this.showQuestion(true);

            // 在底部，无效
        else if (this.curState == STATE_BOTTOM) {
            // With the question frame hidden the swipe goes to the base handler; in STATE_TOP it
            // moves to the next sub-question, and in STATE_MIDDLE only when yDown lies below the
            // answer frame's top edge.
            return super.doSwiftLeft(yDown, yUp);
        }
        else {

            // 在选择区域，返回
            if (this.judgIsDownFrame(yDown))
                return this.showQuestion(true);

                // 在上部，无效
            else {
                return super.doSwiftLeft(yDown, yUp);
            }
        }
    }


    // 向右滑动，上一题
    @Override
    protected boolean doSwiftRight(float yDown, float yUp) {

        // 文章在上
        // 全文返回
        if (this.curState == STATE_TOP)
            return this.showQuestion(false);

            // 在底部，无效
        else if (this.curState == STATE_BOTTOM) {
            // Mirrors doSwiftLeft but moves to the previous sub-question; a false from
            // showQuestion(false) is returned as is, not passed to the base.
            return super.doSwiftRight(yDown, yUp);
        }
        else {

            // 在选择区域，返回
            if (this.judgIsDownFrame(yDown))
                return this.showQuestion(false);
            else
                return super.doSwiftRight(yDown, yUp);
        }
    }


    // 显示对错
    @Override
    protected void showSel() {
        showCurAnswer();
    }


    // 返回答案
    @Override
    protected void showAnswer() {

        // The dialog opens on every call, while the scoring below runs only while bChecked is
        // still false.
        DialogShowAnswer dlg = new DialogShowAnswer(this, this.curQuestion);
        dlg.show();

        // 没有答过，要答题更新
        if (!this.curQuestion.bChecked) {

            // A sub-question counts as wrong whenever nCurSel differs from nAnswer, blank ones
            // included; 4 sub-questions with one wrong and one blank give nRight 2 and nWrong 2.
            int nRight = 0;
            int nWrong = 0;
            int nCount = this.curQuestion.plSubQuestion.size();
            for (int i = 0; i<nCount; i++) {

                ModelQSub item = this.curQuestion.plSubQuestion.get(i);
                if (item.nCurSel != item.nAnswer)
                    nWrong++;
                else
                    nRight++;
            }


            // Records the right count out of the total number of sub-questions.
            this.curQuestion.setCheck(true, nRight, nCount);

            DataCentre.refreshStat(nWrong, nRight, this, R.id.qread_rightwrong);
            // One wrong sub-question is enough to add the whole question to DataCentre.plToday,
            // unless the current subtype reports isWrong.
            if (nRight != nCount && !DataCentre.curSubType.isWrong())
                DataCentre.plToday.add(this.curQuestion);
        }

        // Redraws so that showCurAnswer, which draws result icons only when bChecked is set, shows
        // the scoring.
        this.showQuestion();
    }

    // 刷新题目
    @Override
    protected void refresh() {

        // Repaints the rows before the base refresh runs.
        showCurAnswer();
        super.refresh();
    }


    // 护眼更改
    @Override
    protected void doEye() {
        // After the base change, the rows are repainted and the answer frame gets the same
        // background choice as in doGetControl.
        super.doEye();
        showCurAnswer();


        // 特殊更新
        if (DataCentre.nEyed == 3)
            answerFrame.setBackgroundResource(R.color.lblue_background);
        else if (DataCentre.nEyed == 2)
            answerFrame.setBackgroundResource(R.drawable.shape_yellow1_frame_top);
        else if (DataCentre.nEyed == 1)
            answerFrame.setBackgroundResource(R.color.gray_background);
        else
            answerFrame.setBackgroundResource(R.drawable.shape_white_frame_top);
    }

    // 选择结果
    private void selAnswer(byte selected) {

        // Only stores the choice on the current sub-question; scoring waits for showAnswer.
        curSubQ.setVal(selected);


        showCurAnswer();
    }


    // 显示按钮选择结果
    private void showCurAnswer() {

        // 显示选择结果
        for (int i = 0; i< 4; i++) {
            // Option texts are reset on every call because they change with curSubQ. The chosen
            // row gets the blue background, plus an ok or wrong icon once the question is checked;
            // each other row loses its icon and takes btnBackId.
            ImageView im = this.plImageSel.get(i);
            RelativeLayout frame = this.plFrame.get(i);

            TextView btn = this.plButtonSel.get(i);
            // sAnswer needs at least four entries.
            btn.setText(curSubQ.sAnswer[i]);

            if (i == curSubQ.nCurSel) {

                frame.setBackgroundResource(R.drawable.shape_blue_button);

                if (this.curQuestion.bChecked) {
                    // 选择正确
                    if (this.curSubQ.nAnswer == this.curSubQ.nCurSel)
                        im.setBackgroundResource(R.drawable.ok);
                    else
                        im.setBackgroundResource(R.drawable.wrong);

                }
            }
            else {
                im.setBackgroundResource(0);
                frame.setBackgroundResource(btnBackId);
            }
        }
    }



    // 显示问题
    private void showQuestion() {

        // The number shown counts from 1, so m_nSubPos 0 gives "1. " followed by the question
        // text.
        String output = String.valueOf(this.m_nSubPos + 1) + ". " + this.curSubQ.sQuestion;
        this.tvQuestion.setText(output);

        this.showCurAnswer();
    }

    // 是否答题框
    private boolean judgIsDownFrame(float y) {
        // getLocationInWindow puts the frame's top edge in l[1]; the result is true when y lies
        // below it, so callers must pass y in the same coordinates.
        int[] l = new int[2];
        this.frameQuestion.getLocationInWindow(l);
        return (y > l[1]);
    }


    // 展开与收起
    private void updownFrame() {
        // Taps run the cycle middle, bottom, middle, top, middle: middle to bottom sets OP_UP,
        // bottom to middle keeps OP_UP, middle to top sets OP_DOWN, and top to middle keeps
        // OP_DOWN. The button image always matches nxtOp.
        if (this.nxtOp == this.OP_DOWN) {

            if (this.curState == this.STATE_MIDDLE) {
                this.frameQuestion.setVisibility(View.GONE);
                this.curState = this.STATE_BOTTOM;

                this.nxtOp = OP_UP;
                this.btn_expand.setBackgroundResource(R.drawable.btn_up);
            }
            else if (this.curState == this.STATE_TOP) {
                this.frameArticle.setVisibility(View.VISIBLE);
                this.curState = this.STATE_MIDDLE;

                this.nxtOp = OP_DOWN;
                this.btn_expand.setBackgroundResource(R.drawable.btn_down);
            }
        }
        else if (this.nxtOp == this.OP_UP) {

            if (this.curState == this.STATE_MIDDLE) {
                this.frameArticle.setVisibility(View.GONE);
                this.curState = this.STATE_TOP;

                this.nxtOp = OP_DOWN;
                this.btn_expand.setBackgroundResource(R.drawable.btn_down);
            }
            else if (this.curState == this.STATE_BOTTOM) {
                this.frameQuestion.setVisibility(View.VISIBLE);
                this.curState = this.STATE_MIDDLE;

                this.nxtOp = OP_UP;
                this.btn_expand.setBackgroundResource(R.drawable.btn_up);
            }
        }

    }
}
