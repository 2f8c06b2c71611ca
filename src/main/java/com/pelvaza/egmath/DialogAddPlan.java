/*
 * Collects a plan name, type and time and hands them to the registered listener on confirm,
 * prefilling the fields from sname, nTime and nType in edit mode. Those fields must be set before
 * the dialog is created, since onCreate reads them once. A failed check shows a message and keeps
 * the dialog open; cancel just closes it.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class DialogAddPlan extends DialogBase implements RadioGroup.OnCheckedChangeListener {
	public interface OnSelClickListener {
		void onClick(String name,byte type,int time);
	}
	EditText edName;
	EditText edTime;
	public int    nTime;
	public String sname;
	private OnSelClickListener mClickListener = null;
	public byte nType=ModelPlan.TYPE_DAY;
	private Activity parent;
	public boolean bAddMode;
	
	public DialogAddPlan(Activity parent,boolean bAddMode){
		super(parent);
		this.parent=parent;
		this.bAddMode=bAddMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addplan);
		
		((Button)this.findViewById(R.id.addplan_cancel)).setOnClickListener(this);
		((Button)this.findViewById(R.id.addplan_confirm)).setOnClickListener(this);
		edName=(EditText)this.findViewById(R.id.addplan_name);
		edTime=(EditText)this.findViewById(R.id.addplan_time);
		RadioGroup rba=(RadioGroup)this.findViewById(R.id.addplan_radio);
		rba.setVisibility(View.GONE);
		rba.setOnCheckedChangeListener(this);
		if (!bAddMode){
			// Only TYPE_NORMAL plans carry a time, so other types hide the field.
			if (nType!=ModelPlan.TYPE_NORMAL) edTime.setVisibility(View.GONE);
			rba.setVisibility(View.GONE);
			edName.setText(sname);
			edTime.setText(String.valueOf(nTime));
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup grp, int id) {
		switch (id){
		case R.id.addplan_day:
			edTime.setVisibility(View.GONE);
			break;
		case R.id.addplan_test:
			edTime.setVisibility(View.VISIBLE);
			break;
		case R.id.addplan_week:
			edTime.setVisibility(View.GONE);
			break;
		}		
	}
	
	public DialogAddPlan setClickListener(OnSelClickListener listener) {
		mClickListener = listener;
		return this;
	}
	
	@Override
	protected void clicked(View v){
		if (v.getId()==R.id.addplan_confirm){
			RadioGroup rba=(RadioGroup)this.findViewById(R.id.addplan_radio);
			// With nothing checked this id is -1, which falls through to TYPE_NORMAL.
			int tb=rba.getCheckedRadioButtonId();
			if (tb==R.id.addplan_day) nType=ModelPlan.TYPE_DAY;
			else if (tb==R.id.addplan_week) nType=ModelPlan.TYPE_WEEK;
			else nType=ModelPlan.TYPE_NORMAL;
			sname=edName.getText().toString();
			if (sname.equals(""))
				{MyTool.showMessage(parent, "提示 ", "请输入正确名字", false);
				return;}
			// Day and week plans skip the time field and always report 30.
			int ntime=30;
			if (nType==ModelPlan.TYPE_NORMAL){
				String s=edTime.getText().toString();
				ntime=0;
				// Unparsable text such as "abc" leaves ntime at 0, so it and "-5" both fail the
				// check below.
				try{
					ntime=Integer.parseInt(s);
				}
				catch(Exception e){}
	
				if (ntime<=0)
					{MyTool.showMessage(parent, "提示 ", "请输入正确时间", false);
					return;}
			}
			mClickListener.onClick(sname,nType,ntime);
		}
		// Reached on cancel and after a successful confirm; failed checks return above.
		this.dismissWithAnimation();
	}
}
