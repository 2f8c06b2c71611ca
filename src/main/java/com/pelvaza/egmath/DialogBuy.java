/*
 * Shows a purchase prompt with the product name, price, note and image, and animates itself in on
 * start and out on close. The buy and cancel buttons run their optional listener and then close;
 * cancel(), which the back key also reaches, uses the same animated path. Closing sets
 * mCloseFromCancel and starts the fade-out, whose end handler hides the content and then performs
 * the real Dialog cancel or dismiss.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.OptAnimationLoader;

public class DialogBuy extends Dialog implements android.view.View.OnClickListener{
	public interface OnBuyClickListener {
        void onClick(DialogBuy dialog);
    }
	public Object obj=null;
	public boolean bHideSys=false;
	private Button mBuy_zfb,mBuy_wx ,mBuy_cancel;
	private ImageView mBuyIcon;
	private AnimationSet mBuyXInAnim;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private OnBuyClickListener mCancelClickListener=null;
	private OnBuyClickListener mBuyZFBClickListener=null;
	private OnBuyClickListener mBuyWXClickListener=null;
	/**
	 * The window's content frame, so the in and out animations move everything the layout shows.
	 */
	private View mDialogView;
	private int imageurl;
	private boolean mCloseFromCancel;
	private TextView mPNameText;
	private TextView mPPriceText;
	public	Activity acParent;
	private String sBook;
	private String sInf;
	private String sPrice;
	
	public DialogBuy(Activity acParent, String sBook,String sInf,String sPrice,int imageurl,boolean bHideSys) {
		super(acParent, R.style.dialog_normal_style);
		this.acParent=acParent;
		this.sBook=sBook;
		this.sInf=sInf;
		this.sPrice=sPrice;
		this.imageurl=imageurl;
		this.bHideSys=bHideSys;
	}
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_buy);
        mDialogView = getWindow().getDecorView().findViewById((android.R.id.content));
        ((TextView)this.findViewById(R.id.buydialog_pname)).setText(sBook);
        
        ((TextView)this.findViewById(R.id.buydialog_pprice)).setText("¥ "+sPrice);
        
        ((TextView)this.findViewById(R.id.buydialog_pmark)).setText(sInf);
        
        mBuy_zfb=(Button)findViewById(R.id.buydialog_buy_zfb);
        mBuy_wx=(Button)findViewById(R.id.buydialog_buy_wx);
        mBuy_cancel=(Button)findViewById(R.id.buydialog_cancel);
        
        mBuy_zfb.setOnClickListener(this);
        mBuy_wx.setOnClickListener(this);
        mBuy_cancel.setOnClickListener(this);
        // The second payment button is hidden, leaving the first buy button and cancel on screen.
        mBuy_wx.setVisibility(View.GONE);
        
        
        mBuyIcon = (ImageView) findViewById(R.id.buydialog_image);
        mBuyIcon.setImageResource(imageurl);
       
        
        // The casts need each animation resource to be a set at its root, otherwise they throw
        // ClassCastException.
        mBuyXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        
        // dialog overlay fade out
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // Posting runs the real close after this animation callback has returned.
                // DialogBuy.super reaches Dialog's own methods; calling the overridden cancel()
                // here would start the fade-out again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel close goes through Dialog.cancel, which also notifies any
                        // cancel listener before dismissing.
                        if (mCloseFromCancel) {
                            DialogBuy.super.cancel();
                        }
                        else {
                            DialogBuy.super.dismiss();
                        }
                    }
                });
            }
        });
	}
	
	public DialogBuy setCancelClickListener(OnBuyClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }
	
	public DialogBuy setBuyZFBClickListener(OnBuyClickListener listener) {
        mBuyZFBClickListener = listener;
        return this;
    }
	public DialogBuy setBuyWXClickListener(OnBuyClickListener listener) {
        mBuyWXClickListener = listener;
        return this;
    }
	@Override
    protected void onStart() {
        // Both animations start together each time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }
	 /*
     * The real Dialog.cancel() will be invoked async-ly after the animation
     * finishes.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }


    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation
     * finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * mCloseFromCancel is read later by the fade-out end handler set in onCreate, so it must be
     * set before the animation starts.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }


    private void playAnimation() {
    	mBuyIcon.startAnimation(mBuyXInAnim);
    }


	@Override
	public void onClick(View v) {
		// Each button calls its listener if one is set, passing this dialog, and then closes
		// through the plain dismiss path, even for the cancel button.
		if(v.getId()==R.id.buydialog_buy_zfb){
			if (mBuyZFBClickListener != null) {
	                mBuyZFBClickListener.onClick(DialogBuy.this);
	            }
	            dismissWithAnimation();
		}
		
		
		else if(v.getId()==R.id.buydialog_cancel){
			if (mCancelClickListener != null) {
	                mCancelClickListener.onClick(DialogBuy.this);
	            }
	            dismissWithAnimation();
			
		}
		else if(v.getId()==R.id.buydialog_buy_wx){
			if (mBuyWXClickListener != null) {
                mBuyWXClickListener.onClick(DialogBuy.this);
            }
            dismissWithAnimation();
			
		}
	}
}
