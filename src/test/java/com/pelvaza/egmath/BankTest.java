/*
 * Tests the bank selection screen, which the first type's seventh subtype opens. The cases switch
 * to another bank, buy the third bank with a payment that fails and with one that succeeds, and
 * open the help page from the sixth subtype. Every case starts the main screen first, then opens a
 * subtype through DataCentre.openQuestion and takes the activity that call started. The two
 * purchase cases run the same buyCloudBank steps. Only the paid case swaps PayTask for
 * PaidPayTask, so that is the only thing that decides whether the bank ends up owned.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankTest extends AppTest {

    /** Test-only payment client that reports every payment as completed. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Before
    public void cloud() {
        // Runs before each test, so any code that reads the scs.root property gets the stubs
        // directory as an absolute path resolved from the working directory.
        System.setProperty("scs.root", new File("stubs").getAbsolutePath());
    }

    private DBSelActivity openBanks(MainActivity main) throws Exception {
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(6), main);
        DBSelActivity banks = AppTest.<DBSelActivity>next(main).get();
        ListView list = banks.findViewById(R.id.dbsel_list);
        // Callers index row 2, so the test waits until all three banks are in the adapter instead
        // of reading it at once.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return banks;
    }

    private void buyCloudBank(DBSelActivity banks) throws Exception {
        ListView list = banks.findViewById(R.id.dbsel_list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.dbselitem_buy).performClick();
        idle(500);
        dialog().findViewById(R.id.buydialog_buy_zfb).performClick();
        // Waits for the SweetAlertDialog that reports the purchase result, which means the payment
        // attempt is over, whatever its outcome.
        waitFor(() -> dialog() instanceof com.pelvaza.egmath.alertdlg.SweetAlertDialog);
    }

    @Test
    public void switchingBankReloadsEveryTab() throws Exception {
        MainActivity main = startMain(0);
        // One question is marked stored first, so the test can later check that switching banks
        // empties plStore.
        DataCentre.plType.get(1).plSubType.get(1).plQuestion.get(0).setStore(true);
        DBSelActivity banks = openBanks(main);
        assertEquals("数学拓展", DataCentre.plDB.get(2).sDesc);
        tapItem(banks, R.id.dbsel_list, 1);
        waitFor(() -> banks.isFinishing());
        // The main screen is paused and resumed, as when the user comes back from the bank screen,
        // before its lesson list and second tab are read.
        mainController.pause().resume();
        idle(500);
        assertEquals("high_en.db", DataCentre.curDB.sName);
        assertTrue(DataCentre.plStore.isEmpty());
        assertEquals("第一章 集合", texts(main.findViewById(R.id.lesson_list)).get(0));
        tab(main, 1);
        assertEquals("集合", texts(main.findViewById(R.id.fq_gview_word)).get(1));
    }

    @Test
    public void unpaidBankStaysLocked() throws Exception {
        DBSelActivity banks = openBanks(startMain(0));
        buyCloudBank(banks);
        assertEquals("购买失败！", text(dialog(), R.id.sweet_content));
        // Without PaidPayTask the bank stays unowned, and tapping its row leaves mima.db open.
        assertFalse(DataCentre.plDB.get(2).bOwn);
        tapItem(banks, R.id.dbsel_list, 2);
        assertEquals("mima.db", DataCentre.curDB.sName);
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidBankIsDownloadedAndOpened() throws Exception {
        DBSelActivity banks = openBanks(startMain(0));
        buyCloudBank(banks);
        // Once paid, the row's third text changes, and tapping it closes the screen with more.db
        // open and its units loaded.
        assertTrue(DataCentre.plDB.get(2).bOwn);
        ListView list = banks.findViewById(R.id.dbsel_list);
        assertEquals("已购", texts(list.getAdapter().getView(2, null, list)).get(2));
        tapItem(banks, R.id.dbsel_list, 2);
        waitFor(() -> banks.isFinishing());
        assertEquals("more.db", DataCentre.curDB.sName);
        assertEquals("拓展：第一章 集合", DataCentre.units.get(0).sUnitName);
    }

    @Test
    public void helpPageShowsReadme() throws Exception {
        MainActivity main = startMain(0);
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(5), main);
        WebViewActivity help = AppTest.<WebViewActivity>next(main).get();
        assertEquals("file:///android_asset/readme.html",
                shadowOf((WebView) help.findViewById(R.id.webview_content)).getLastLoadedUrl());
    }
}
