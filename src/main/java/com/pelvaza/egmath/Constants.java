/*
 * Holds app-wide settings as static fields: timer intervals, question-type and lesson-state codes,
 * and the home-menu codes with their labels. It also holds parallel colour and icon resource
 * tables, storage and ad identifiers, prices, payment settings and a shared SCS client. The
 * non-final fields (INTER_TIMER, MYDEVICEID, MYUNIQUEID, PREFERENCE_NAME, fileDir, DB_DEFAULT,
 * con) can be reassigned at run time, so every reader sees whatever value was last stored.
 */
package com.pelvaza.egmath;

import com.sina.cloudstorage.services.scs.SCS;

public class Constants {
    public static final int BANNER_REFRESH=30;



    public static final int START_TIMER=3000;
    public static final int ADASKAGAIN_TIMER=400;
    public static final int CHECKP_TIMER=60000;
    public static final int INTER_SHOWAGAIN_TIMER=100;
    public static final int BANNER_SHOWAGAIN_TIMER=4000;

    public static  int	INTER_TIMER;


    public static final int     DEFAULT_WIDTH=80;
    /**
     * Question kinds are small char codes 0 to 4; AdapterShowAnswer compares its mode against
     * QUESTION_READ to choose between letter answers and text answers.
     */
    public static final char    QUESTION_SEL=0;
    public static final char    QUESTION_READ=1;
    public static final char    QUESTION_FILL=2;
    public static final char    QUESTION_INPUT=3;
    public static final char    QUESTION_TRANS=4;

    /**
     * COLOR_NUM and IMAGE_NUM match the 24 entries in COLOR and IMAGE below.
     */
    public static final char    COLOR_NUM=24;
    public static final char    IMAGE_NUM=24;
    public static final int     PLAN_COLOR=8;
    public static final int     PLAN_IMAGE=8;
    public static final String  sysfile="/egmath";

    public static final byte LESSON_UNREAD=0;
    public static final byte LESSON_READED=1;
    public static final byte LESSON_SAVE=2;

    /**
     * The menu codes TYPE0 to TYPE0_PLANSET run from 0 to 7, and TYPE0_DEF_NUM is their count, 8.
     * TYPE0_CONTINUE shares code 0 with TYPE0.
     */
    public static final char	    TYPE0=0;
    public static final char	    TYPE0_ALL=1;
    public static final char	    TYPE0_TODAY=2;
    public static final char	    TYPE0_LASTTIME=3;
    public static final char	    TYPE0_FAVORITE=4;
    public static final char	    TYPE0_HELP=5;
    public static final char	    TYPE0_DBSEL=6;
    public static final char	    TYPE0_PLANSET=7;
    public static final char	    TYPE0_DEF_NUM=8;
    public static final char     TYPE0_CONTINUE=0;


    public  static   String   MYDEVICEID;
    public  static   String   MYUNIQUEID;
    public  static   String   PREFERENCE_NAME="egmath_set";

    /**
     * Holds one label per menu code 0 to 7, in code order, so that entry 0 is the continue label.
     */
    public static final String [] plType0Des={
            "继续上次",
            "综合训练",
            "今日错题",
            "上次错题",
            "我的收藏",
            "操作说明",
            "选择题库",
            "修订任务"
    };


    public static final int MyMarket=0;
    public static final int MyVersion=100;
    public static final int MarketNum=8;
    /**
     * COLOR and IMAGE are parallel 24-entry tables, so one index picks a colour and an icon for
     * the same slot; some slots repeat a resource.
     */
    public static final int []  COLOR=
            {
                    R.color.GOLDYELLOW,R.color.LIGHTBLUE,
                    R.color.DEEPGRAY,R.color.DEEPGRAY,R.color.DEEPGRAY,R.color.BROWN,
                    R.color.main2_4,R.color.main2_4,
                    R.color.STONECOLOR,R.color.LIGHTGREEN,R.color.TEAL,
                    R.color.main2_1,R.color.main2_2,R.color.main2_3,R.color.main2_4,
                    R.color.main2_5,R.color.main2_6, R.color.main2_7, R.color.main2_8,
                    R.color.main2_9, R.color.main2_10, R.color.main2_11, R.color.main2_12,R.color.main2_13
            };

    public static final int    IMAGE[]=
            {
                    R.drawable.main_icon1,R.drawable.main_icon2, R.drawable.main_icon3,R.drawable.main_icon4,
                    R.drawable.main_icon5, R.drawable.main_icon7,R.drawable.main_icon6, R.drawable.main_icon8,
                    R.drawable.main_icon9,R.drawable.main_icon3, R.drawable.main_icon3, R.drawable.main2_1,
                    R.drawable.main2_2,R.drawable.main2_3,R.drawable.main2_4,R.drawable.main2_5,
                    R.drawable.main2_6, R.drawable.main2_7, R.drawable.main2_8, R.drawable.main2_9,
                    R.drawable.main2_10,R.drawable.main2_11,R.drawable.main2_12, R.drawable.main2_13
            };



    public static final String     BucketName="educationdata2";
    public static final String     SCSSYSFilePath="update/sys_egmath";
    public static final String     SAccessKey="YOUR_SCS_ACCESS_KEY";
    public static final String     SSecretKey="YOUR_SCS_SECRET_KEY";
    public static final String     PicFile="rjsx_43.htm";
    public static final String     LocalNewVersionFile="/sys_egmath";
    public static final String     MyDataPath="/MyData/";
    public static final String     MyPicPath="pic";
    public static final String     APPID="YOUR_AD_APP_ID";
    public static final String     SplashPosID="YOUR_SPLASH_POS_ID";
    public static final String     QP_TOP_BannerPosID="YOUR_TOP_BANNER_POS_ID";
    public static final String     QP_BOTTOM_BannerPosID="YOUR_BOTTOM_BANNER_POS_ID";
    public static final String     QPb_InsertPosID="YOUR_INSERT_POS_ID";
    public static final String     QPb_InsertPosIDT="YOUR_INSERT_POS_ID_T";
    /**
     * Computed in int arithmetic as 2*24*60*60*1000 = 172,800,000, which fits below
     * Integer.MAX_VALUE before widening to long; counted in milliseconds, this is two days.
     */
    public static final long       CHECKSERVERTIMER=2*24*60*60*1000;

    public static  String fileDir    =   "";
    public static  String DB_DEFAULT= "egmath.db";


    public static final float   DB_PRICE=5.0f;  //更多题库价格
    public static final float   AD_PRICE=8.0f;
    public static final String ZFB_APPID = "YOUR_ZFB_APP_ID"; //APPID即创建应用后获得
    public static final String ZFB_OVERTIME="30m";
    public static final int ZFB_SDK_PAY_FLAG = 1;
    public static final String ZFB_RSA2_PRIVATE ="YOUR_ZFB_RSA2_PRIVATE_KEY";

    /**
     * Static, so one SCS client instance is shared across the app once some code assigns it; it is
     * null until then.
     */
    public  static SCS     con;
}
