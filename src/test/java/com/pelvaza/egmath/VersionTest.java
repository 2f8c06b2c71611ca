/*
 * Robolectric tests of the app's version check and download path, run against a cloud client that
 * reads object <key> of <bucket> from the folder named by the scs.root property and throws when it
 * is unset. The tests check that the cloud is asked only once 48 hours have passed since the saved
 * ask time, and that muting a version and the one-time notice persist across restarts. They also
 * cover a forced update, commas kept inside line fields, and that a broken transfer is neither
 * analysed nor installed as a question bank.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.services.scs.model.S3Object;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class VersionTest extends AppTest {
    /**
     * Sample update file, passed to pending as text in newVersionCanBeMutedThenNoticeShowsOnce.
     */
    private static final File SAMPLE = new File("stubs/educationdata2/update/sys_egmath");

    @Before
    public void noCloud() {
        // With scs.root cleared, every cloud request throws, so each test starts with an
        // unreachable cloud unless it sets the property itself.
        System.clearProperty("scs.root");
    }

    /** Saves the ask time as the app does, then starts the main screen afresh. */
    private MainActivity startAsked(MainActivity main, long askTime) throws Exception {
        // A fresh VersionCheck saves the given ask time, so the restarted main screen's check
        // starts from that time.
        VersionCheck saved = new VersionCheck(main);
        saved.nAskFileTime = askTime;
        saved.doSysSave();
        return startMain(0);
    }

    /**
     * Loads the saved state first so muted and shown values are current, then writes the content
     * to cache/sys_egmath, the path download writes to in brokenTransferIsNotTakenAsGood.
     */
    private VersionCheck pending(MainActivity main, String content) throws Exception {
        VersionCheck vc = new VersionCheck(main);
        vc.doSysLoad();
        Files.write(new File(main.getCacheDir(), "sys_egmath").toPath(), content.getBytes("UTF-8"));
        // With these two flags set, AnaRefreshFile analyses the written content at once, without
        // any download.
        vc.isFront = true;
        vc.bNeedAnaFile = true;
        return vc;
    }

    @Test
    public void cloudIsAskedOnlyAfter48Hours() throws Exception {
        System.setProperty("scs.root", new File("stubs").getAbsolutePath());
        MainActivity main = startMain(0);
        File cached = new File(main.getCacheDir(), "sys_egmath");
        idle(1000);
        assertFalse(cached.exists());
        // 47 hours is 169,200,000 ms, under the 48-hour limit, so nothing is fetched.
        main = startAsked(main, System.currentTimeMillis() - 47 * 3600 * 1000L);
        idle(1000);
        assertFalse(cached.exists());
        // 49 hours is 176,400,000 ms, past the limit, so the file is fetched and the update dialog
        // appears.
        startAsked(main, System.currentTimeMillis() - 49 * 3600 * 1000L);
        waitFor(() -> dialog() != null && text(dialog(), R.id.sweet_title).equals("新版本更新提示"));
        assertTrue(cached.exists());
    }

    @Test
    public void unreachableCloudChangesNothing() throws Exception {
        MainActivity main = startMain(0);
        startAsked(main, System.currentTimeMillis() - 49 * 3600 * 1000L);
        // Gives the background request time to fail before the main looper is run.
        Thread.sleep(500);
        idle(1000);
        assertNull(dialog());
        assertFalse(new File(main.getCacheDir(), "sys_egmath").exists());
    }

    @Test
    public void newVersionCanBeMutedThenNoticeShowsOnce() throws Exception {
        MainActivity main = startMain(0);
        VersionCheck vc = pending(main, new String(Files.readAllBytes(SAMPLE.toPath()), "UTF-8"));
        vc.AnaRefreshFile();
        SweetAlertDialog d = vc.versionDlg;
        assertTrue(text(d, R.id.sweet_content).startsWith("有新的版本发布了"));
        // The first cancel only asks whether to remind; the second mutes this version and moves on
        // to the notice.
        d.findViewById(R.id.sweet_cancel).performClick();
        assertEquals("下次提醒该版本吗！", text(d, R.id.sweet_content));
        d.findViewById(R.id.sweet_cancel).performClick();
        assertEquals("通知", text(d, R.id.sweet_title));
        assertEquals("新题库已上线，欢迎体验,更多题目", text(d, R.id.sweet_content));
        assertEquals("去看看", text(d, R.id.sweet_confirm));
        d.findViewById(R.id.sweet_cancel).performClick();
        assertFalse(d.isShowing());
        // Same file again: the version is muted and the notice already shown, so no dialog is
        // built.
        vc.bNeedAnaFile = true;
        vc.AnaRefreshFile();
        assertNull(vc.versionDlg);
    }

    @Test
    public void mutedVersionAndShownNoticeLastAcrossRestarts() throws Exception {
        System.setProperty("scs.root", new File("stubs").getAbsolutePath());
        MainActivity main = startAsked(startMain(0), System.currentTimeMillis() - 49 * 3600 * 1000L);
        waitFor(() -> dialog() != null && text(dialog(), R.id.sweet_title).equals("新版本更新提示"));
        dialog().findViewById(R.id.sweet_cancel).performClick();
        dialog().findViewById(R.id.sweet_cancel).performClick();
        assertEquals("通知", text(dialog(), R.id.sweet_title));
        dialog().findViewById(R.id.sweet_cancel).performClick();
        // The main screen is stopped before its saved state is edited below.
        mainController.pause().stop();
        // Two days pass: the saved ask time is moved back, the rest of the saved state kept.
        VersionCheck later = new VersionCheck(main);
        later.doSysLoad();
        // Only the ask time moves back, by 49 hours, so the next start is past the limit while
        // muted and shown values stay.
        later.nAskFileTime -= 49 * 3600 * 1000L;
        later.doSysSave();
        File cached = new File(main.getCacheDir(), "sys_egmath");
        // Deleting the cache file lets waitFor detect the new download.
        cached.delete();
        startMain(0);
        waitFor(cached::exists);
        idle(1000);
        assertNull(dialog());
    }

    @Test
    public void minimumAboveOursForcesTheUpdate() throws Exception {
        MainActivity main = startMain(0);
        VersionCheck vc = pending(main, "false\n101,105,v1.0.5,http://example.invalid/a.apk\n0,0,\n");
        vc.AnaRefreshFile();
        assertTrue(text(vc.versionDlg, R.id.sweet_content).startsWith("您的版本太低"));
        // With cancel hidden, confirm is the only way out, and it finishes the activity.
        assertEquals(View.GONE, vc.versionDlg.findViewById(R.id.sweet_cancel).getVisibility());
        vc.versionDlg.findViewById(R.id.sweet_confirm).performClick();
        assertTrue(main.isFinishing());
        // Back without installing: the next start asks again.
        startMain(0);
        assertTrue(text(dialog(), R.id.sweet_content).startsWith("您的版本太低"));
    }

    @Test
    public void lineFieldsKeepTheirCommas() throws Exception {
        // Fields after the third are joined back, so "101,105,v2,a,b" keeps the URL "a,b" whole.
        Sysconfig.anaVersion("101,105,v2,a,b");
        assertEquals("a,b", Sysconfig.sAppUrl);
        // Here the text starts after the second field: "3,1,x,y" gives "x,y".
        Sysconfig.anaNotify("3,1,x,y");
        assertEquals("x,y", Sysconfig.sShowNotify);
    }

    /** Cloud objects that break off after their first bytes. */
    private static void brokenCloud() {
        // n counts reads: reads 1 to 10 return 'x', and read 11 throws, as a reset connection
        // does.
        Constants.con = (bucket, key) -> new S3Object(new InputStream() {
            int n = 0;

            @Override
            public int read() throws IOException {
                if (++n > 10) {
                    throw new IOException("connection reset");
                }
                return 'x';
            }
        });
    }

    @Test
    public void brokenTransferIsNotTakenAsGood() throws Exception {
        MainActivity main = startMain(0);
        brokenCloud();
        VersionCheck vc = new VersionCheck(main);
        // Posts from download run on the main looper, so idle carries them out.
        vc.handler = new Handler(Looper.getMainLooper());
        vc.download("update/sys_egmath", new File(main.getCacheDir(), "sys_egmath").getPath());
        idle(500);
        // After the failed transfer the partial file is not marked for analysis.
        assertFalse(vc.bNeedAnaFile);

        // Bank 1 must now be downloaded from the broken cloud when its list item is tapped.
        DataCentre.plDB.get(1).bNeedDown = true;
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(6), main);
        DBSelActivity banks = AppTest.<DBSelActivity>next(main).get();
        Thread.sleep(300);
        idle(500);
        tapItem(banks, R.id.dbsel_list, 1);
        waitFor(() -> dialog() instanceof SweetAlertDialog);
        assertEquals("题库下载失败！", text(dialog(), R.id.sweet_content));
        // The failed download leaves the current bank unchanged.
        assertEquals("mima.db", DataCentre.curDB.sName);
    }
}
