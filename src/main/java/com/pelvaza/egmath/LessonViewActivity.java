/*
 * Full-screen lesson reader. onCreate takes the lesson from one of two sources: a list handed over
 * in DataCentre.plTmpLeson with an index in the "pos" extra, or DataCentre.curlesson. loadLesson
 * then shows that lesson's asset page in a WebView. The toolbars show first, and a delayed task
 * hides them and brings up the floating button and any banners that have an ad; showTool reverses
 * this and arms the hide again. When ads are allowed, initAD builds two banners and repeating
 * Handler tasks that reload them and request a popup ad. Another repeating task runs a network
 * permission check, and onDestroy nulls the Handler fields so each repeating task stops
 * rescheduling.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

public class LessonViewActivity extends Activity {
    /**
     * onDestroy deletes the file with this name from the cache directory when the name is not
     * empty.
     */
    public  String  stmp="";
    private WebView wView=null;
    private TextView titleTv=null;//窗口标题
    private View topBar=null;
    private View bottomBar=null;
    private ViewGroup bannerContainert=null;//Banner广告容器
    private ViewGroup bannerContainerb=null;//Banner广告容器
    private UnifiedBannerView bvt=null;//Banner广告
    private UnifiedBannerView bvb=null;//Banner广告
    private UnifiedInterstitialAD iad=null;//插屏PopUp广告
    private Handler showIADTimer=null;
    private Runnable showIADTask=null;
    private Handler showTimer=null;
    private Runnable showTask=null;
    /**
     * True once the hide task has run or the activity has paused. showTool posts a new hide only
     * when this is true, so at most one hide is pending. The banner listeners show their container
     * at once only when this is true.
     */
    private Boolean bHaveRunTask=false;
    private FloatingActionButton showBtn=null;
    private PermissionCheck perCheck;//权限检查
    private Handler checkPTimer=null;
    private Runnable checkPTask=null;
    private Button btnStore=null;
    private Button btnQuestion=null;
    private List<ModelLesson> plData=null;//外部的数据列表
    /**
     * Is -1 when the intent has no "pos" extra; plData then stays null, and paging goes through
     * DataCentre.pageLesson instead.
     */
    private int ownPos;            //参数表中的索引号
    private ModelLesson curlesson=null;//当前显示的课程
    /**
     * Set when a banner receives an ad. The hide task uses these flags to reveal only banners that
     * have content.
     */
    private boolean showBanner1=false;
    private boolean showBanner2=false;
    private Handler showB2ADTimer=null;
    private Runnable showB2ADTask=null;
    /**
     * Set by the interstitial listener on open and cleared on close; the 100-second task requests
     * no new ad while it is true.
     */
    private boolean bADshowed=false; //插屏广告是否正在显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyTool.hideBottomUIMenu(this);// 隐藏虚拟按键，并且全屏
        setContentView(R.layout.activity_lesson_view);

        ownPos=getIntent().getIntExtra("pos",-1);
        if (ownPos>=0){
            //有的参数是正整数，那就应该有参数表
            plData=DataCentre.plTmpLeson;
            DataCentre.plTmpLeson=null;
            // No list (a rebuilt screen finds the hand-over already used), an index past it, or
            // no current lesson, returns before any view is wired up.
            if (plData==null||ownPos>=plData.size())
                return;
        }else if(DataCentre.curlesson==null)
            return;

        titleTv=(TextView)findViewById(R.id.lessonview_name);
        wView=(WebView)findViewById(R.id.lessonview_content);
        WebSettings webSettings=wView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wView.setBackgroundResource(R.drawable.bg);
        // WebView applies this colour to the page canvas, so alpha 0 lets the bg drawable set just
        // above show behind the lesson text.
        wView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        webSettings.setSupportZoom(true);//支持缩放
        // The stored size is offset by 50 to give a zoom percentage, the same mapping the font
        // slider uses; for example, a stored 50 gives 100%.
        webSettings.setTextZoom(DataCentre.nLessonViewSize+50);

        wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView; returning true tells WebView the app has
                // handled the URL.
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url){
            }
        });

        // initControl must run before loadLesson, which sets the visibility and background of
        // btnQuestion and btnStore.
        initControl();
        loadLesson();
        initAD();

        perCheck=new PermissionCheck(this,true);
        checkPTimer=new Handler();
        // Reschedules itself before each check, so the check repeats every CHECKP_TIMER until
        // onDestroy nulls checkPTimer.
        checkPTask=new Runnable(){
            public void run(){
                if (checkPTimer==null)return;
                checkPTimer.postDelayed(this,Constants.CHECKP_TIMER);//每分钟检查一次
                perCheck.checkPNet();
            }
        };
        checkPTimer.postDelayed(checkPTask,10L);//启动检查
    }

    @Override
    protected void onResume(){
        super.onResume();
        MyTool.hideBottomUIMenu(this);// 隐藏虚拟按键，并且全屏

    }


    @Override
    protected void onPause(){
        // Makes the next showTool post the hide task again, and makes a banner that arrives later
        // become visible at once.
        bHaveRunTask=true;
        super.onPause();
    }

    //加载当前的课程
    private void loadLesson(){
        // In list mode, ownPos was already set by onCreate or the prev/next buttons. Otherwise the
        // lesson comes from DataCentre.curlesson, and its section and position are recorded as the
        // last lesson read.
        if (plData!=null){
            curlesson=plData.get(ownPos);
        }else if(DataCentre.curlesson==null)return;
        else {
            curlesson = DataCentre.curlesson;
            DataCentre.nLastLessonUnit = DataCentre.curlesson.nSection;
            DataCentre.nLastLesson = DataCentre.curlesson.nPosition;
        }

        if (curlesson==null) return;

        if (curlesson.subType==null)
            btnQuestion.setVisibility(View.GONE);
        else
            btnQuestion.setVisibility(View.VISIBLE);

        if (curlesson.btIconType==Constants.LESSON_SAVE)
            btnStore.setBackgroundResource(R.drawable.btn_stored);
        else
            btnStore.setBackgroundResource(R.drawable.btn_store);

        // Turns an unread lesson into a read one and writes the state into
        // DataCentre.lesson_store.
        curlesson.setUsed();
        titleTv.setText(curlesson.sName);

        String url="file:///android_asset/"+curlesson.sFileName+".htm";
        wView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Once these Handler fields are null, the repeating tasks return on their next run without
        // posting themselves again.
        showIADTimer=null;
        checkPTimer=null;
        if (!stmp.equals(""))
            new File(this.getCacheDir().getAbsolutePath(),stmp).delete();
        if (iad!=null){
            iad.close();
            iad.destroy();
            iad=null;
        }
        super.onDestroy();
        if(bvt!=null){
            bvt.destroy();
        }
        if (bvb!=null){
            bvb.destroy();
        }
        showB2ADTimer=null;
    }

    /**
     * Creates the single interstitial on first use. If no ad comes, it asks again after
     * ADASKAGAIN_TIMER, provided iad still exists. A received ad pops up at once. Open and close
     * update bADshowed, and close restores immersive mode.
     */
    private UnifiedInterstitialAD getIAD(){
        if (iad==null){
            UnifiedInterstitialADListener iadListener=new UnifiedInterstitialADListener() {
                @Override
                public void onNoAD(AdError error) {
                    //延迟后重新加载广告
                    Handler dly=new Handler();
                    Runnable delayTask=new Runnable() {
                        @Override
                        public void run() {
                            if (iad!=null){
                                iad.loadAD();
                            }
                        }
                    };
                    dly.postDelayed(delayTask,Constants.ADASKAGAIN_TIMER);
                }

                @Override
                public void onADReceive() {
                    iad.showAsPopupWindow();
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADOpened() {
                    bADshowed=true;
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    bADshowed=false;
                    //恢复为沉浸模式
                    MyTool.hideBottomUIMenu(LessonViewActivity.this);
                }
            };
            iad=new UnifiedInterstitialAD(this,"YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID", iadListener);
        }
        return iad;
    }

    private void showInsertAD(){
        // Only requests an ad; the popup is shown by onADReceive when an ad arrives.
        getIAD().loadAD();
    }

    //初始控制器
    private void initControl(){

        bottomBar=findViewById(R.id.lessonview_bottombar);
        topBar=findViewById(R.id.lessonview_topbar);

        ((Button)topBar.findViewById(R.id.lessonview_backbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnQuestion=(Button)topBar.findViewById(R.id.lessonview_question);
        btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question screen opens only when the current lesson has a subType, matching
                // loadLesson, which hides the button otherwise.
                if (curlesson!=null)
                    if (curlesson.subType!=null)
                        DataCentre.openQuestion(curlesson.subType,LessonViewActivity.this);
            }
        });

        btnStore=(Button)bottomBar.findViewById(R.id.lessonview_store);
        btnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curlesson==null) return;
                // setStore toggles between stored and read, so the button icon is chosen again
                // from the new state.
                curlesson.setStore();
                if (curlesson.btIconType==Constants.LESSON_SAVE)
                    btnStore.setBackgroundResource(R.drawable.btn_stored);
                else
                    btnStore.setBackgroundResource(R.drawable.btn_store);
            }
        });

        Button b=(Button)bottomBar.findViewById(R.id.lessonview_font);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBase dlg = new DialogBase(LessonViewActivity.this);
                dlg.setContentView(R.layout.dialog_font);
                SeekBar seekBar=(SeekBar)dlg.findViewById(R.id.font_slider);
                // A slider range of 0..150 maps to text zoom 50..200% through the +50 offset
                // below.
                seekBar.setMax(150);
                seekBar.setProgress(DataCentre.nLessonViewSize);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Saved in DataCentre, so the next lesson opened starts at this size.
                        DataCentre.nLessonViewSize=progress;
                        wView.getSettings().setTextZoom(50+progress);
                    }
                    //开始拖拽
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    //结束拖拽
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                Window dlgWindow = dlg.getWindow();
                WindowManager.LayoutParams lp = dlgWindow.getAttributes();

                int [] pt=new int[2];
                showBtn.getLocationOnScreen(pt);
                int h=showBtn.getHeight();
                lp.x =0;
                // For example, a floating button at screen y 1600 with height 100 puts the dialog
                // at y 700.
                lp.y=pt[1]/2-h;

                dlg.onWindowAttributesChanged(lp);
                dlg.show();
            }
        });

        b=(Button)bottomBar.findViewById(R.id.lessonview_last);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the handed-over list and wraps around: with 5 lessons, index
                // 0 goes to 4. Without a list, pageLesson moves DataCentre.curlesson, which
                // loadLesson then reads.
                if (plData!=null) {
                    if (plData.size()==0)return;
                    ownPos--;
                    if (ownPos<0) ownPos=plData.size()-1;
                    curlesson=plData.get(ownPos);
                }else
                    DataCentre.pageLesson(false);
                loadLesson();
            }
        });

        b=(Button)bottomBar.findViewById(R.id.lessonview_next);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plData!=null) {
                    if (plData.size() == 0) return;
                    ownPos++;
                    // Wraps forward: with 5 lessons, index 4 goes to 0.
                    if (ownPos >= plData.size()) ownPos = 0;
                    curlesson = plData.get(ownPos);
                }else
                    DataCentre.pageLesson(true);
                loadLesson();
            }
        });

        showBtn=(FloatingActionButton)findViewById(R.id.lessonview_showbtn);
        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTool();
            }
        });

        showTimer=new Handler();
        // Hides both bars and shows the floating button and any banner that has an ad. On first
        // use it also shows a hint once and clears the first-use flag.
        showTask=new Runnable(){
            public void run(){
                try {
                    bHaveRunTask=true;
                    showBtn.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    if (!DataCentre.bNoAD) {
                        if (showBanner1)
                            bannerContainert.setVisibility(View.VISIBLE);
                        if (showBanner2)
                            bannerContainerb.setVisibility(View.VISIBLE);
                    }

                    if (DataCentre.bFirstUseLesson) {
                        DataCentre.bFirstUseLesson=false;
                        Toast.makeText(LessonViewActivity.this, "点击左下角浮钮可以显示工具栏", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){

                }
            }
        };

        // A first-time reader gets 12 seconds before the bars hide instead of 4.
        int delay=4000;
        if (DataCentre.bFirstUseLesson)
            delay=12000;
        showTimer.postDelayed(showTask,delay);//延时后自动隐藏控制;
        // Marks a hide as pending, so a tap on the floating button before it runs will not queue a
        // second one.
        bHaveRunTask=false;
        showBtn.setVisibility(View.GONE);
    }

    //初始广告
    private void initAD(){
        // With ads off, the containers and banner fields stay null; showTool checks for this, and
        // showTask only touches a container whose banner flag was set.
        if (!DataCentre.bNoAD&&Sysconfig.bCanShowAD) {
            bannerContainert = (ViewGroup) this.findViewById(R.id.lessonview_bannert);
            // Stays hidden until the hide task, or an ad received while the bars are hidden,
            // reveals it.
            bannerContainert.setVisibility(View.GONE);
            //在代码中动态生成
            UnifiedBannerADListener bvListener = new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    Handler dly=new Handler();
                    Runnable delayTask=new Runnable() {
                        @Override
                        public void run() {
                            // Asks for a banner again once the retry delay has passed.
                            bvt.loadAD();
                        }
                    };
                    dly.postDelayed(delayTask,Constants.ADASKAGAIN_TIMER);
                }

                @Override
                public void onADReceive() {
                    // An ad that arrives while the bars are visible stays hidden; the flag lets
                    // the next hide task reveal it.
                    if (bHaveRunTask)
                        bannerContainert.setVisibility(View.VISIBLE);
                    showBanner1=true;
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                    // Closing a banner immediately requests a new one.
                    bvt.loadAD();
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpenOverlay() {
                }

                @Override
                public void onADCloseOverlay() {
                }
            };

            // 第一个参数：Activity 类型，
            // 第二个参数：String类型，APPID
            // 第三个参数：String类型，广告位 ID
            // 第四个参数：BannerADListener 类型，广告状态监听器
            bvt = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER_TOP_POS_ID", bvListener);
            bannerContainert.addView(bvt, MyTool.getUnifiedBannerLayoutParams(this));//加入容器
            bvt.loadAD();

            bannerContainerb = (ViewGroup) this.findViewById(R.id.lessonview_bannerb);
            bannerContainerb.setVisibility(View.GONE);
            //在代码中动态生成
            UnifiedBannerADListener bvListenerB = new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    Handler dly=new Handler();
                    Runnable delayTask=new Runnable() {
                        @Override
                        public void run() {
                            bvb.loadAD();
                        }
                    };
                    dly.postDelayed(delayTask,Constants.ADASKAGAIN_TIMER);
                }

                @Override
                public void onADReceive() {
                    if (bHaveRunTask)
                        bannerContainerb.setVisibility(View.VISIBLE);
                    showBanner2=true;
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                    bvb.loadAD();
                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            };

            // 第一个参数：Activity 类型，
            // 第二个参数：String类型，APPID
            // 第三个参数：String类型，广告位 ID
            // 第四个参数：BannerADListener 类型，广告状态监听器
            bvb = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER_BOTTOM_POS_ID", bvListenerB);
            bannerContainerb.addView(bvb, MyTool.getUnifiedBannerLayoutParams(this));//加入容器
            bvb.loadAD();

            showIADTimer=new Handler();
            showIADTask=new Runnable(){
                public void run(){
                    if (showIADTimer==null)return;
                    // Runs every 100 seconds, and requests a new interstitial only when none has
                    // been created or none is on screen.
                    showIADTimer.postDelayed(this,100000L);//每100秒累计一次
                    if (iad==null||!bADshowed) showInsertAD();
                }
            };
            showIADTimer.postDelayed(showIADTask,100000L);

            showB2ADTimer=new Handler();
            showB2ADTask=new Runnable(){
                public void run(){
                    if (showB2ADTimer==null)return;
                    // Every 30 seconds, reloads each banner that exists, but only while
                    // Sysconfig.bCanShowAD is still true at that moment.
                    showB2ADTimer.postDelayed(this,30000L);//每30秒累计一次
                    if (bvt!=null&&Sysconfig.bCanShowAD) bvt.loadAD();
                    if (bvb!=null&&Sysconfig.bCanShowAD) bvb.loadAD();
                }
            };
            showB2ADTimer.postDelayed(showB2ADTask,30000L);
        }
    }

    /**
     * Shows the bars and hides the banners while the bars are up. It posts the hide after
     * BANNER_SHOWAGAIN_TIMER only when no hide is pending, then marks one as pending.
     */
    private void showTool(){
        showBtn.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (!DataCentre.bNoAD) {
            if (bannerContainerb!=null)
                bannerContainerb.setVisibility(View.GONE);
            if (bannerContainert!=null)
                bannerContainert.setVisibility(View.GONE);
        }

        if (bHaveRunTask){
            showTimer.postDelayed(showTask,Constants.BANNER_SHOWAGAIN_TIMER);//4秒后自动隐藏控制;
            bHaveRunTask=false;
        }
    }

}
