/*
 * Lets the user pick a question type and subtype from DataCentre.plType, enter a count and, for
 * TYPE_NORMAL plans, a score, then passes them to the registered listener. nType and nSubType
 * start at -1, meaning nothing is picked yet, and each pick runs refreshBtn to relabel the buttons
 * and the unit text. Both the confirm button and the Done key on the count field validate and
 * submit.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DialogAddPlanItem extends DialogBase {
	public interface OnSelClickListener {
		void onClick(byte nkind,byte nsub,int num,int score);
	}
	/**
	 * -1 means not yet picked; nType indexes plType, while nSubType 0 is the fixed first entry of
	 * the subtype list and higher values index that type's plSubType.
	 */
	public byte nType,nSubType;
	private Button btnType, btnSubType;
	private TextView txtUnit;
	private EditText editTxt;
	private EditText editScore;
	/**
	 * Must be set before the dialog is created; TYPE_NORMAL makes the score row visible and
	 * number-only.
	 */
	public byte plantype;
	private OnSelClickListener mClickListener = null;
	
	public DialogAddPlanItem(Activity activity) {
		super(activity);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addplanitem);
		
		txtUnit=(TextView)this.findViewById(R.id.addplanitem_numdes);
		editTxt=(EditText)this.findViewById(R.id.addplanitem_num);
		editTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		editScore=(EditText)this.findViewById(R.id.addplanitem_score);
		if (plantype==ModelPlan.TYPE_NORMAL){
			LinearLayout linScore=(LinearLayout)this.findViewById(R.id.addplanitem_scorelay);
			linScore.setVisibility(View.VISIBLE);
			editScore.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editScore.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		
		//触摸完成按钮
		editTxt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key on the count field confirms like the button, but it also refuses a
				// score of 0, which the button accepts. A blank score reads as 0.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					// With no type or subtype picked, Done only hides the keyboard and leaves the
					// dialog open.
					if(nType == -1||nSubType==-1){
						InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						return false;
					}
					
					int num = 0;
					String sn = editTxt.getText().toString();
					if (!sn.equals("")) num = Integer.valueOf(sn);
					int score = 0;
					String sc = editScore.getText().toString();
					if (!sc.equals("")) score = Integer.valueOf(sc);
					if(num<=0||score<=0){
						InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						return false;
					}
					mClickListener.onClick(nType, nSubType, num, score);
					
					dismissWithAnimation();
					return true;
					}
			  
					else{
						return false;
					
					}		
				}
			});

			((Button) this.findViewById(R.id.addplanitem_cancel)).setOnClickListener(this);
			((Button) this.findViewById(R.id.addplanitem_confirm)).setOnClickListener(this);
			btnType=(Button)this.findViewById(R.id.addplanitem_type);
			btnType.setOnClickListener(this);
			btnSubType=(Button)this.findViewById(R.id.addplanitem_subtype);
			btnSubType.setOnClickListener(this);
			
			nType=-1;
			nSubType=-1;
			refreshBtn();
				
				
	}
	public DialogAddPlanItem setClickListener(OnSelClickListener listener) {
			mClickListener = listener;
			return this;
		}
		@Override
	protected void clicked(View view) {
			int vid=view.getId();
			if (vid==R.id.addplanitem_confirm){
				int num=0;
				String ss=editTxt.getText().toString();
				if (!ss.equals("")) num=Integer.valueOf(ss);
				int score = 0;
				String sc = editScore.getText().toString();
				if (!sc.equals("")) score = Integer.valueOf(sc);
				
				// Any of these failing shows a message and keeps the dialog open; a blank count
				// reads as 0 and fails.
				if (num<=0||nType<0||nSubType<0||score<0)
					{MyTool.showMessage(parent, "提示", "请输入正确数字", false);
					return;}
				mClickListener.onClick(nType, nSubType, num, score);
				dismissWithAnimation();
			} 
			else if(vid == R.id.addplanitem_type){
				List<String> lt=new ArrayList<String>();
				int ntys=DataCentre.plType.size();
				// Starts at 1, so plType entry 0 is never offered here.
				for(int j=1;j<ntys;j++){
					lt.add(DataCentre.plType.get(j).sDesc);
				}
				String[] items= lt.toArray(new String[lt.size()]);
				DialogCommon  gdlg= new DialogCommon(parent, "请选择题型模块",items,true); 
				
				gdlg.setClickListener(new DialogCommon.OnSelClickListener(){
					@Override
					public void onClick(int nid, String str) {
						// The list skipped entry 0, so list position nid maps to plType index
						// nid+1; picking the first item gives nType 1. A new type clears the
						// subtype because its indices belong to the old type.
						nType=(byte)(nid+1);
						nSubType=-1;
						refreshBtn();
						}
				});
				gdlg.show();
			}
			else if(vid == R.id.addplanitem_subtype){
				// Without a type there is no subtype list to show.
				if(nType<0){
					nSubType=-1;
				}
				else {
				List<String> lt=new ArrayList<String>();
				// This fixed first item takes position 0 and plSubType entries from 1 follow, so
				// list position nid equals the plSubType index, e.g. position 2 is
				// plSubType.get(2).
				lt.add("随机");
				ModelType curMT =DataCentre.plType.get(nType);
				int n=curMT.plSubType.size();
				for(int j=1;j<n;j++){
					lt.add(curMT.plSubType.get(j).sDesc);
				}
				String[] items= lt.toArray(new String[lt.size()]);
				DialogCommon  gdlg= new DialogCommon(parent, "请选择题型类型",items,true); 
				gdlg.setClickListener(new DialogCommon.OnSelClickListener(){
					@Override
					public void onClick(int nid, String str) {
						nSubType=(byte)nid;
						refreshBtn();
						
					}
				});
				gdlg.show();
				}
				// show() returns before the user picks, so this refresh shows the current state;
				// the pick listener refreshes again.
				refreshBtn();
			}
			else dismissWithAnimation();
		}
	
	 
	   
	
	

	
	private void refreshBtn() {
		// The unit text is only set once a type is picked.
		if (nType==-1){
			btnType.setText("点击选择");
			btnSubType.setText("点击选择");
		}
		else 
		if (nType==0){
			// nType 0 gets fixed labels on both buttons and a fixed unit instead of a plType
			// lookup.
			btnType.setText("随机");
			btnSubType.setText("随机");		
			txtUnit.setText("题/篇");
		}
		else {
			ModelType curMT =DataCentre.plType.get(nType);
			btnType.setText(curMT.sDesc);
			txtUnit.setText(curMT.sUnit);
			if (nSubType==0)
				btnSubType.setText("随机");
			else
			if (nSubType==-1) 
				btnSubType.setText("点击选择");		
			else{
				// Indices 1 and up come from the subtype picker and address plSubType directly.
				ModelSubType curMST=curMT.plSubType.get(nSubType);
				btnSubType.setText(curMST.sDesc);
			}
		}
	}
}
