package com.pelvaza.egmath;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.pelvaza.egmath.alertdlg.OptAnimationLoader;

/**
 * Base of the tool dialogs: the normal dialog style, the in and out animations of DialogCommon,
 * and clicks routed to clicked(View), which closes the dialog unless a subclass overrides it.
 */
public class DialogBase extends Dialog implements View.OnClickListener {

    protected Activity parent;
    protected boolean bHideSys = false;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private View mDialogView;

    public DialogBase(Activity context) {
        super(context, R.style.dialog_normal_style);
        parent = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogBase.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onStart() {
        if (bHideSys) {
            MyTool.hideBottomUIMenu(this);
        }
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
    }

    public void dismissWithAnimation() {
        if (bHideSys) {
            MyTool.hideBottomUIMenu(parent);
        }
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        clicked(v);
    }

    protected void clicked(View v) {
        dismissWithAnimation();
    }
}
