/*
 * Checks that starting the main screen fills DataCentre from the sample bank: the four types and
 * their subtypes, encoded questions of each kind, units with lessons, and plans. It also checks
 * that a question with a picture renders an img path under Constants.fileDir. A second test feeds
 * MyTool.readall a stream that fails partway and runs it on its own thread, so a call that never
 * returns fails the assertion instead of blocking the run.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTest {

    @Test
    public void bankLoadsEveryTable() throws Exception {
        MainActivity main = startMain(0);
        assertEquals(4, DataCentre.plType.size());
        assertEquals("选择题", DataCentre.plType.get(1).sDesc);
        assertEquals("随机", DataCentre.plType.get(1).plSubType.get(0).sDesc);
        assertEquals("一元一次方程", DataCentre.plType.get(1).plSubType.get(2).sDesc);
        ModelQSel sel = (ModelQSel) DataCentre.plType.get(1).plSubType.get(1).plQuestion.get(2);
        // decodeQuestion is called before the text fields are read. The fill question below is
        // checked for its two sub-questions without that call.
        sel.decodeQuestion();
        assertTrue(sel.sQuestion.contains("最小"));
        assertEquals("-5", sel.sAnswer[2]);
        assertTrue(sel.sDetail.contains("考点"));
        ModelQRead read = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(1);
        read.decodeQuestion();
        assertEquals("它的周长是多少厘米？", read.plSubQuestion.get(0).sQuestion);
        ModelQFill fill = (ModelQFill) DataCentre.plType.get(3).plSubType.get(1).plQuestion.get(0);
        assertEquals(2, fill.plSubQuestion.size());
        assertEquals(2, DataCentre.units.size());
        assertEquals("m_1_2", DataCentre.units.get(0).lessons.get(1).sFileName);
        assertEquals(3, DataCentre.plPlan.size());
        assertEquals("单元测试", DataCentre.plPlan.get(2).sName);
        assertEquals(2, DataCentre.plPlan.get(2).plItem.size());
        tab(main, 1);
        assertEquals(3, ((android.widget.GridView) main.findViewById(R.id.fq_gview_word)).getAdapter().getCount());
        // Opening the question with the picture points it at the unpacked archive.
        assertTrue(new java.io.File(Constants.fileDir + "mmath1.png").exists());
        DataCentre.setCurSubType(DataCentre.plType.get(1).plSubType.get(1));
        for (int i = 0; i < 3; i++) {
            DataCentre.getNxtQuestion();
        }
        QMSelActivity q = org.robolectric.Robolectric.buildActivity(QMSelActivity.class).setup().get();
        String html = org.robolectric.Shadows.shadowOf((android.webkit.WebView) q.findViewById(R.id.qsel_webview))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("img src=\"file://" + Constants.fileDir + "mmath1.png\""));
    }

    @Test
    public void readingStopsWhenTheStreamFails() throws Exception {
        java.io.InputStream broken = new java.io.InputStream() {
            // Counts the calls to read. The eleventh call throws, so exactly ten bytes can be read
            // before the failure.
            int n = 0;

            @Override
            public int read() throws java.io.IOException {
                if (++n > 10) {
                    throw new java.io.IOException("connection reset");
                }
                return 'x';
            }
        };
        // A one-element array lets the lambda hand back readall's result. It stays -1 if readall
        // has not returned when the join times out.
        int[] got = {-1};
        Thread reader = new Thread(() -> got[0] = MyTool.readall(broken, new byte[2000], 2000));
        // A daemon thread, so a readall that is still running cannot keep the JVM alive after the
        // test ends.
        reader.setDaemon(true);
        reader.start();
        // Waits at most five seconds. The expected 10 is every byte delivered before the
        // exception, well short of the 2000-byte buffer.
        reader.join(5000);
        assertEquals(10, got[0]);
    }
}
