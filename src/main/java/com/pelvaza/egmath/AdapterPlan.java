/*
 * Shows the plan list, one row per ModelPlan with its name and info text, and reveals edit and
 * delete buttons only on the selected row. Editing publishes the chosen plan through
 * DataCentre.curPlan and then starts PlanEditActivity. Deleting asks for confirmation in a
 * SweetAlertDialog and, on confirm, removes the plan from DataCentre.plPlan and redraws. The field
 * curPlan carries the plan from the delete request to the dialog's confirm callback.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import java.util.List;

public class AdapterPlan extends ArrayAdapter<ModelPlan>{

    private int         resourceId;
    private Activity    cn;


    /**
     * Set by delPlan and read by the confirm callback; it holds the latest plan a delete was asked
     * for and is null until then.
     */
    private     ModelPlan       curPlan;

    public AdapterPlan(Activity context, int textViewResourceId, List<ModelPlan> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.cn= context;
        curPlan=null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ModelPlan cp=getItem(position);
        if (convertView==null){
            view= LayoutInflater.from(getContext()).inflate(resourceId,null);
        }
        else {
            view=convertView;
        }
        TextView tv;
        tv=(TextView)view.findViewById(R.id.planitem_name);
        tv.setText(cp.sName);
        tv=(TextView)view.findViewById(R.id.planitem_inf);
        tv.setText(cp.sInf);

        Button btEdit,btDel;
        btEdit=(Button)view.findViewById(R.id.planitem_edit);
        btDel=(Button)view.findViewById(R.id.planitem_del);
        if (cp.bSelected){
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
            btEdit.setVisibility(View.VISIBLE);
            btEdit.setTag(cp);
            btEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editPlan((ModelPlan)v.getTag());
                }
            });

            // Only plans of TYPE_NORMAL can be deleted; a selected row of any other type keeps
            // just the edit button.
            if (cp.nType==ModelPlan.TYPE_NORMAL){
                btDel.setVisibility(View.VISIBLE);
                btDel.setTag(cp);
                btDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPlan((ModelPlan)v.getTag());
                    }
                });
            }else{
                btDel.setVisibility(View.GONE);
            }

        }else{
            // Unselected rows hide both buttons, which also clears buttons left visible when a
            // recycled view was last bound to a selected row.
            view.setBackgroundColor(Color.WHITE);
            btEdit.setVisibility(View.GONE);
            btDel.setVisibility(View.GONE);
        }


        return view;
    }


    public void editPlan(ModelPlan cp){
        // DataCentre.curPlan must be set before startActivity, since the plan is passed through
        // that shared field and not through the Intent.
        DataCentre.curPlan=cp;
        Intent intent = new Intent();
        intent.setClass(cn, PlanEditActivity.class);
        cn.startActivity(intent);
    }

    private void delPlan(ModelPlan pl){
        curPlan=pl;
        SweetAlertDialog sd;
        sd=new SweetAlertDialog(cn,SweetAlertDialog.ERROR_TYPE,false);
        sd.setTitleText("确认删除？");  sd.setConfirmText("确定");   sd.setCancelText("取消");
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Removes by object identity from the shared DataCentre.plPlan list, then
                // notifyDataSetChanged asks the list view to rebind its rows.
                DataCentre.plPlan.remove(curPlan);
                notifyDataSetChanged();
            }

        });
        sd.show();

    }

}
