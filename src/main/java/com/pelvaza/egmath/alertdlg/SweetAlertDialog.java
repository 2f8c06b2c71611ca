package com.pelvaza.egmath.alertdlg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaza.egmath.DialogBase;
import com.pelvaza.egmath.R;

/**
 * Message dialog: a mark for its type, a title, a text and confirm / cancel buttons.
 * PROGRESS_TYPE shows a spinner. A button closes the dialog unless a listener is set on it; setters also change a
 * dialog already shown.
 */
public class SweetAlertDialog extends DialogBase {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public Object object;
    private int nType;
    private String sTitle = "";
    private String sContent = "";
    private String sConfirm = "确定";
    private String sCancel = "取消";
    private boolean bShowCancel = true;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;
    private Button btnConfirm;
    private Button btnCancel;

    public SweetAlertDialog(Context context, int type, boolean bHideSys) {
        super((Activity) context);
        nType = type;
        this.bHideSys = bHideSys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet);
        ImageView im = (ImageView) findViewById(R.id.sweet_image);
        if (nType == ERROR_TYPE) {
            im.setImageResource(R.drawable.wrong);
        } else if (nType == SUCCESS_TYPE) {
            im.setImageResource(R.drawable.ok);
        } else if (nType == WARNING_TYPE) {
            im.setImageResource(R.drawable.sweet_warning);
        } else {
            im.setVisibility(View.GONE);
        }
        findViewById(R.id.sweet_progress).setVisibility(nType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        btnConfirm = (Button) findViewById(R.id.sweet_confirm);
        btnCancel = (Button) findViewById(R.id.sweet_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        refresh();
    }

    private SweetAlertDialog refresh() {
        if (btnConfirm != null) {
            ((TextView) findViewById(R.id.sweet_title)).setText(sTitle);
            TextView tv = (TextView) findViewById(R.id.sweet_content);
            tv.setText(sContent);
            tv.setVisibility(sContent.equals("") ? View.GONE : View.VISIBLE);
            btnConfirm.setText(sConfirm);
            btnCancel.setText(sCancel);
            btnCancel.setVisibility(bShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        sTitle = text;
        return refresh();
    }

    public SweetAlertDialog setContentText(String text) {
        sContent = text;
        return refresh();
    }

    public SweetAlertDialog setConfirmText(String text) {
        sConfirm = text;
        return refresh();
    }

    public SweetAlertDialog setCancelText(String text) {
        sCancel = text;
        bShowCancel = true;
        return refresh();
    }

    public SweetAlertDialog hideCancelBtn() {
        bShowCancel = false;
        return refresh();
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    protected void clicked(View v) {
        OnSweetClickListener listener = (v == btnConfirm ? mConfirmListener : mCancelListener);
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
