/*
 * Screen for a fill-in-the-blank question built on QBaseActivity. SpansManager turns the article
 * text into clickable blanks, one per sub-question. Tapping a blank opens DialogFillSel, and the
 * chosen option's text is written into that span. refresh rewrites every blank from each
 * sub-question's nCurSel. showAnswer shows the answers, and the first time it runs it scores all
 * blanks and updates the statistics. judgQuestionIsOver reports whether every blank has a choice.
 */
package com.pelvaza.egmath;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaza.egmath.textedit.ReplaceSpan;
import com.pelvaza.egmath.textedit.SpansManager;

public class QFillActivity extends QBaseActivity implements ReplaceSpan.OnClickListener {
    public ModelQFill curQuestion;
    private TextView mTvContent;
    private SpansManager mSpansManager;
    /**
     * Binds this layout's ids into the shared base-class fields and then lets the base finish
     * setup, so it must run after setContentView.
     */
    protected void doGetControl(){
        tvNo = (TextView) findViewById(R.id.qfill_no);
        tvCal = (TextView) findViewById(R.id.qfill_rightwrong);
        tvTitle = (TextView) findViewById(R.id.qfill_title);
        tvTime = (TextView) findViewById(R.id.qfill_time);
        btnExit = (Button) findViewById(R.id.qfill_backbtn);
        btnAnswer = (Button) findViewById(R.id.qfill_answer);
        btnStore = (Button) findViewById(R.id.qfill_store);
        btnClean = (Button) findViewById(R.id.qfill_clean);
        btnSearch = (Button) findViewById(R.id.qfill_search);
        btnEye = (Button) findViewById(R.id.qfill_eye);
        btnFilter = (Button) findViewById(R.id.qfill_filter);
        btnBuyAD = (Button) findViewById(R.id.qfill_buy);
        mainView = (RelativeLayout)findViewById(R.id.qfill_main);
        topBar = (RelativeLayout)findViewById(R.id.qfill_topbar);
        toolBar = (RelativeLayout)findViewById(R.id.qfill_toolbar);
        bannerContainer1 = (ViewGroup) this.findViewById(R.id.qfill_adbar1);
        bannerContainer2 = (ViewGroup) this.findViewById(R.id.qfill_adbar2);
        showView1 = (ScrollView) findViewById(R.id.qfill_showquestion);
        super.doGetControl();
    }

    @Override
    protected void onPause() {
        // Removes any pending lTask1 from the span manager's lTimer1 handler so it does not run
        // while the screen is paused.
        if(mSpansManager.lTimer1!= null)
            mSpansManager.lTimer1.removeCallbacks(lTask1);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // curData feeds the base class; the cast throws if the current question is not a
        // ModelQFill.
        curData = DataCentre.curQuestion;
        curQuestion = (ModelQFill)DataCentre.curQuestion;
        setContentView(R.layout.activity_fill_question);
        doGetControl();
        mTvContent = (TextView) findViewById(R.id.qfill_question);
        mTvContent.setTextSize(DataCentre.nAFntSz);
        mSpansManager = new SpansManager(this,mTvContent);
        // The blanks must exist before refresh, which addresses them by sub-question index.
        mSpansManager.doFillBlank(curQuestion.sArticle);
        refresh();
    }
    @Override
    public void OnClick(TextView tv,int index,ReplaceSpan span)
    {
        // Each span carries its sub-question in mObject; a span without one is not a blank, so the
        // tap is ignored.
        ModelQSub db = (ModelQSub)span.mObject;
        if(db == null)
            return;
        mSpansManager.setSpanChecked(index);
        DialogFillSel dlg = new DialogFillSel(this, db, span);
        dlg.setClickListener(new DialogFillSel.OnSelClickListener() {
            @Override
            public void onClick(ModelQSub db, ReplaceSpan span) {
                // Only indexes 0 to 3 name one of the four options; -1 (nothing chosen) leaves the
                // blank unchanged.
                if(db.nCurSel < 0 || db.nCurSel > 3)
                    return;
                String txt = db.sAnswer[db.nCurSel];
                mSpansManager.setText(txt,span);
            }
        });
        dlg.show();
    }
    protected void showAnswer(){
        DialogShowAnswer dlg = new DialogShowAnswer(this, curQuestion);
        dlg.show();
        // bChecked makes scoring happen once; later calls only show the dialog.
        if(!curQuestion.bChecked)
        {
            int right = 0;
            int wrong = 0;
            int i;
            int cnt = curQuestion.plSubQuestion.size();
            for(i = 0;i < cnt;i++)
            {
                ModelQSub sub = curQuestion.plSubQuestion.get(i);
                // A blank counts as right only when its choice equals nAnswer. With 5 blanks and 3
                // matches, setCheck gets (true, 3, 5) and refreshStat gets 2 wrong and 3 right.
                if(sub.nCurSel != sub.nAnswer)
                    wrong ++;
                else
                    right ++;
            }
            curQuestion.setCheck(true,right,cnt);
            DataCentre.refreshStat(wrong,right, this, R.id.qfill_rightwrong);
            if(right != cnt)
            {
                // Partly wrong questions go to today's list unless the current subtype is already
                // the wrong-question set.
                if( !DataCentre.curSubType.isWrong() )
                    DataCentre.plToday.add(curQuestion);
            }
        }
    }
    protected void refresh(){
        int i;
        int cnt = curQuestion.plSubQuestion.size();
        for(i = 0;i < cnt;i++) {
            ModelQSub sub = curQuestion.plSubQuestion.get(i);
            // An unanswered blank (nCurSel below 0) is shown empty.
            if(sub.nCurSel >= 0 && sub.nCurSel < 4)
                mSpansManager.setData(sub.sAnswer[sub.nCurSel], sub, i);
            else
                mSpansManager.setData("", sub, i);
        }
        super.refresh();
    }
    protected boolean judgQuestionIsOver(){
        int i;
        int cnt = curQuestion.plSubQuestion.size();
        for(i = 0;i < cnt;i++)
        {
            ModelQSub sub = curQuestion.plSubQuestion.get(i);
            // Any blank still below 0 means the question is unfinished; a question with no blanks
            // counts as over.
            if(sub.nCurSel < 0)
                return false;
        }
        return true;
    }
}
