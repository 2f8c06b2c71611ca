/*
 * Screen for a single-choice question built on QBaseActivity. The question HTML is shown in a
 * WebView, with image paths pointed at local files, and four option images A to D sit below it.
 * Tapping an image stores the choice through setVal and redraws all four images through
 * showCurAnswer. Outside test mode, the first choice is scored and the statistics are updated.
 * showCurAnswer is also rerun from refresh, showSel and doEye so the images follow the current
 * state.
 */
package com.pelvaza.egmath;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class QMSelActivity extends QBaseActivity {
    public ModelQSel curQuestion;
    private ArrayList<ImageView> plImageSel;
    private boolean bAdjusted = false;
    protected void doGetControl(){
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
        mainView = (RelativeLayout)findViewById(R.id.qsel_main);
        topBar = (RelativeLayout)findViewById(R.id.qsel_topbar);
        toolBar = (RelativeLayout)findViewById(R.id.qsel_toolbar);
        bannerContainer1 = (ViewGroup) this.findViewById(R.id.qsel_adbar1);
        bannerContainer2 = (ViewGroup) this.findViewById(R.id.qsel_adbar2);
        showView1 = (ScrollView) findViewById(R.id.qsel_showquestion);
        showBtn = (FloatingActionButton) findViewById(R.id.qsel_showbtn);
        super.doGetControl();
        // Returning false leaves the long press unconsumed, so other handlers still receive it.
        mainView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }
    protected void showAnswer(){
        DialogShowSel dlg = new DialogShowSel(this, curQuestion);
        dlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curData = DataCentre.curQuestion;
        curQuestion = (ModelQSel)DataCentre.curQuestion;
        setContentView(R.layout.activity_mselect_question);
        doGetControl();
        plImageSel = new ArrayList<ImageView>();
        WebView wv = (WebView)findViewById(R.id.qsel_webview);
        String html = curQuestion.sQuestion.replace("img src=\"",
                "img src=\"file://" + Constants.fileDir);
        // A null base URL is enough because every image path is now absolute.
        wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        wv.setBackgroundColor(Color.TRANSPARENT);
        int i;
        // Each image's tag holds its option index 0 to 3, which the click listener reads back as a
        // byte.
        for(i=0;i<4;i++)
        {
            ImageView iv = (ImageView) findViewById(i == 0 ? R.id.qsel_aim :
                                                    i == 1 ? R.id.qsel_bim :
                                                    i == 2 ? R.id.qsel_cim : R.id.qsel_dim);
            iv.setTag(i);
            plImageSel.add(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selAnswer(((Integer)v.getTag()).byteValue());
                }
            });
        }
        showCurAnswer();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    protected void showSel(){
        showCurAnswer();
    }
    protected void refresh(){
        showCurAnswer();
        super.refresh();
    }
    protected void doEye()
    {
        super.doEye();
        showCurAnswer();
    }

    /**
     * The four drawable tables are indexed by option, 0 for A through 3 for D, matching
     * plImageSel.
     */
    private int[] im_sel = new int[]{R.drawable.asel, R.drawable.bsel, R.drawable.csel, R.drawable.dsel};
    private int[] im_right = new int[]{R.drawable.aright, R.drawable.bright, R.drawable.cright, R.drawable.dright};
    private int[] im_wrong = new int[]{R.drawable.awrong, R.drawable.bwrong, R.drawable.cwrong, R.drawable.dwrong};
    private int[] im_nsel = new int[]{R.drawable.ansel, R.drawable.bnsel, R.drawable.cnsel, R.drawable.dnsel};
    private void showCurAnswer()
    {
        int i;
        for(i=0;i<4;i++)
        {
            ImageView iv = plImageSel.get(i);
            if(i == curQuestion.nCurSel)
            {
                // In test mode before submission, the choice is shown only as selected, so
                // correctness stays hidden.
                if(DataCentre.isTestMode() && !DataCentre.bTestHaveSubmited )
                {
                    iv.setBackgroundResource(im_sel[i]);
                }
                else {
                    // Otherwise the chosen option shows right or wrong; with answer 2 and choice
                    // 1, option B gets its wrong image.
                    if(curQuestion.nAnswer == curQuestion.nCurSel)
                        iv.setBackgroundResource(im_right[i]);
                    else
                        iv.setBackgroundResource(im_wrong[i]);
                }
            }
            else
            {
                // Options that were not chosen always get the plain image, so the correct answer
                // is never revealed unless it was picked.
                iv.setBackgroundResource(im_nsel[i]);
            }

        }
    }


    private void selAnswer(byte nSel)
    {
        // The choice is stored before redrawing so showCurAnswer reads the new nCurSel.
        curQuestion.setVal(nSel);
        showCurAnswer();
        // Test mode returns before scoring, so the choice can change freely until submission.
        if(DataCentre.isTestMode())
            return;
        // Only the first choice is scored; later taps change the shown choice but not the
        // statistics.
        if( !curQuestion.bChecked )
        {
            if(nSel == curQuestion.nAnswer)
            {
                curQuestion.setCheck(true,1,1);
                DataCentre.refreshStat(0, 1, this, R.id.qsel_rightwrong);
            }
            else
            {
                // A wrong first choice records 0 of 1, adds one wrong to the totals and, unless
                // the current subtype is the wrong-question set, queues the question in today's
                // list.
                curQuestion.setCheck(true,0,1);
                DataCentre.refreshStat(1, 0, this, R.id.qsel_rightwrong);
                if( !DataCentre.curSubType.isWrong() ) {
                    DataCentre.plToday.add(curQuestion);
                }
            }
        }
    }
}
