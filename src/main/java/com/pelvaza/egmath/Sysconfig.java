/*
 * Holds app-wide settings as public static fields that other code reads directly, with no locking.
 * The ana* methods fill them from single text lines of a downloaded settings file, one method per
 * line, and firstCheckCanShowAD sets the ad flag.
 */
package com.pelvaza.egmath;

import android.content.Context;

/**
 * 系统配置类
 */
public class Sysconfig   {

    /**
     * Eight flags, allocated lazily by anaCheckModel and null until then, so isCheckMode needs
     * that call first.
     */
    public  static Boolean[] bCheckModeList = null;
    public static String sNotifyAppUrl = "";
    public static String sAppUrl = "";
    public static String sShowNotify = "";
    public static String sShowVersion = "";
    public static int nMinVersion = 0;
    public static int nCurVersion = 0;
    public static int nNotifyNo = 0;
    public static int nNotifyType = 0;
    public static long nFirstTime = 0;
    public static final long ADCANSHOWTIME = 4*60*60L;
    public static boolean bCanShowAD = true;

    static public Boolean isCheckMode()
    {
        return bCheckModeList[0];
    }

    /**
     * Line format "min,cur,showText,url". The url keeps its commas, so "101,105,v2,a,b" gives
     * sAppUrl "a,b". An empty line still splits into one empty field, and parseInt then throws.
     */
    static public void anaVersion(String sInfo) throws  Exception
    {
        String[] s = sInfo.split(",", 4);
        if(s.length > 0) nMinVersion = Integer.parseInt(s[0]);
        if(s.length > 1) nCurVersion = Integer.parseInt(s[1]);
        if(s.length > 2) sShowVersion = s[2];
        if(s.length > 3) sAppUrl = s[3];
    }

    static public void anaCheckModel(String sInfo) throws  Exception
    {
        // Boolean.valueOf gives true only for "true" ignoring case, so "true,x" sets slot 0 true
        // and slot 1 false, then slots 2 to 7 become false. A line with more than 8 fields throws
        // ArrayIndexOutOfBoundsException.
        String[] s = sInfo.split(",");
        int n = s.length;
        if(bCheckModeList == null) bCheckModeList  = new Boolean[8];

        int i;
        for( i =0 ;i < n;i++)
        {
            bCheckModeList[i] = Boolean.valueOf(s[i]);
        }
        // Slots past the line's fields are reset to false, so a shorter line clears flags left by
        // an earlier call.
        for( ; i < 8;i++) bCheckModeList[i] = false;
    }

    static public void anaNotify(String sInfo) throws Exception
    {
        // Line format "number,type,text". The text keeps its commas, as the url in anaVersion.
        String[] s = sInfo.split(",", 3);

        if(s.length > 0) nNotifyNo = Integer.parseInt(s[0]);
        if(s.length > 1) nNotifyType = Integer.parseInt(s[1]);
        if(s.length > 2) sShowNotify = s[2];
    }

    static public void anaNotifyURL(String sURL)
    {
        sNotifyAppUrl = sURL;
    }

    static public boolean firstCheckCanShowAD(Context cx)
    {
        // Always sets the flag to true and returns true.
        bCanShowAD = true;

        return bCanShowAD;

    }

}
