/*
 * Holds static helpers for date and duration text, asset and zip unpacking, network and foreground
 * checks, screen-unit conversion, system bar hiding, and a background cloud download. The download
 * path shares state: askDownFile stores the calling activity and a main-thread handler in static
 * fields, starts a thread that runs download, and download posts its result through that handler
 * to fileCallBack. Because of this, download expects askDownFile to have run first so that the
 * handler exists. The stream helpers unZip, copyFromAssets and unpackZip release their streams
 * through close, so one failed stream does not stop the others from closing.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.SDKGlobalConfiguration;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyTool {
    /**
     * Key strings for decodeData, which XORs every decoded byte with both of them.
     */
    static private String key1 = "KEY1_PLACEHOLDER";
    static private String key2 = "KEY2_PLACEHOLDER";
    /**
     * Cached lengths used as the moduli that cycle each key over the data.
     */
    static private int key1Len = key1.length();
    static private int key2Len = key2.length();
    /**
     * Byte forms of the keys, indexed by decodeData with the character lengths above.
     */
    static private byte[] key1Data = key1.getBytes();
    static private byte[] key2Data = key2.getBytes();
    /**
     * Set by askDownFile and read by download and fileCallBack; both are null until the first
     * download request.
     */
    static private Handler handler = null;
    static private Activity downAC;
    public MyTool(){

    }
    /**
     * Base64-decodes the input, then XORs each byte with key2 at i mod key2Len and key1 at i mod
     * key1Len; XOR commutes, so the order of the two steps does not change the result. For
     * example, with key lengths 3 and 5, byte 7 uses key1[1] and key2[2].
     */
    public static String decodeData(String data){
        byte[] bydata = Base64.decode(data, Base64.DEFAULT);
        int datLen = bydata.length;
        for (int i = 0; i < datLen; i++){
            int keyIdx1 = i % key1Len;
            int keyIdx2 = i % key2Len;
            bydata[i] = (byte) (bydata[i] ^ key2Data[keyIdx2]);
            bydata[i] = (byte) (bydata[i] ^ key1Data[keyIdx1]);
        }
        // The result bytes are turned into text with the platform default charset.
        return new String(bydata);
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:ss" in the local time zone from Date getters, which count years
     * from 1900 and months from 0, hence the +1900 and +1.
     */
    public static String getTime(){
        Date now = new Date(System.currentTimeMillis());
        return String.format("%04d-%02d-%02d %02d:%02d:%02d",
                now.getYear()+1900,now.getMonth()+1,now.getDate(),
                now.getHours(),now.getMinutes(),now.getSeconds());
    }
    /**
     * Same format as getTime() but for the given date; a null date throws.
     */
    public static String getTime(Date now){

        return String.format("%04d-%02d-%02d %02d:%02d:%02d",
                now.getYear()+1900,now.getMonth()+1,now.getDate(),
                now.getHours(),now.getMinutes(),now.getSeconds());
    }
    /**
     * Splits seconds into h:mm:ss with hours left uncapped, for example 3725 gives 1:02:05 and
     * 90000 gives 25:00:00.
     */
    public static String transTime(int totalTime) {
        int hour = totalTime / 3600;
        totalTime = totalTime % 3600;
        int minute = totalTime / 60;
        totalTime = totalTime % 60;
        int second = totalTime;
        return String.format("%d:%02d:%02d", hour, minute, second);
    }
    /**
     * Inverse of transTime(int): "1:02:05" gives 3600+120+5 = 3725. Fewer than three
     * colon-separated fields throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    public static int transTime(String totalTime){
        String[] timeSplits = totalTime.split(":");
        return (Integer.valueOf(timeSplits[0])*3600+Integer.valueOf(timeSplits[1])*60+Integer.valueOf(timeSplits[2]));
    }
    /**
     * Compares only the first ten characters, the date part of the getTime format, so str must be
     * at least ten characters long in that format, or substring throws.
     */
    public static boolean IsToday(String str){
        String today = getTime(new Date(System.currentTimeMillis())).substring(0,10);
        if(str.substring(0,10).equals(today)){
            return true;
        }
        return false;
    }
    /**
     * Matches year, month and day of month against the current local date, ignoring the time of
     * day.
     */
    public static boolean IsToday(Date date){
        Date today = new Date(System.currentTimeMillis());
        if(today.getYear() == date.getYear() && today.getMonth() == date.getMonth() && today.getDate() == date.getDate()){
            return true;
        }
        return false;
    }
    public static boolean IsThisweek(Date date) {
        // Both dates are moved back to the first day of their week and compared as days.
        Calendar[] cs = {Calendar.getInstance(), Calendar.getInstance()};
        cs[1].setTime(date);
        for (Calendar c : cs) {
            // Steps back (DAY_OF_WEEK - firstDayOfWeek + 7) % 7 days: with Sunday as first day, a
            // Wednesday (4) moves back 3 days; with Monday first, a Sunday (1) moves back
            // (1-2+7)%7 = 6 days. Comparing YEAR and DAY_OF_YEAR after the shift still works for a
            // week that spans New Year.
            c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        }
        return cs[0].get(Calendar.YEAR) == cs[1].get(Calendar.YEAR)
                && cs[0].get(Calendar.DAY_OF_YEAR) == cs[1].get(Calendar.DAY_OF_YEAR);
    }

    public static boolean IsYesterday(String str) throws ParseException {
        // Yesterday is taken as now minus 24 hours, and only the date part of both strings is
        // compared.
        String yesterday = getTime(new Date(System.currentTimeMillis()-24*60*60*1000)).substring(0,10);
        if(str.substring(0,10).equals(yesterday)){
            return true;
        }
        return false;
    }
    /**
     * Fills readData until maxLen bytes are read, the stream ends, or an error occurs, and returns
     * the byte count. A result below maxLen therefore means end of stream or an IOException, which
     * is printed rather than thrown.
     */
    public static int readall(InputStream in, byte[] readData, int maxLen) {
        int nRet = 0;
        int nTmpRet = 0;
        while (nRet < maxLen) {
            try {
                nTmpRet = in.read(readData, nRet, maxLen-nRet);
                if( nTmpRet<= 0) {
                    break;
                }
                nRet += nTmpRet;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return nRet;
    }
    /**
     * Reads asset lesson/filename+srcExt, transforms each byte and writes it to filename+destExt
     * in the cache directory, then returns that path. The path is still "" if opening the asset
     * fails, but it is returned even when a later read or write fails.
     */
    public static String unZip(Context context,String filename,String destExt,String srcExt){
        // A 24-byte key cycled by pos over the whole payload.
        byte[] pw = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        String path = "";
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open("lesson/"+filename+srcExt);
            filename = filename+destExt;
            path = context.getCacheDir().getAbsolutePath() + "/" + filename;
            File dbfile = new File(context.getCacheDir().getAbsolutePath(), filename);
            int pos = 0;
            byte by;
            byte[] tmpData = new byte[2000];
            // the first byte of the asset is an extra offset applied to every data byte
            is.read(tmpData,0,1);
            byte prevent = tmpData[0];
            os = new FileOutputStream(dbfile);
            int nTmp;
            do{
                // Works in 2000-byte chunks; since readall returns less only at the end of the
                // stream, a short chunk ends the loop.
                nTmp= readall(is,tmpData,2000);
                if (nTmp<=0){
                    break;
                }
                // Each byte has pw[pos] and then prevent subtracted, wrapping through the byte
                // cast; for example 0x05 - 0x01 - 0x10 = -12, which becomes 0xF4. Because pos
                // carries over between chunks, the key position follows the byte offset in the
                // file.
                for(int i = 0 ; i < nTmp; i ++){
                    by = tmpData[i];
                    int key = pw[pos ++];
                    by = (byte)(by - key);
                    by = (byte)(by - prevent);
                    if (pos >= 24){
                        pos = 0;
                    }
                    tmpData[i] = by;
                }
                os.write(tmpData,0,nTmp);
            }while( nTmp>=2000);
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(is, os);
        }
        return path;
    }
    /**
     * Returns true as soon as any reported network is CONNECTED, and false when the service or the
     * network list is missing.
     */
    public static boolean isNetworkAvalible(Context ct){
        ConnectivityManager cman = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cman == null){
            return false;
        }
        NetworkInfo[] infos = cman.getAllNetworkInfo();
        if(infos != null){
            for(int i = 0;i<infos.length;i++){
                if(infos[i].getState() == NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 隐藏虚拟导航按键栏
     */
    public static void hideBottomUIMenu(Activity ac) {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API levels 12 to 18 can only hide the navigation bar, which comes back on the next
            // touch.
            View v = ac.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = ac.getWindow().getDecorView();
            // From API 19, IMMERSIVE_STICKY keeps the bar hidden after a swipe reveals it briefly;
            // the light status bar flag is added here as well.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 隐藏虚拟导航按键栏
     */
    public static void hideBottomUIMenu(Dialog da) {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = da.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = da.getWindow().getDecorView();
            // Same as the Activity version, but without the light status bar flag.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void showMessage(Activity ac,String title,String message,boolean isShowCencel){
        // isShowCencel is passed straight to the dialog constructor; the confirm button text is
        // fixed.
        SweetAlertDialog wd = new SweetAlertDialog(ac, SweetAlertDialog.NORMAL_TYPE,isShowCencel);
        wd.setTitleText(title);
        wd.setContentText(message);
        wd.setConfirmText("确定");
        wd.show();
    }
    private static void fileCallBack(String strMsg, Boolean bResult) {
        // Off the main thread the call is posted to handler; on it, downDBRet runs at once. downAC
        // must be a DBSelActivity, or the cast throws ClassCastException.
        if(Looper.myLooper() != Looper.getMainLooper()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(downAC != null){
                        ((DBSelActivity)downAC).downDBRet(bResult);
                    }
                }
            });
        }else{
            ((DBSelActivity)downAC).downDBRet(bResult);
        }
    }
    /**
     * Returns false without starting anything when Constants.con is null. Otherwise it returns
     * true as soon as the thread starts, so true means "started", and success or failure arrives
     * later through downDBRet.
     */
    static public Boolean askDownFile(Activity ac,String srcFile,String desFile){
        // The global time offset is changed only for the length of one download, and both exit
        // paths set it back to 0.
        SDKGlobalConfiguration.setGlobalTimeOffset(-5*60);
        if (Constants.con == null){
            return false;
        }
        downAC = ac;
        // Bound to the activity's main looper, so posted runnables run on the UI thread.
        handler = new Handler(downAC.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyTool.download(srcFile,desFile);
                } catch (Exception e) {
                    // download never reached its finally block, so the offset is reset here.
                    SDKGlobalConfiguration.setGlobalTimeOffset(0);
                    // Reached when download throws, for example when getObject fails before its
                    // try block.
                    String errorMsg = e.getLocalizedMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyTool.fileCallBack(errorMsg,false);
                        }
                    });
                }
            }
        }).start();
        return true;
    }
    /**
     * Copies the stored object srcFile to the local file desFile in 1024-byte chunks and posts the
     * result through handler. Errors from getObject propagate to the caller; errors while copying
     * are printed and leave bResult false.
     */
    static public void download(String srcFile,String desFile) throws Exception {
        String strMsg = "";
        Boolean bResult = false;
        OutputStream os = null;
        InputStream is = Constants.con.getObject(Constants.BucketName, srcFile).getObjectContent();
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            os = new FileOutputStream(new File(desFile));
            while ((len = is.read(buff)) != -1) {
                // Thread.interrupted also clears the interrupt flag, and throwing here sends
                // control to the catch below.
                if(Thread.interrupted()){
                    throw new InterruptedException();
                }
                os.write(buff, 0, len);
            }
            // Success is recorded only after the whole stream has been copied.
            strMsg = "文件召唤成功";
            bResult = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException ie){
            ie.printStackTrace();
        } finally {
            SDKGlobalConfiguration.setGlobalTimeOffset(0);
            try {
                if (os != null) os.close();
                is.close();
            } catch (IOException e) {
                // A failure while closing turns an otherwise successful copy into a failure.
                strMsg = "文件召唤失败";
                bResult = false;
                e.printStackTrace();
            }
        }
        final String in = strMsg;
        final Boolean bIn = bResult;
        // The post runs on the main thread, so fileCallBack takes its direct branch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyTool.fileCallBack(in,bIn);
            }
        });
    }

    /**
     * True only when a running process named after this package has IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static int dp2px(Context context, int dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int)((dp * scale) + 0.5F);
    }

    public static int px2dp(Context context, int px)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding: 27px at density 2.625 gives 10.28, which becomes 10.
        return (int)((px / scale));
    }

    /**
     * The target is always Constants.fileDir + filename, while filedir selects only the asset
     * folder. An existing file is kept unless isFoce is set. Returns the target path, or "" when
     * the copy fails.
     */
    public static String copyFromAssets(AssetManager assetManager, String filename, String filedir,boolean isFoce) {
        InputStream in = null;
        FileOutputStream out = null;

        String ret = Constants.fileDir + filename;
        File file = new File(ret);
        if (isFoce || file.exists() == false) {
            try {
                in = assetManager.open(filedir + filename);
                out = new FileOutputStream(ret);
                byte[] buf = new byte[1024];
                int length = 0;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((length = in.read(buf, 0, buf.length)) >= 0) {
                    out.write(buf, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = "";
                // a partial copy would be taken as the file next time
                if (out != null) file.delete();
            } finally {
                close(out, in);
            }
        }
        return ret;
    }
    public static FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity ac){
        float density  = ac.getResources().getDisplayMetrics().density;
        // 50dp converted to pixels with rounding, for example 150 pixels at density 3.
        int bannerHeight = (int)(50*density + 0.5f);
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
    }
    /**
     * Extracts every entry of path + zipname into path, which is joined by plain concatenation and
     * so must end with a separator. Returns false on the first IOException.
     */
    public static boolean unpackZip(String path, String zipname){
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            // The trailing separator makes the prefix check below reject a sibling directory whose
            // name merely starts with the same text.
            String sDir = new File(path).getCanonicalPath() + File.separator;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            int i = 0;
            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();
                // an entry may only land inside path
                if (!new File(path + filename).getCanonicalPath().startsWith(sDir)) {
                    throw new IOException("zip entry outside " + path + ": " + filename);
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                // The parent directory must already exist, from an earlier directory entry or on
                // disk; otherwise FileOutputStream throws and the method returns false.
                fout = new FileOutputStream(path + filename);

                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }
                // Progress text rises by one percent per 400 entries, from 17: entry 0 shows 17%,
                // and entry 400 shows 18%.
                DataCentre.showPicInf = "首次运行需解压资源...." + (i/400 + 17) + "%";
                i ++;
                // Closed per entry so that only the current output stream is open when the catch
                // below runs.
                fout.close();
                zis.closeEntry();
            }

            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            close(fout, zis);
            return false;
        }
        return true;
    }

    /**
     * Closes each stream given that is not null; a failure to close is only printed.
     */
    public static void close(Closeable... cs) {
        for (Closeable c : cs) {
            try {
                if (c != null) c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
