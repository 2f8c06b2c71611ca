package com.pelvaza.egmath.textedit;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelvaza.egmath.ModelQSub;

import java.util.ArrayList;

/**
 * Turns each BLANK marker of a fill-in article, in order, into a ReplaceSpan on the TextView.
 * Blank n shows "(n)" and the chosen option, or a line while it is empty.
 */
public class SpansManager {
    public static final String BLANK = "___";
    public Handler lTimer1;
    private ReplaceSpan.OnClickListener mListener;
    private TextView mTextView;
    private SpannableStringBuilder mText;
    private ArrayList<ReplaceSpan> plSpans = new ArrayList<>();

    public SpansManager(ReplaceSpan.OnClickListener listener, TextView tv) {
        mListener = listener;
        mTextView = tv;
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void doFillBlank(String article) {
        mText = new SpannableStringBuilder();
        plSpans.clear();
        String[] parts = article.split(BLANK, -1);
        for (int i = 0; i < parts.length; i++) {
            mText.append(parts[i]);
            if (i < parts.length - 1) {
                ReplaceSpan span = new ReplaceSpan(i, mListener);
                plSpans.add(span);
                int start = mText.length();
                mText.append(blankText(i, ""));
                mText.setSpan(span, start, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTextView.setText(mText);
    }

    private String blankText(int index, String text) {
        return "(" + (index + 1) + ")" + (text.equals("") ? "______" : text);
    }

    public void setData(String text, ModelQSub sub, int index) {
        if (index >= plSpans.size()) {
            return;
        }
        ReplaceSpan span = plSpans.get(index);
        span.mObject = sub;
        setText(text, span);
    }

    public void setSpanChecked(int index) {
        for (ReplaceSpan span : plSpans) {
            span.bChecked = (span.index == index);
        }
        mTextView.setText(mText);
    }

    public void setText(String text, ReplaceSpan span) {
        int start = mText.getSpanStart(span);
        int end = mText.getSpanEnd(span);
        mText.removeSpan(span);
        String s = blankText(span.index, text);
        mText.replace(start, end, s);
        mText.setSpan(span, start, start + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(mText);
    }
}
