/*
 * Shows the four options of a fill-in sub-question as buttons A to D. When one is tapped, it
 * stores that option's index in the sub-question, passes the sub-question and its ReplaceSpan to
 * the listener, then closes with animation.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvaza.egmath.textedit.ReplaceSpan;

public class DialogFillSel extends DialogBase {

    /**
     * 监听接口
     *
     */
    public interface OnSelClickListener {
        //点击后
        void onClick(ModelQSub q,ReplaceSpan sp);
    }

    public ModelQSub question;
    public ReplaceSpan span;

    /**
     * q needs at least four entries in sAnswer, one per button. sp is handed back to the listener
     * as given.
     */
    public DialogFillSel(Activity context,ModelQSub q,ReplaceSpan sp) {
        super(context);
        question=q;
        span=sp;
    }

    private OnSelClickListener mClickListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fillsel);
        int[] ids={
            R.id.dialog_fillsel_A,R.id.dialog_fillsel_B,
            R.id.dialog_fillsel_C,R.id.dialog_fillsel_D,
        };
        for (int i=0;i<4;++i) {
            Button b = (Button)findViewById(ids[i]);
            b.setOnClickListener(this);
            b.setText(question.sAnswer[i]);
            b.setTextSize(DataCentre.nSFntSz);
        }
    }

    /**
     * Set the option click listener.
     */
    public DialogFillSel setClickListener(OnSelClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    @Override
    protected void clicked(View v) {
        // Buttons A to D map to values 0 to 3, so tapping C calls setVal(2). Any other view closes
        // the dialog without setting a value or calling the listener.
        switch (v.getId()) {
            case R.id.dialog_fillsel_A: {
                question.setVal((byte)0);
                break;
            }
            case R.id.dialog_fillsel_B: {
                question.setVal((byte)1);
                break;
            }
            case R.id.dialog_fillsel_C: {
                question.setVal((byte)2);
                break;
            }
            case R.id.dialog_fillsel_D: {
                question.setVal((byte)3);
                break;
            }
            default: {
                dismissWithAnimation();
                return;
            }
        }
        // setVal has already run here, so the listener sees the chosen value.
        mClickListener.onClick(question,span);
        dismissWithAnimation();
    }

}
