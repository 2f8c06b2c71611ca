/*
 * Shows the correct option letter of a multiple-choice question and renders its HTML explanation
 * in a WebView, with image paths pointed at local files.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class DialogShowSel extends DialogBase {

    Activity curCnt;
    ModelQSel question;

    public DialogShowSel(Activity context, ModelQSel _question) {
        super(context);
        curCnt = context;
        question = _question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_showsel);
        TextView t = (TextView) findViewById(R.id.dialog_showsel_answer);
        String[] sel = {"A", "B", "C", "D"};
        // nAnswer 0 to 3 maps to A to D, so 2 shows C. Any other value leaves the layout's own
        // text.
        if (question.nAnswer < 4 && question.nAnswer >= 0) {
            t.setText(sel[question.nAnswer]);
        }
        ((Button) findViewById(R.id.dialog_showsel_cancel)).setOnClickListener(this);
        WebView wvDetail = (WebView) findViewById(R.id.dialog_showsel_webview);
        String body0 = question.sDetail.split("\u8003\u70b9")[0];
        String body = body0.replace("img src=\"","img src=\"file://"+ Constants.fileDir);
        wvDetail.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        // A transparent colour lets the dialog background show through.
        wvDetail.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void clicked(View v) {
        dismissWithAnimation();
    }
}
