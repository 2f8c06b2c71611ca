/*
 * Edits the background choice and three font sizes against working copies held in nSelIm and the
 * seek bars, writing them to DataCentre only on confirm. A user drag on each seek bar goes through
 * refreshFntTxt, which clamps to DataCentre.minFnt and updates that row's sample and number.
 * Confirm saves, calls onConfirm and closes; cancel closes without saving; default resets the
 * working copies and keeps the dialog open.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class DialogBGSet extends DialogBase {
	public interface OnSelClickListener {
	    void onConfirm();
	}
	private DialogBGSet.OnSelClickListener mClickListener=null;
	ImageView bgim1,bgim2,bgim3,bgim4;
	TextView afnt,qfnt,sfnt,afnts,qfnts,sfnts;
	SeekBar aSeek,qSeek,sSeek;
	Activity curCnt;
	
	public DialogBGSet(Activity context) {
		super(context);
		curCnt=context;
	}
	/**
	 * Index 0 to 3 of the highlighted image; copied to DataCentre.nEyed only on confirm.
	 */
	int nSelIm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bgset);
		bgim1=(ImageView)this.findViewById(R.id.bgsetdlg_im1);
		bgim2=(ImageView)this.findViewById(R.id.bgsetdlg_im2);
		bgim3=(ImageView)this.findViewById(R.id.bgsetdlg_im3);
		bgim4=(ImageView)this.findViewById(R.id.bgsetdlg_im4);
		// Starts from the saved choice so an unchanged confirm keeps it.
		refreshIm(DataCentre.nEyed);
		bgim1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				refreshIm(0);
			}});
		bgim2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				refreshIm(1);
			}});
		bgim3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				refreshIm(2);
			}});
		bgim4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				refreshIm(3);
			}});
	
		afnt=(TextView)this.findViewById(R.id.bgsetdlg_albl);
		qfnt=(TextView)this.findViewById(R.id.bgsetdlg_qlbl);
		sfnt=(TextView)this.findViewById(R.id.bgsetdlg_slbl);
		afnts=(TextView)this.findViewById(R.id.bgsetdlg_albls);
		qfnts=(TextView)this.findViewById(R.id.bgsetdlg_qlbls);
		sfnts=(TextView)this.findViewById(R.id.bgsetdlg_slbls);
		aSeek=(SeekBar)this.findViewById(R.id.bgsetdlg_aseek);
		qSeek=(SeekBar)this.findViewById(R.id.bgsetdlg_qseek);
		sSeek=(SeekBar)this.findViewById(R.id.bgsetdlg_sseek);
		// Max is set before progress because progress is clamped to the current max.
		aSeek.setMax(DataCentre.maxFnt);aSeek.setProgress(DataCentre.nAFntSz);
		qSeek.setMax(DataCentre.maxFnt);qSeek.setProgress(DataCentre.nQFntSz);
		sSeek.setMax(DataCentre.maxFnt);sSeek.setProgress(DataCentre.nSFntSz);
		// Each listener maps its bar to a row index for refreshFntTxt: s to 2, q to 1, a to 0.
		// Changes made by setProgress in code report fromUser false and are ignored, which keeps
		// the clamp in refreshFntTxt from re-entering.
		SeekBar.OnSeekBarChangeListener sListener=new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar sb, int progress,
					boolean fromUser) {
				if (fromUser) refreshFntTxt(2,progress);
	        }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {} 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {} 
			
		};
		
		SeekBar.OnSeekBarChangeListener qListener=new SeekBar.OnSeekBarChangeListener(){	
			@Override
			public void onProgressChanged(SeekBar sb, int progress,
					boolean fromUser) {
				if (fromUser)  refreshFntTxt(1,progress);				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			} 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			} 
			
		};
		SeekBar.OnSeekBarChangeListener aListener=new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar sb, int progress,
					boolean fromUser) {
				if (fromUser)  refreshFntTxt(0,progress);			
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			} 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			} 
			
		};
		sSeek.setOnSeekBarChangeListener(sListener);
		qSeek.setOnSeekBarChangeListener(qListener);
		aSeek.setOnSeekBarChangeListener(aListener);
		// Listeners were attached after the initial progress and ignore code changes, so the
		// labels are filled here.
		refreshFntTxt(0, DataCentre.nAFntSz);
		refreshFntTxt(1, DataCentre.nQFntSz);
		refreshFntTxt(2, DataCentre.nSFntSz);
		
		((Button) this.findViewById(R.id.bgsetdlg_confirm)).setOnClickListener(this);
		((Button) this.findViewById(R.id.bgsetdlg_cancel)).setOnClickListener(this);
		((Button) this.findViewById(R.id.bgsetdlg_default)).setOnClickListener(this);
	}
	
	/**
	 * Resets all four images to their plain drawable before marking one, so only one shows as
	 * selected; an id outside 0 to 3 is stored but marks none.
	 */
	public void refreshIm(int id){
		 nSelIm=id;
		 bgim1.setImageResource(R.drawable.bgsel1);
		 bgim2.setImageResource(R.drawable.bgsel2);
		 bgim3.setImageResource(R.drawable.bgsel3);
		 bgim4.setImageResource(R.drawable.bgsel4);
		 
		 if (nSelIm==0) bgim1.setImageResource(R.drawable.bgseled1);
		 else if (nSelIm==1) bgim2.setImageResource(R.drawable.bgseled2);
		 else if (nSelIm==2) bgim3.setImageResource(R.drawable.bgseled3);
		 else if (nSelIm==3) bgim4.setImageResource(R.drawable.bgseled4);
	}
	
	/**
	 * nt selects the row: 0 for a, 1 for q, 2 for s; other values do nothing. setTextSize takes sp
	 * units, so sz is both the shown number and the sample size.
	 */
	public void refreshFntTxt(int nt,int sz){
		if (nt==0){
			// Bars start at 0, so values below minFnt are raised and the bar snapped back; if
			// minFnt were 10, dragging to 4 shows 10 and moves the bar to 10.
			if (sz<DataCentre.minFnt) {sz=DataCentre.minFnt;aSeek.setProgress(DataCentre.minFnt);}
			afnts.setText(String.valueOf(sz));
			afnt.setTextSize(sz);
		}
		else
		if (nt==1){
			if (sz<DataCentre.minFnt) {sz=DataCentre.minFnt;qSeek.setProgress(DataCentre.minFnt);}
			qfnts.setText(String.valueOf(sz));
			qfnt.setTextSize(sz);
		}
		else 
		if (nt==2){
			if (sz<DataCentre.minFnt) {sz=DataCentre.minFnt;sSeek.setProgress(DataCentre.minFnt);}
			sfnts.setText(String.valueOf(sz));
			sfnt.setTextSize(sz);
		}
	}
	
	@Override
	protected void clicked(View view){
		// Confirm falls through to the dismiss at the end after notifying the listener.
		if (view.getId()==R.id.bgsetdlg_confirm){
			DataCentre.nEyed=nSelIm;
			DataCentre.nAFntSz=aSeek.getProgress();
			DataCentre.nQFntSz=qSeek.getProgress();
			DataCentre.nSFntSz=sSeek.getProgress();
			
			mClickListener.onConfirm();		
		}
		else if (view.getId()==R.id.bgsetdlg_default){
			
			refreshIm(2);
			// setProgress from code does not reach the listeners as a user change, so the labels
			// are refreshed explicitly below.
			aSeek.setProgress(18);
			qSeek.setProgress(20);
			sSeek.setProgress(20);
			refreshFntTxt(0, 18);
			refreshFntTxt(1, 20);
			refreshFntTxt(2, 20);
			// Defaults are not saved here; they reach DataCentre only if confirm follows.
			return;
			
		}
		dismissWithAnimation();
	}
	
	public DialogBGSet setClickListener(DialogBGSet.OnSelClickListener listener) {
		mClickListener = listener;
		return this;
	}
}
