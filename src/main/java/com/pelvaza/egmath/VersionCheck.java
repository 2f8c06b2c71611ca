/*
 * Keeps the app's update prompt and notices in step with a settings file held in SCS cloud
 * storage. doSysLoad restores state from a cache-dir file written by doSysSave, and when the last
 * fetch is older than CHECKSERVERTIMER, askNewVersion downloads the settings file on a worker
 * thread. The result returns through handler to fileGet on the main thread, which saves state and,
 * if isFront is true, calls AnaRefreshFile. That method parses the first four lines into
 * Sysconfig, and doNotifyUser then shows an update prompt or falls back to showNotify.
 * bNeedAnaFile marks a downloaded file as not yet acted on.
 */
package com.pelvaza.egmath;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.SDKGlobalConfiguration;
import com.sina.cloudstorage.auth.BasicAWSCredentials;
import com.sina.cloudstorage.services.scs.SCSClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 版本校验
 *
 */
public class VersionCheck {

    /**
     * Set by doSysLoad; true makes it start a download.
     */
    private Boolean bAskNewVersion = false;
    /**
     * True while a downloaded settings file waits to be parsed and shown; doSysSave stores it so
     * it survives a restart.
     */
    public Boolean bNeedAnaFile = false;
    /**
     * Milliseconds since the epoch of the last fetch; 0 tells doSysSave to stamp the current time.
     */
    public long nAskFileTime = 0;
    /**
     * Created in askNewVersion on the main looper; download results are posted through it.
     */
    Handler handler = null;
    public String sCurAskFile = "";
    public String sCurAskFileDst = "";
    AppCompatActivity context = null;
    /**
     * One dialog reference shared by the update prompt and the notice; each button handler that
     * closes it also sets it to null.
     */
    public SweetAlertDialog versionDlg=null;
    /**
     * Version the user chose not to be reminded of; 0 means none.
     */
    public int noAskVersion = 0;
    /**
     * Number of the last notice shown, so showNotify shows each notice number once.
     */
    public int lastNotifyNo = 0;
    public Boolean bShowNotify = false;
    public Boolean bMustRefresh = false;
    /**
     * Forced minimum version kept on disk; doSysLoad compares it with MyVersion.
     */
    public int mustVersion = 0;
    /**
     * When false, fileGet saves the new file but does not parse or show it.
     */
    public Boolean isFront = false;

    VersionCheck(AppCompatActivity cx)
    {
        context = cx;
    }


    public void AnaRefreshFile()
    {
        // Nothing to do unless a downloaded file is pending.
        if(bNeedAnaFile == false) return;

        String fileName = context.getCacheDir().getAbsolutePath() + Constants.LocalNewVersionFile;
        File f = new File(fileName);

        Boolean bFinished = false;
        if( f.exists())
        {
            InputStream  fInputStream;
            try {
                fInputStream = new FileInputStream(f);
                InputStreamReader  inputStreamReader = new InputStreamReader(fInputStream);
                BufferedReader   bufferedReader = new BufferedReader(inputStreamReader);
                String readString;

                int i =0;
                // Line order fixes the meaning: mode flags, version, notice, notice URL. A missing
                // line stops reading early, and a line that fails to parse is logged and skipped,
                // so the other lines still apply.
                for(i =0;i < 4;i++) {
                    readString = bufferedReader.readLine();
                    if(readString == null) break;
                    try {
                        if (i == 0) Sysconfig.anaCheckModel(readString);
                        else if (i == 1) Sysconfig.anaVersion(readString);
                        else if (i == 2) Sysconfig.anaNotify(readString);
                        else if (i == 3) Sysconfig.anaNotifyURL(readString);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Set even when fewer than four lines existed, so any file that opens and reads
                // without an IOException leads to doNotifyUser.
                bFinished = true;
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            } catch (IOException e)
            {

            }
        }
        if(bFinished) doNotifyUser();
        else {
            // A missing or unreadable file drops the pending mark, so it is not tried again.
            bNeedAnaFile = false;
        }
    }

    //只显示公共通知
    public void showNotify()
    {
        // Type 0 means no notice, and a number equal to lastNotifyNo was already shown. In both
        // cases any dialog held in versionDlg is dismissed, including an update prompt whose
        // buttons led here.
        if(Sysconfig.nNotifyType == 0||lastNotifyNo == Sysconfig.nNotifyNo) {
            if(versionDlg != null) {
                versionDlg.dismiss();
                versionDlg = null;
            }
            return;
        }
        // Recorded before the dialog appears, so the notice counts as shown even if no button is
        // tapped. For example, number 7 after lastNotifyNo 6 is shown once, and the next call sees
        // 7 == 7 and skips it.
        lastNotifyNo = Sysconfig.nNotifyNo;

        // Reuses the dialog still held in versionDlg and rewrites its title, text and buttons.
        if(versionDlg == null) versionDlg =  new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE,false);

        versionDlg.setTitleText("通知");
        versionDlg.setContentText(Sysconfig.sShowNotify);
        // Type 2 adds a button that opens sNotifyAppUrl in a viewer; any other non-zero type
        // offers only a close button.
        if(Sysconfig.nNotifyType == 2) {
            versionDlg.setConfirmText("去看看");
            versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Intent intent= new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Sysconfig.sNotifyAppUrl));
                    context.startActivity(intent);
                    versionDlg.dismiss();
                    versionDlg = null;
                }
            });
            versionDlg.setCancelText("退出");
            versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    versionDlg.dismiss();
                    versionDlg = null;
                }
            });
        }
        else {
            versionDlg.hideCancelBtn();
            versionDlg.setConfirmText("退出");
            versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    versionDlg.dismiss();
                    versionDlg = null;
                }
            });
        }

        versionDlg.show();
    }

    public void doNotifyUser()
    {
        // No update prompt when the offered version is MyVersion or lower, or when the user muted
        // that exact version. Only the notice is shown.
        if(Constants.MyVersion  >= Sysconfig.nCurVersion || noAskVersion == Sysconfig.nCurVersion) {
            showNotify();
            // Clearing the mark keeps this file from being handled again on later calls.
            bNeedAnaFile = false;
            return;
        }

        // A new dialog replaces whatever versionDlg held.
        versionDlg =  new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE,false);
        versionDlg.setTitleText("新版本更新提示");
        // A minimum above MyVersion forces the update: there is no cancel button, and mustVersion
        // is kept so the prompt returns on the next load.
        if(Constants.MyVersion  < Sysconfig.nMinVersion) {
            versionDlg.setContentText("您的版本太低，无法运行，需要 立即更新！" + Sysconfig.sShowVersion);
            versionDlg.hideCancelBtn();
            bMustRefresh = true;
            mustVersion =  Sysconfig.nMinVersion;
        }else if(noAskVersion != Sysconfig.nCurVersion) {
            versionDlg.setContentText("有新的版本发布了，您需要更新吗？"+Sysconfig.sShowVersion);
            versionDlg.setCancelText("不更新");
            bMustRefresh = false;
            mustVersion = 0;
            // Declining turns the same dialog into a second question: mute this version by storing
            // it in noAskVersion, or keep reminding by resetting it to 0. Both answers then pass
            // to showNotify and clear bNeedAnaFile.
            versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    versionDlg.setContentText("下次提醒该版本吗！");
                    versionDlg.setCancelText("不提醒");
                    versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            noAskVersion = Sysconfig.nCurVersion;
                            showNotify();
                            bNeedAnaFile = false;
                        }
                    });
                    versionDlg.setConfirmText("提醒");
                    versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            noAskVersion = 0;
                            showNotify();
                            bNeedAnaFile = false;
                        }
                    });
                }
            });

        }
        // The update button is set for both the forced and the optional case and opens sAppUrl.
        versionDlg.setConfirmText("更新");
        versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intent= new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Sysconfig.sAppUrl));
                context.startActivity(intent);
                versionDlg.dismiss();
                versionDlg = null;
                bNeedAnaFile = false;
                if( bMustRefresh) {
                    // Zeroing makes doSysSave stamp the current time before the app closes. The
                    // file stays pending, so the forced prompt returns on the next start.
                    bNeedAnaFile = true;
                    nAskFileTime = 0;
                    doSysSave();
                    context.finish();
                }
            }
        });
        versionDlg.show();
    }

    public void doSysSave()
    {
        // Layout is long time, boolean pending, three ints, eight mode flags, then 30 padding
        // records of boolean, string and boolean. doSysLoad reads in exactly this order, so the
        // two methods must change together.
        String fileName = context.getCacheDir().getAbsolutePath() + Constants.sysfile;
        File file = new File(fileName);
        ObjectOutputStream out = null;

        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // Because a zero time is replaced here, the saved time is never 0.
            if (nAskFileTime == 0) {
                nAskFileTime = new Date().getTime();
            }
            out.writeLong(nAskFileTime);
            out.writeBoolean(bNeedAnaFile);
            out.writeInt(noAskVersion);
            out.writeInt(lastNotifyNo);
            out.writeInt(mustVersion);
            for(int i = 0;i < 8;i++) {
                // Needs bCheckModeList filled; doSysLoad fills it with defaults before any save.
                out.writeBoolean(Sysconfig.bCheckModeList[i]);
            }

            for(int i = 0;i < 30;i++)
            {
                out.writeBoolean(false);
                out.writeUTF("的水力发电就是");
                out.writeBoolean(true);

            }

            out.close();
        } catch (IOException e) {
        }
    }

    public void doSysLoad() {
        try {
            // Default mode flags. This also allocates the array that the reads below and doSysSave
            // use.
            Sysconfig.anaCheckModel("false,true,true,true,false,true,true,false");
        } catch (Exception e) {
        }

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        // askNewVersion returns false while Constants.con is null, so the client must be built
        // before any download.
        Constants.con = new SCSClient(awsCredentials);

        File file;
        long nNow = 0;

        String fileName = context.getCacheDir().getAbsolutePath() + Constants.sysfile;
        file = new File(fileName);
        nNow = new Date().getTime();

        if (file.exists()) {
            ObjectInputStream input = null;
            try {
                input = new ObjectInputStream(new FileInputStream(file));
                nAskFileTime = input.readLong();
                bNeedAnaFile = input.readBoolean();
                noAskVersion = input.readInt();
                lastNotifyNo = input.readInt();
                mustVersion = input.readInt();
                // A pending file is only reapplied when a forced version above MyVersion was saved.
                if(mustVersion <= Constants.MyVersion)  bNeedAnaFile = false;

                for(int i = 0;i < 8;i++) {
                    Sysconfig.bCheckModeList[i] = input.readBoolean();
                }
                for(int i = 0;i < 30;i++)
                {
                    input.readBoolean();
                    input.readUTF();
                    input.readBoolean();
                }
                input.close();

            } catch (IOException e) {
                // On a read error the stream is closed, and fields read before the failure keep
                // their new values.
                MyTool.close(input);
            }

            // CHECKSERVERTIMER is 48 hours: the server is asked again only when the last fetch is
            // older than that.
            if (nNow - nAskFileTime > Constants.CHECKSERVERTIMER) {
                bAskNewVersion = true;
            } else {
                bAskNewVersion = false;
            }

            // A pending file still on disk is shown instead of fetching again; if it is gone, the
            // pending mark is dropped.
            if(bNeedAnaFile) {
                fileName = context.getCacheDir().getAbsolutePath() + Constants.LocalNewVersionFile;
                file = new File(fileName);
                if(file.exists() == false)
                {
                    bNeedAnaFile = false;
                }
                else bAskNewVersion = false;
            }

        } else {
            // On first run it stamps now and saves, so the first server check waits one full
            // interval.
            nAskFileTime = nNow;
            doSysSave();
            bAskNewVersion = false;
            bNeedAnaFile = false;
        }

        if (bAskNewVersion) askNewVersion();

    }


    /**
     * Runs on the main thread. On success it marks the file pending and stamps the fetch time
     * before saving, so a restart neither fetches again early nor loses the pending file. A
     * failure changes nothing, so the old time makes the next doSysLoad try again.
     */
    private void fileGet(String requestResult, Boolean bResult) {
        if (bResult) {
            bNeedAnaFile = true;
            nAskFileTime = new Date().getTime();
            doSysSave();
            if(isFront) AnaRefreshFile();
        }
    }

    /**
     * Posts to handler when called off the main looper, otherwise runs fileGet directly. Both
     * callers in this class already post through handler, so the direct path is the one taken.
     */
    private void fileCallBack(final String requestResult, final Boolean bResult) {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (looper != mainLooper) {
            handler.post(new Runnable() {
                public void run() {
                    fileGet(requestResult,bResult);
                }
            });
        }
        else
        {
            fileGet(requestResult,bResult);
        }
    }

    public Boolean askNewVersion()
    {
        // Paired with the reset to 0 in download's finally block, or in the catch below.
        SDKGlobalConfiguration.setGlobalTimeOffset(-300);  //勿删

        if(Constants.con == null)
        {
            return  false;
        }
        // Bound to the main looper, so results reach the UI thread whichever thread posts them.
        handler = new Handler(context.getMainLooper());
        sCurAskFile= Constants.SCSSYSFilePath;
        sCurAskFileDst = context.getCacheDir().getAbsolutePath() + Constants.LocalNewVersionFile;

        // The network read runs off the main thread. The method returns true as soon as the thread
        // starts, before any result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(sCurAskFile,sCurAskFileDst);
                }
                catch(Exception e)
                {
                    // download never reached its finally block, so the offset is reset here.
                    SDKGlobalConfiguration.setGlobalTimeOffset(0);//勿删
                    final String errorMsg = e.getLocalizedMessage();
                    handler.post(new Runnable() {
                        public void run() {
                            fileCallBack(errorMsg, false);
                        }
                    });
                }
            }
        }).start();
        return true;
    }

    public void download(String strFile,String strDst) throws Exception  {
        // This call sits outside the try, so its exceptions propagate to the catch in
        // askNewVersion.
        InputStream input =  Constants.con.getObject(Constants.BucketName, strFile).getObjectContent();

        Boolean  success=false;
        byte[] b = new byte[1024];
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(strDst));
            int numBytesRead;
            while ((numBytesRead = input.read(b)) != -1) {
                // Lets an interrupt stop the copy between 1 KB chunks; it is caught below and
                // reported as a failure.
                if (Thread.interrupted()) throw new InterruptedException();
                fileOutputStream.write(b, 0, numBytesRead);
            }
            // Only a full copy to end of stream sets success, and an error while closing sets it
            // back to false.
            success=true;
        }
        catch (FileNotFoundException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        catch (InterruptedException e) {e.printStackTrace();}
        finally {
            SDKGlobalConfiguration.setGlobalTimeOffset(0);//勿删
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                input.close();
            } catch (IOException e) {
                success=false;
                e.printStackTrace();
            }
        }

        final String resultStr = success? "文件召唤成功" : "文件召唤失败";
        final Boolean result;
        result = success;
        handler.post(new Runnable() {
            public void run() {
                fileCallBack(resultStr,result);
            }
        });
    }
}
