/*
 * A modal choice dialog with a title, up to fifteen labelled buttons, an optional text field with
 * its own submit button, and a cancel button. A choice is reported through OnSelClickListener.
 * Callers set it up with the constructor, setEditTxt, setEditType and setClickListener before it
 * is first shown, because onCreate reads those values once when it builds the views. Each close
 * first plays the modal_out animation, and only when that animation ends does the real Dialog
 * cancel or dismiss run, chosen by mCloseFromCancel.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.OptAnimationLoader;

import java.util.ArrayList;

public class DialogCommon extends Dialog implements View.OnClickListener {

    private EditText editTxt;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private View mDialogView;

    public interface OnSelClickListener {
        /**
         * nItem is the button's position for a list choice, or 0xff (255) when the text is
         * submitted; s is the typed text then, and an empty string for a list choice.
         */
        void onClick(int nItem, String s);
    }

    private OnSelClickListener mClickListener = null;

    private Activity parent;
    private String[] itemNames;
    private String sTitle;
    private String editItemName;
    private String editItemHint;
    private int m_nImeOp;
    private int m_nInputType;
    private boolean bHideSys=true;

    private ArrayList<Button> plButtons;
    private Button editButton;

    /**
     * _bHideSys decides whether the bottom system UI is hidden when the dialog starts, and again
     * on the parent activity when it closes. The keyboard action defaults to Done and the input
     * type to plain text until setEditType changes them.
     */
    public DialogCommon(Activity context,
                        String _sTitle, String[] _itemNames ,boolean _bHideSys) {
        super(context, R.style.dialog_normal_style);
        parent=context;
        itemNames=_itemNames;
        sTitle=_sTitle;
        bHideSys=_bHideSys;
        m_nImeOp= EditorInfo.IME_ACTION_DONE;
        m_nInputType=InputType.TYPE_CLASS_TEXT;
    }

    /**
     * A null editItemName, the default, hides the whole text row in onCreate. Call this before the
     * dialog is first shown, because these values are read only there.
     */
    public void setEditTxt(String editItemName, String editItemHint) {
        this.editItemName = editItemName;
        this.editItemHint=editItemHint;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // The real close is posted so it runs after this animation callback returns.
                // Calling the superclass methods skips the overridden cancel, which would start
                // the out animation again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            DialogCommon.super.cancel();
                        } else {
                            DialogCommon.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ((TextView)findViewById(R.id.commondlg_title)).setText(sTitle);

        plButtons = new ArrayList<>();
        int nItems=itemNames.length;
        // Only the first maxItemNum names get buttons: with 20 names, names 15 to 19 are dropped.
        if (nItems >=maxItemNum) {
            nItems =maxItemNum;
        }
        int i;
        for (i = 0; i< nItems; i++) {
            Button b = (Button) findViewById(itemID[i]);
            b.setOnClickListener(this);
            plButtons.add(b);
            b.setText(itemNames[i]);
        }
        // Leftover slots are hidden. With 3 names, btn0 to btn2 show them and btn3 to btn14 are
        // gone. plButtons holds only the shown buttons, so its index matches itemNames.
        for (; i<maxItemNum; i++) {
            Button b = (Button) findViewById(itemID[i]);
            b.setVisibility(View.GONE);
        }

        editButton = (Button) findViewById(R.id.commondlg_laybtn);

        if (editItemName == null) {
            LinearLayout editLay = (LinearLayout) findViewById(R.id.commondlg_layout);
            editLay.setVisibility(View.GONE);
        } else {
            editTxt = (EditText) findViewById(R.id.commondlg_layedit);
            editTxt.setImeOptions(m_nImeOp);
            editTxt.setHint(editItemHint);
            editTxt.setInputType(m_nInputType);
            editTxt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
                    // The keyboard action set by setEditType submits like the edit button.
                    // Returning false leaves the event unconsumed.
                    if (actionId==m_nImeOp) {
                        onClick(editButton);
                    }
                    return false;
                }
            });

            editButton = (Button) findViewById(R.id.commondlg_laybtn);
            editButton.setText(editItemName);
            editButton.setOnClickListener(this);
        }
        findViewById(R.id.commondlg_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public DialogCommon setClickListener(OnSelClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }

    @Override
    protected void onStart() {
        if (bHideSys) {
            MyTool.hideBottomUIMenu(this);
        }
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Dismiss the {@link DialogCommon} with animation.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private boolean mCloseFromCancel;

    /**
     * fromCancel is stored for the out animation's end callback, which uses it to pick cancel or
     * dismiss.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        if (bHideSys) {
            MyTool.hideBottomUIMenu(parent);
        }
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // cancel only starts the out animation, so the listener runs while the dialog is still
        // visible. For example, the third list button reports onClick(2, "").
        if (v == editButton) {
            cancel();
            mClickListener.onClick(0xff, editTxt.getText().toString());
            return;
        }
        for (int i = 0, len = plButtons.size(); i < len; i++) {
            if (plButtons.get(i) == v) {
                cancel();
                mClickListener.onClick(i, "");
                return;
            }
        }
    }

    public void setEditType(int _m_nImeOp, int _m_nInputType) {
        m_nImeOp=_m_nImeOp;
        m_nInputType=_m_nInputType;
    }

    /**
     * Must equal the length of itemID, because onCreate reads itemID up to index maxItemNum - 1.
     */
    private final int maxItemNum=15;
    private int[] itemID={
      R.id.commondlg_btn0, R.id.commondlg_btn1, R.id.commondlg_btn2, R.id.commondlg_btn3,
      R.id.commondlg_btn4, R.id.commondlg_btn5, R.id.commondlg_btn6, R.id.commondlg_btn7,
      R.id.commondlg_btn8, R.id.commondlg_btn9,R.id.commondlg_btn10,R.id.commondlg_btn11,
      R.id.commondlg_btn12,R.id.commondlg_btn13,R.id.commondlg_btn14
    };
}
