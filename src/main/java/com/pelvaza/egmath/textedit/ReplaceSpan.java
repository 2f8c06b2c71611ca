package com.pelvaza.egmath.textedit;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * One blank of a fill-in article: a tappable run of text that carries its sub-question in
 * mObject. The current blank is drawn highlighted.
 */
public class ReplaceSpan extends ClickableSpan {

    public interface OnClickListener {
        void OnClick(TextView tv, int index, ReplaceSpan span);
    }

    public Object mObject;
    int index;
    boolean bChecked;
    private OnClickListener mListener;

    ReplaceSpan(int index, OnClickListener listener) {
        this.index = index;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.OnClick((TextView) widget, index, this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
        ds.bgColor = bChecked ? Color.YELLOW : Color.TRANSPARENT;
    }
}
