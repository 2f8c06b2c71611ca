/*
 * Checks the confirm button of SweetAlertDialog. A message from MyTool.showMessage closes when
 * confirmed, but a dialog with its own confirm listener passes itself to that listener and stays
 * open. The test then changes the title and hides the cancel button on a dialog that is already
 * showing, and checks that both changes appear.
 */
package com.pelvaza.egmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest extends AppTest {

    @Test
    public void confirmClosesUnlessAListenerTakesIt() throws Exception {
        StageActivity ac = Robolectric.buildActivity(StageActivity.class).setup().get();
        MyTool.showMessage(ac, "提示", "内容", false);
        idle(500);
        SweetAlertDialog d = (SweetAlertDialog) dialog();
        assertEquals("内容", text(d, R.id.sweet_content));
        d.findViewById(R.id.sweet_confirm).performClick();
        idle(1000);
        assertNull(dialog());

        // A holder array lets the lambda record which dialog the listener was given.
        final SweetAlertDialog[] clicked = new SweetAlertDialog[1];
        SweetAlertDialog d2 = new SweetAlertDialog(ac, SweetAlertDialog.WARNING_TYPE, false);
        d2.setTitleText("标题").setConfirmText("好").setConfirmClickListener(s -> clicked[0] = s);
        d2.show();
        d2.findViewById(R.id.sweet_confirm).performClick();
        idle(1000);
        assertSame(d2, clicked[0]);
        // The listener does not dismiss anything, so d2 is still the dialog on screen.
        assertSame(d2, dialog());
        d2.setTitleText("新标题");
        d2.hideCancelBtn();
        assertEquals("新标题", text(d2, R.id.sweet_title));
        assertEquals(android.view.View.GONE, d2.findViewById(R.id.sweet_cancel).getVisibility());
    }
}
