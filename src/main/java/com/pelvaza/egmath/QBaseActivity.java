/*
 * Base screen for answering questions. It shows the shared top bar and tool bar, runs a one-second
 * timer, switches questions on a horizontal swipe, and shows exit, submit and score dialogs, along
 * with banner and interstitial ads. Subclasses assign the view fields and curData, then call
 * doGetControl, which binds the buttons, applies the colour scheme and starts the banners. Most
 * shared state lives in static DataCentre fields: the current question and plan, the right/wrong
 * counts, the timer value and the animation pair the next screen applies in onCreate. Changing
 * question always starts a fresh activity for the new question and finishes the current one.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.support.design.widget.FloatingActionButton;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public abstract class QBaseActivity extends Activity
{
	/**
	 * Set to the newest instance in every onCreate. Navigation and dialog callbacks start and
	 * finish activities through it, so it always refers to the question screen created last.
	 */
	public static QBaseActivity myHandle;
    protected GestureDetector detector;
    protected RelativeLayout topBar;
    protected RelativeLayout toolBar;
    protected int btnBackId;
	protected Button btnSearch;
	protected Button btnClean;
	protected Button btnFilter;
	protected Button btnStore;
	protected Button btnExit;
	protected Button btnAnswer;
	protected Button btnBuyAD;
	protected Button btnEye;
	protected TextView tvCal;
	protected TextView tvNo;
	protected TextView tvTitle;
	public  TextView tvTime;
	protected RelativeLayout mainView;

	/**
	 * Seconds shown in tvTime. It counts up in practice mode and down in test mode. It is copied
	 * from DataCentre.nTime on create and resume and written back on pause, so the count carries
	 * over to the next question screen.
	 */
	private int nTime;   //timer系统

	PermissionCheck perCheck;
	protected Handler lTimer1 = null ;
	protected Runnable lTask1 = null;
	protected Handler lTimer2 = null ;
	protected Runnable lTask2 = null;
	protected Handler workTimer = null;
	protected Runnable workTask = null;

	private Handler checkPTimer = null;
	private Runnable checkPTask = null;

	protected ViewGroup bannerContainer1 = null;
	private  UnifiedBannerView bv1 = null;

	protected ViewGroup bannerContainer2 = null;
	private  UnifiedBannerView bv2 = null;

	private  Handler showADTimer = null;
	private  Runnable showADTask = null;
	/**
	 * False while a posted showADTask is still pending, true once it has run or the activity has
	 * paused. hideAD posts a new show task only when this is true, and banner arrival makes a
	 * container visible only when this is true.
	 */
	private  Boolean bHaveRunTask = true;

	protected ScrollView showView1 = null;
	protected ScrollView showView2 = null;


    private UnifiedInterstitialAD iad = null;
    public FloatingActionButton showBtn = null;

	/**
	 * Current question; subclasses must set it before doGetControl, which reads its parent
	 * description and its bStore flag.
	 */
	public ModelQBase curData;

	private Handler showB2ADTimer = null;
	private Runnable showB2ADTask = null;

	// 重载的基本函数

	private boolean bShowSubmit = false;
	/**
	 * Every touch goes to the gesture detector before normal dispatch, so a fling is recognised
	 * even when a child view consumes the touch; false is returned whatever super returns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

	public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev);
	}

	/**
	 * Only the first press of Back (repeat count 0) is routed to exitTest; held-key repeats and
	 * other keys fall through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 exitTest();
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 重载的基类函数结束

	protected void refreshTimer(){
	    // Splits nTime into h:mm:ss. For example, 3725 gives hour 1, minute (3725-3600)/60 = 2 and
	    // second 5, shown as "1:02:05"; hours are not zero-padded.
	    int hour = nTime / 3600;
        int minute = (nTime - hour * 3600) / 60;
        int second = nTime - hour * 3600 - minute * 60;
        tvTime.setText(String.format("%d:%02d:%02d",hour,minute,second));
    }

    /**
     * For a normal-type plan there are three cases. If it is already submitted, the screen
     * finishes at once. If questions are left, a warning says progress restarts, and confirming
     * finishes without saving. Otherwise the score dialog opens with the plan score in its title.
     * Without a plan, or for another plan type, the score dialog opens with a plain title.
     */
    protected  void exitTest()
	{
		if ( (DataCentre.curPlan != null) && (DataCentre.curPlan.nType == ModelPlan.TYPE_NORMAL)  ){
			if (DataCentre.bTestHaveSubmited)
            {
                QBaseActivity.this.finish();
            }
            else if (DataCentre.curPlan.checkHaveLeft())
            {
                SweetAlertDialog pDialog = new SweetAlertDialog(this , SweetAlertDialog.NORMAL_TYPE,true);
                pDialog.setTitleText( "提示" )
                        .setContentText("本次测试尚未全部完成或提交，\n下次进入将重新开始。")
                        .setConfirmText("直接退出")
                        .setCancelText("继续测试");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        QBaseActivity.this.finish();
                    }
                });
                pDialog.show();
            }
            else {
                String title = "成绩：" + DataCentre.curPlan.getThisScore() + "分";
                exitTest(title);
            }
        }else {
			String title = "成绩";
			exitTest(title);
		}
	}

	/**
	 * The icon depends on the counts. More wrong than right gives the error type, any wrong gives
	 * warning, and none wrong gives success; for example, 3 right and 5 wrong is error, while 5
	 * right and 3 wrong is warning. Counts are padded to three digits. Confirm saves the plan if
	 * one exists and finishes; cancel keeps the user on the question.
	 */
	private  void exitTest(String title)
	{
		SweetAlertDialog pDialog;
		if (DataCentre.nWrong > DataCentre.nRight){
			pDialog = new SweetAlertDialog(this , SweetAlertDialog.ERROR_TYPE,true);
		} else if (DataCentre.nWrong > 0){
			pDialog = new SweetAlertDialog(this , SweetAlertDialog.WARNING_TYPE,true);
		} else {
			pDialog = new SweetAlertDialog(this , SweetAlertDialog.SUCCESS_TYPE, true);
		}
		pDialog.setTitleText( title );
		pDialog.setContentText(String.format("本次共完成 %03d 题\n\n", DataCentre.nRight+DataCentre.nWrong)
				+ String.format("本次共做对 %03d 题\n\n", DataCentre.nRight)
				+ String.format("本次共做错 %03d 题\n",DataCentre.nWrong));
		pDialog.setConfirmText("确定退出").setCancelText("继续做题");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				if (DataCentre.curPlan != null) {
					DataCentre.savePlan();
				}
				// These animations are what the next screen applies in onCreate, so they must be
				// set before finish.
				DataCentre.nOutAnim = R.anim.out_from_left;
				DataCentre.nInAnim = R.anim.in_from_right;
				QBaseActivity.this.finish();
			}
		});
		pDialog.show();
	}

   @Override
	 protected void onStop() {
		   // Data is saved here only when MyTool.isAppOnForeground reports false for this context.
		   if (!MyTool.isAppOnForeground(this)){
			   DataCentre.saveData();
		   }
		   super.onStop();
	 }

	@Override
	protected void onPause() {
		// Writes the count back so the next question activity, which reads DataCentre.nTime,
		// continues from the same second.
		DataCentre.nTime = nTime;
        if (lTimer2 != null){
            lTimer2.removeCallbacks(lTask2);
				}
        if (lTimer1 != null){
            lTimer1.removeCallbacks(lTask1);
				}
		// Lets hideAD post a fresh show task after the activity returns.
		this.bHaveRunTask = true;
		super.onPause();

	}
	@Override
	protected void onResume() {
		nTime = DataCentre.nTime;
		super.onResume();
	}

    @Override
    protected void onDestroy() {
           // Nulling showB2ADTimer, workTimer and checkPTimer makes their repeating tasks return
           // at the next run instead of reposting, which ends the banner reload, clock and
           // permission-check loops.
           super.onDestroy();
           if (bv1 != null){
               bv1.destroy();
           }
		   if (bv2 != null){
			   bv2.destroy();
		   }
		   showB2ADTimer = null;
		   if(iad != null){
			   iad.close();
			   iad.destroy();
			   iad = null;
           }

		   workTimer = null;
		   checkPTimer = null;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view is set, so subclasses set
		// their layout only after calling this.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myHandle = this;
		// Applies the animation pair chosen by the screen that started this one.
		overridePendingTransition(DataCentre.nInAnim, DataCentre.nOutAnim);
		MyTool.hideBottomUIMenu(this);
		detector = new GestureDetector(this,new MyGestureListener());
		workTimer = new Handler();
		// Each tick in practice mode adds a second. In test mode it subtracts one until
		// submission, then freezes. At zero it opens one forced submit dialog without a cancel
		// button; bShowSubmit stops a second dialog opening on each later tick.
		workTask = new Runnable() {
			@Override
			public void run () {
			    if (workTimer == null) return;
				if (!DataCentre.isTestMode()) // practice mode: count up
                {
                    nTime++;
                    refreshTimer();
                } else {
					if (nTime == 0) {
                    	if (!bShowSubmit && !DataCentre.bTestHaveSubmited){
                    		submitTest("测试时间已到！必须提交试卷！",false);
                    	}
					}
					else if (!DataCentre.bTestHaveSubmited) {
                            nTime--;
                            refreshTimer();
                    }
                }

				// Reposts before the ad check so the clock keeps running whatever happens below.
				workTimer.postDelayed(this, 1000);   //timer
				// INTER_TIMER is static, so it keeps counting across question screens. It resets
				// and requests an interstitial when it passes 101, about every 102 ticks. No
				// request is made while an interstitial is open.
				Constants.INTER_TIMER++;
				if (Constants.INTER_TIMER > 101) {
					Constants.INTER_TIMER = 0;
					if (iad == null || (!bADshowed) ){
						showInsertAD();
					}
				}
			}
		};

		workTimer.postDelayed(workTask, 1000);   //timer
	    // Read after posting, which is harmless because the first tick runs a second later.
	    nTime = DataCentre.nTime;
		perCheck = new PermissionCheck(this, true);
		checkPTimer = new Handler();
		// The permission check first runs after 10 ms, then reposts itself every CHECKP_TIMER
		// milliseconds until checkPTimer is nulled in onDestroy.
		checkPTask = new Runnable() {
			@Override
			public void run () {
				if (checkPTimer == null) return;
				checkPTimer.postDelayed(this, Constants.CHECKP_TIMER);   //timer
				perCheck.checkPNet();
			}
		};
		checkPTimer.postDelayed(checkPTask,10);   //timer

        // Records the type, subtype and index of the last question opened. DataCentre.curQuestion
        // and its parent must be non-null when any question screen is created.
        DataCentre.nLastType = DataCentre.curQuestion.parent.nModelType ;
        DataCentre.nLastSubType = DataCentre.curQuestion.parent.id ;
        DataCentre.nLastQNo = DataCentre.curQuestion.nIndex;
	}	//	onCreate	end

    /**
     * Shown after a test is submitted. Confirm calls showSel so the subclass can reveal the
     * selections, and switches the answer button to the help icon; the button's click handler then
     * calls showAnswer because the test is submitted.
     */
    protected  void showScore (){
        String title = "成绩：" + DataCentre.curPlan.getThisScore() + "分";
        SweetAlertDialog pDialog;
        if (DataCentre.nWrong > DataCentre.nRight){
            pDialog = new SweetAlertDialog(this , SweetAlertDialog.ERROR_TYPE,true);
        } else if (DataCentre.nWrong > 0){
            pDialog = new SweetAlertDialog(this , SweetAlertDialog.WARNING_TYPE,true);
        } else {
            pDialog = new SweetAlertDialog(this , SweetAlertDialog.SUCCESS_TYPE, true);
        }
        pDialog.setTitleText( title );
        pDialog.setContentText(String.format("本次共完成 %03d 题\n\n", DataCentre.nRight+DataCentre.nWrong)
                + String.format("本次共做对 %03d 题\n\n", DataCentre.nRight)
                + String.format("本次共做错 %03d 题\n",DataCentre.nWrong));
        pDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showSel();
                btnAnswer.setBackgroundResource(R.drawable.btn_help);
                Toast.makeText(QBaseActivity.this, "现在可以点击“提交按钮”查看每道题的解答", 10).show();
            }
        });
        pDialog.show();
    }

	/**
	 * When bShowCancel is false, only the submit button appears, as when time runs out. Confirm
	 * ends the test through DataCentre.testOver, refreshes the √/× tally if present and opens the
	 * score dialog.
	 */
	protected  void  submitTest(String hint,boolean bShowCancel){
		bShowSubmit = true;
		SweetAlertDialog pDialog = new SweetAlertDialog(this , SweetAlertDialog.WARNING_TYPE,true);
		pDialog.setTitleText( "提示" )
		.setContentText(hint)
		.setConfirmText("提交试卷");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				DataCentre.testOver();
				if (tvCal != null){
                    String cal  = String.format("√%d/×%d", DataCentre.nRight, DataCentre.nWrong);
                    tvCal.setText(cal);
                }
                showScore();
				sDialog.cancel();
				bShowSubmit = false ;
			}
		});
		if (bShowCancel){
			pDialog.setCancelText("留下继续");
			pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.cancel();
					bShowSubmit = false ;
				}
			});
		}
		pDialog.show();
	}

	/**
	 * In test mode, or once the question has been checked, it moves on at once. Otherwise it asks
	 * first and returns false, because the move happens later in the confirm callback.
	 */
	protected boolean doSwiftLeft(float y1, float y2) {
		if (DataCentre.isTestMode()||(DataCentre.curQuestion.bChecked)){
			return switfLeft();
		} else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this , SweetAlertDialog.WARNING_TYPE,true);
            pDialog.setTitleText( "提示" )
                    .setContentText("该题尚未完成或提交批改，是否仍要离开")
                    .setConfirmText("不完成离开").setCancelText("留下继续");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                   sDialog.dismiss();
                   switfLeft();
                }
            });
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            });
            pDialog.show();
			return false;
		}
	}

	/**
	 * When getNxtQuestion returns false the list is exhausted. An unsubmitted test offers
	 * submission with a cancel option; otherwise a "last question" or "type finished" message
	 * appears, depending on whether a plan exists.
	 */
	private boolean switfLeft(){
            ModelQBase oldW = DataCentre.curQuestion;
            if (!DataCentre.getNxtQuestion()){
                if (DataCentre.curPlan != null){
					if (DataCentre.isTestMode() && !DataCentre.bTestHaveSubmited){
						submitTest("测试题目已完，是否现在提交本次测试！",true);
					}else {
						MyTool.showMessage(this, "提示", "已是最后一题！", true);
					}
				}
                else {
					MyTool.showMessage(this, "提示", "该类型题目已做完！", true);
				}
                return false;
            }

            // The move is detected by comparing references: it happens only if curQuestion is now
            // a different, non-null object. The stored animation pair is applied by the started
            // activity in its onCreate.
            if ((oldW != DataCentre.curQuestion) && (DataCentre.curQuestion != null)){
               myHandle.overridePendingTransition(R.anim.in_from_left,R.anim.out_from_left);
               DataCentre.nInAnim = R.anim.in_from_right;
               DataCentre.nOutAnim = R.anim.out_from_left;
               Class pClass = DataCentre.getQActivity();
               if (pClass == null ) return false;
               Intent intent = new Intent(this,pClass);
               myHandle.startActivity(intent);
               myHandle.finish();
               return true;
            }
		return false;
	}

	/**
	 * Returns false without any dialog when there is no previous question.
	 */
	protected boolean doSwiftRight(float y1, float y2) {
        if (!DataCentre.haveLast()){
            return false;
        }

		if (DataCentre.isTestMode()||(DataCentre.curQuestion.bChecked)){
			return switfRight();
		} else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this , SweetAlertDialog.WARNING_TYPE,true);
            pDialog.setTitleText( "提示" )
                    .setContentText("该题尚未完成或提交批改，是否仍要离开")
                    .setConfirmText("不完成离开").setCancelText("留下继续");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    switfRight();
                }
            });
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            });
            pDialog.show();
			return false;
		}
	}

	private boolean switfRight(){
            ModelQBase oldW = DataCentre.curQuestion;
            // The return value is ignored; the reference comparison below decides whether anything
            // changed.
            DataCentre.getLastQuestion();
            if ((oldW != DataCentre.curQuestion)&&(DataCentre.curQuestion != null)){
                myHandle.overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
				DataCentre.nInAnim = R.anim.in_from_left;
				DataCentre.nOutAnim = R.anim.out_from_right;
                Class pClass = DataCentre.getQActivity();
                if (pClass == null ) return false;
                Intent intent = new Intent(this,pClass);
                myHandle.startActivity(intent);
                myHandle.finish();
                return true;
            }
		return false;
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts when the horizontal distance exceeds 120 px; the velocity check only
			// rejects zero. For example, x1 400 and x2 250 give 150, a right-to-left swipe, which
			// goes to the next question; the reverse direction goes back.
			float x1 = e1.getX();
			float x2 = e2.getX();
			float y1 = e1.getY();
			float y2 = e2.getY();

			// horizontal swipe of more than 120px switches the question
			if (( (x1 - x2) > 120  ) && (Math.abs(velocityX) > 0)){
				return doSwiftLeft(y1,y2);
			}
			else if  (( (x2 - x1) > 120  )&&(Math.abs(velocityX) > 0)){
				return doSwiftRight(y1,y2);
			}

			return false;

		}
	}

	/**
	 * Empty hooks for subclasses; judgQuestionIsOver returns true unless overridden.
	 */
	protected void showAnswer(){
    }
	protected void showSel(){
    }

	protected boolean judgQuestionIsOver() {
        return true;
    }

	/**
	 * Must run after the subclass has assigned every view field, curData and the banner
	 * containers. It shows the tally, the question number as two underlined digits, the title and
	 * the clock.
	 */
	protected void doGetControl()
    {
		String cal  = String.format("√%d/×%d", DataCentre.nRight, DataCentre.nWrong);
		tvCal.setText(cal);
		String no  = String.format(" %02d ", DataCentre.nQuestionNo);
		tvNo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvNo.setText(no);
		tvTitle.setText(curData.parent.sDesc);
		refreshTimer();
		btnBuyAD.setVisibility(View.GONE);


        btnExit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                exitTest();
            }
        });

        // In an unsubmitted test this button submits, with a cancel option; otherwise it shows the
        // answer.
        btnAnswer.setOnClickListener(new View.OnClickListener(){
            @Override
             public void onClick(View view) {
				if ( DataCentre.isTestMode() && !DataCentre.bTestHaveSubmited)
                {
					submitTest("请确认是否提交本次测试?",true);
                }
                else {
					showAnswer();
					}
            }
        });

		if ( DataCentre.isTestMode() && !DataCentre.bTestHaveSubmited){
			btnAnswer.setBackgroundResource(R.drawable.btn_submit);
		}else {
			btnAnswer.setBackgroundResource(R.drawable.btn_help);
		}
		if (curData.bStore){
			btnStore.setBackgroundResource(R.drawable.btn_stored);
		} else {
			btnStore.setBackgroundResource(R.drawable.btn_store);
		}

		btnStore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
				doStore();
            }
        });
        // Clearing answers is hidden while a plan is active, though its listener is still bound.
        if (DataCentre.curPlan != null)
        {
             btnClean.setVisibility(View.GONE);
        }
		btnClean.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				doClean();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
				doSearch();
            }
        });
		btnEye.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
				doEye();
            }
        });
		// The filter button appears only on the favourites subtype of model type 0.
		if ( (DataCentre.curSubType.nModelType == 0) && (DataCentre.curSubType.id == Constants.TYPE0_FAVORITE)){
			btnFilter.setVisibility(View.VISIBLE);
			btnFilter.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					doFilter();
				}
			});
		}

		// initBanner comes last and returns early when ads are off or a container is missing.
		refreshBackground();
		initBanner();
    } //doGetControl end

	protected void refresh(){
		String cal  = String.format("√%d/×%d", DataCentre.nRight, DataCentre.nWrong);
		tvCal.setText(cal);
	}

	protected void doStore(){
		if (curData.bStore){
			curData.setStore(false);
			btnStore.setBackgroundResource(R.drawable.btn_store);
		} else {
			curData.setStore(true);
			btnStore.setBackgroundResource(R.drawable.btn_stored);
		}
	}

	/**
	 * The chosen position 0–4 goes to DataCentre.cleanQuestion, ordered from this question up to
	 * the whole bank. A false result shows an "unsupported for this type" message.
	 */
	protected void doClean(){
		String[] strItems = { "恢复本题","恢复本次已做题","恢复本类型所有题" ,"恢复本模块所有题" ,"恢复本题库所有题" };
		DialogCommon pDlg = new DialogCommon(this,"恢复未做状态",strItems, true);
		pDlg.setClickListener(new DialogCommon.OnSelClickListener() {
			@Override
			public void onClick(int nIndex,String sinput)
			{
				if (DataCentre.cleanQuestion(nIndex)){
					refresh();
				} else {
					MyTool.showMessage(myHandle, "提示", "本类型不支持该操作", true);
				}
			}
		});
		pDlg.show();
	}

	/**
	 * Item 0 asks gotoQuestion for -1 (first) and item 1 for -2 (last); if these fail, nothing
	 * happens. A typed number is passed as is. A failed number, or empty input with no item
	 * chosen, shows the "enter a correct number" message.
	 */
	protected void doSearch(){
		String[] strItems = { "转到首题","转到末题" };
		DialogCommon pDlg = new DialogCommon(this,"跳转题目",strItems, true);
		pDlg.setEditTxt("转到指定题","输入题号");
		pDlg.setEditType(EditorInfo.IME_ACTION_DONE,InputType.TYPE_CLASS_NUMBER);
		pDlg.setClickListener(new DialogCommon.OnSelClickListener() {
			@Override
			public void onClick(int nIndex,String sinput)
			{
				boolean isOK = false;
				if ( nIndex == 0) {
                    isOK = DataCentre.gotoQuestion(-1);
                    if (!isOK) return;
                }
				else if ( nIndex == 1) {
                    isOK = DataCentre.gotoQuestion(-2);
                    if (!isOK) return;
                }
				else if (!sinput.equals( "" )) {
                    isOK = DataCentre.gotoQuestion(Integer.parseInt(sinput));
                }

				if (isOK) {
                    Class pActivity = DataCentre.getQActivity();
                    if (pActivity == null) return;
                    Intent intent=new Intent(QBaseActivity.this,pActivity);
                    myHandle.startActivity(intent);
                    myHandle.finish();
                } else {
                    MyTool.showMessage(myHandle,"提示","请输入正确题号",true);
                }
			}
		});
		pDlg.show();
	}

	/**
	 * The first entry means all modules. Then comes one entry per plType from index 1, so list
	 * position i matches plType index i. Choosing a module opens a second list built the same way
	 * from its subtypes, with position 0 meaning all subtypes.
	 */
	private void doFilter(){
        List<String> plItem = new ArrayList<String>();
        plItem.add("显示所有模块");
        int nCount = DataCentre.plType.size();
        for (int i = 1; i < nCount; i++) {
                String title = "过滤" + DataCentre.plType.get(i).sDesc ;
            plItem.add(title);
        }
        String[] strItems = plItem.toArray(new String[plItem.size()]);

        DialogCommon pDlg = new DialogCommon(this,"过滤显示题目",strItems, true);
        pDlg.setClickListener(new DialogCommon.OnSelClickListener() {
            @Override
            public void onClick(final int nModelIndex, String str){
                if (nModelIndex == 0){
                    loadFavorate(0,-1);
                }else {
                    List<String> plItem = new ArrayList<String>();
                    ModelType tempType = DataCentre.plType.get(nModelIndex) ;
                    plItem.add("所有" + tempType.sDesc);
                    int nSubCount = tempType.plSubType.size();
                    for (int i = 1; i < nSubCount; i++) {
                        String title = "显示" + tempType.plSubType.get(i).sDesc ;
                        plItem.add(title);
                    }
                    String[] strItems = plItem.toArray(new String[plItem.size()]);

                    DialogCommon pDlg = new DialogCommon(QBaseActivity.myHandle,"过滤显示题目",strItems, true);
                    pDlg.setClickListener(new DialogCommon.OnSelClickListener() {
                        @Override
                        public void onClick(final int nSubTypeIndex,String str){
                             loadFavorate(nModelIndex,nSubTypeIndex);
                        }
                    });
                    pDlg.show();
                }
            }
        });
        pDlg.show();
    }

	/**
	 * After the favourites load, it advances to the first question and picks the activity by its
	 * mode. An unknown mode, or a null question, returns without navigating.
	 */
	private void loadFavorate(int nType, int nSubType){
        if (DataCentre.loadFavorate(nType, nSubType)){
			DataCentre.getNxtQuestion();
			if (DataCentre.curQuestion == null) return;
			Intent intent = null;
			if (DataCentre.curQuestion.nMode == Constants.QUESTION_SEL){
				intent = new Intent(QBaseActivity.myHandle, QMSelActivity.class);
			}else if (DataCentre.curQuestion.nMode == Constants.QUESTION_READ){
				intent = new Intent(QBaseActivity.myHandle, QReadActivity.class);
			}else if (DataCentre.curQuestion.nMode == Constants.QUESTION_FILL){
				intent = new Intent(QBaseActivity.myHandle, QFillActivity.class);
			} else return;
			QBaseActivity.myHandle.startActivity(intent);
			QBaseActivity.myHandle.finish();
        }else {
            MyTool.showMessage(QBaseActivity.myHandle, "提示", "该模块没有收藏题目", true);
        }
	}

	/**
	 * nEyed 3 gives a light-blue scheme, 2 yellow and 1 gray; any other value gives the default
	 * background with gray frames. btnBackId is left for subclasses to style their buttons.
	 */
	protected void refreshBackground()
    {
		if (DataCentre.nEyed == 3)  {
			mainView.setBackgroundResource(R.color.lblue_background);
			topBar.setBackgroundResource(R.drawable.shape_lblue_frame_bottom);
			toolBar.setBackgroundResource(R.drawable.shape_lblue_frame_top);
			btnBackId  = R.drawable.shape_lblue_button;
		}
		else if (DataCentre.nEyed == 2)  {
			mainView.setBackgroundResource(R.color.eyed_background);
			topBar.setBackgroundResource(R.drawable.shape_yellow_frame_bottom);
			toolBar.setBackgroundResource(R.drawable.shape_yellow_frame_top);
            btnBackId  = R.drawable.shape_yellow_button;
        }
		else if (DataCentre.nEyed == 1) {
			mainView.setBackgroundResource(R.color.gray_background);
			topBar.setBackgroundResource(R.drawable.shape_gray_frame_bottom);
			toolBar.setBackgroundResource(R.drawable.shape_gray_frame_top);
            btnBackId  = R.drawable.shape_gray_button;
		}
		else	{
			mainView.setBackgroundResource(R.color.background);
			topBar.setBackgroundResource(R.drawable.shape_gray_frame_bottom);
			toolBar.setBackgroundResource(R.drawable.shape_gray_frame_top);
            btnBackId = R.drawable.shape_gray_button;
		}

	}

	/**
	 * On confirm, the same question screen restarts so the new scheme is applied by
	 * refreshBackground during setup.
	 */
	protected void doEye(){
		DialogBGSet pBG = new DialogBGSet (this);
		pBG.setClickListener(new DialogBGSet.OnSelClickListener() {
			@Override
			public void onConfirm() {
				myHandle.overridePendingTransition(R.anim.in_from_left,R.anim.out_from_left);
				DataCentre.nInAnim = R.anim.in_from_right;
				DataCentre.nOutAnim = R.anim.out_from_left;
				Class pActivity = DataCentre.getQActivity();
				if (pActivity == null ) return;
				Intent intent=new Intent(QBaseActivity.this,pActivity);
				myHandle.startActivity(intent);
				myHandle.finish();
			}
		});
		pBG.show();

	}

	/**
	 * The floating button starts hidden; tapping it hides the banners and schedules them to show
	 * again. Each banner reloads when closed and retries after ADASKAGAIN_TIMER when none is
	 * available. Containers stay hidden until showADTask runs, or until an ad arrives when no show
	 * task is pending.
	 */
	private  void initBanner() {

        if (showBtn != null){
            showBtn.setVisibility(View.GONE);

            showBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideAD(false);
                        }
                    });
        }

		if(DataCentre.bNoAD || !Sysconfig.bCanShowAD)
		{
			return;
		}

		if (bannerContainer1 == null || bannerContainer2 == null){
			return;
		}

		UnifiedBannerADListener uadlistener1  = new UnifiedBannerADListener(){
			@Override
			public void onADReceive(){
				if (bHaveRunTask){
					bannerContainer1.setVisibility(View.VISIBLE);
				}
				showBanner1 = true;
			}
			@Override
			public void onADExposure(){
			}
			@Override
			public void onADClosed(){
                bv1.loadAD();
			}
			@Override
			public void onADClicked(){
			}
			@Override
			public void onADLeftApplication(){
			}
			@Override
			public void onNoAD(AdError error){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bv1.loadAD();
					}
				}, Constants.ADASKAGAIN_TIMER);
			}
			@Override
			public void onADOpenOverlay(){
			}
			@Override
			public void onADCloseOverlay(){
			}
		};

		bv1 = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER1_POS_ID", uadlistener1);
		bannerContainer1.addView(bv1, MyTool.getUnifiedBannerLayoutParams(this));


		UnifiedBannerADListener uadlistener2  = new UnifiedBannerADListener(){
			@Override
			public void onADReceive(){
				if (bHaveRunTask){
					bannerContainer2.setVisibility(View.VISIBLE);
				}
				showBanner2 = true;
			}
			@Override
			public void onADExposure(){
			}
			@Override
			public void onADClosed(){
                bv2.loadAD();
			}
			@Override
			public void onADClicked(){
			}
			@Override
			public void onADLeftApplication(){
			}
			@Override
			public void onNoAD(AdError error){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bv2.loadAD();
					}
				}, Constants.ADASKAGAIN_TIMER);
			}
			@Override
			public void onADOpenOverlay(){
			}
			@Override
			public void onADCloseOverlay(){
			}
		};

		bv2 = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER2_POS_ID", uadlistener2);
		bannerContainer2.addView(bv2, MyTool.getUnifiedBannerLayoutParams(this));
		bv1.loadAD();
        bv2.loadAD();
		bannerContainer1.setVisibility(View.GONE);
		bannerContainer2.setVisibility(View.GONE);

		showADTimer = new Handler();
		showADTask = new Runnable() {
			@Override
			public void run () {
				// Reveals the floating button and whichever banners have arrived. On the first
				// question use, a one-time hint about the button appears; exceptions are swallowed
				// so a missing view cannot crash the handler.
				try
				{
					bHaveRunTask = true;

					if (DataCentre.bNoAD) return;

					if (showBtn != null ) {
						showBtn.setVisibility(View.VISIBLE);
					}


					if  (showBanner1) {
						bannerContainer1.setVisibility(View.VISIBLE);
					}

					if  (showBanner2) {
						bannerContainer2.setVisibility(View.VISIBLE);
					}
					if(DataCentre.bFirstUseQuestion) {
						DataCentre.nShowAdHint ++;
						DataCentre.bFirstUseQuestion = false;
						Toast.makeText(QBaseActivity.this, "点击左下角浮钮可以显示工具栏", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{

				}
			}
		};
		// The delay is 100 ms normally and 12 seconds the first time; clearing bFirstIntQ means
		// only one screen per DataCentre lifetime gets the long delay.
		int nDelay  = 100;
		if (DataCentre.bFirstIntQ){
			nDelay = 12000;
			DataCentre.bFirstIntQ = false;
		}
		showADTimer.postDelayed(showADTask, nDelay);
		// Cleared after posting to mark the show task as pending.
		bHaveRunTask = false;

		// Both banners reload every 30 seconds until onDestroy nulls the handler.
		showB2ADTimer = new Handler();
		showB2ADTask = new Runnable() {
			@Override
			public void run () {
				if (showB2ADTimer == null) return;
				showB2ADTimer.postDelayed(this, 30000);   //timer
				if(bv1 != null && Sysconfig.bCanShowAD) {
					bv1.loadAD();
				}

				if(bv2 != null && Sysconfig.bCanShowAD) {
					bv2.loadAD();
				}
			}
		};
		showB2ADTimer.postDelayed(showB2ADTask, 30000);
	}

	private  boolean showBanner1 = false;
	private  boolean showBanner2 = false;

	/**
	 * Always hides both containers and the button. If keep is true or ads are disabled they stay
	 * hidden; otherwise a show is scheduled after BANNER_SHOWAGAIN_TIMER unless one is already
	 * pending.
	 */
	public  void hideAD(boolean keep){
		if(bannerContainer1 != null) {
			bannerContainer1.setVisibility(View.GONE);
		}

		if(bannerContainer2 != null) {
			bannerContainer2.setVisibility(View.GONE);
		}

		if(showBtn != null) {
			showBtn.setVisibility(View.GONE);
		}
		if(DataCentre.bNoAD || !Sysconfig.bCanShowAD)
		{
			return;
		}
		if (keep) return;
		if (bHaveRunTask){
			showADTimer.postDelayed(showADTask, Constants.BANNER_SHOWAGAIN_TIMER);
			bHaveRunTask = false;
		}

	}

	/**
	 * True between the interstitial's opened and closed callbacks; the clock skips new requests
	 * while it is set.
	 */
	private boolean bADshowed = false;

	/**
	 * Created once and reused. An arrived ad is shown immediately as a popup. Setting INTER_TIMER
	 * to 98 on no ad means the clock retries after four more ticks (99, 100, 101, 102). Closing
	 * re-hides the system bottom UI.
	 */
	private UnifiedInterstitialAD getIAD() {
		if (iad == null) {
			UnifiedInterstitialADListener pListner = new UnifiedInterstitialADListener() {
				@Override
				public void onNoAD(AdError adError) {
					Constants.INTER_TIMER = 98;
				}

				@Override
				public void onADReceive() {
					if (iad != null) {
						iad.showAsPopupWindow();
					}
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClicked() {
				}

				@Override
				public void onADClosed() {
					bADshowed = false;
					MyTool.hideBottomUIMenu(QBaseActivity.this);
				}

				@Override
				public void onADOpened() {
					bADshowed = true;
				}

				@Override
				public void onADLeftApplication() {
				}
			};
			iad = new UnifiedInterstitialAD(this, "YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID", pListner);
		}
			return iad;
	}

	/**
	 * Requests only while ads are enabled globally and for this user's DataCentre state.
	 */
	private void showInsertAD(){
		if (DataCentre.bNoAD || !Sysconfig.bCanShowAD)
		{
			return;
		}
		getIAD().loadAD();
	}


}	 // class end.
