/*
 * Lets the user edit one ModelPlan's items in a list: each row spells out the item's type, subtype
 * and question count, plus its score for normal plans. The selected row shows up, down and delete
 * buttons. The adapter is built over plan.plItem itself, so movePlanItem and the confirmed delete
 * change that list in place and then call notifyDataSetChanged to redraw. The field curPlanItem
 * carries the item chosen for deletion into the dialog's confirm callback.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

public class AdapterPlanEdit extends ArrayAdapter<ModelPlan.ModelPlanItem>{

    private int                 resourceId;
    private Activity            cn;
    private ModelPlan.ModelPlanItem  curPlanItem;

    /**
     * The plan being edited; its plItem is the adapter's backing list, and its nType decides
     * whether scores are shown.
     */
    public  ModelPlan           curPlan;

    public AdapterPlanEdit(Activity context, int textViewResourceId, ModelPlan plan) {
        super(context, textViewResourceId, plan.plItem);
        resourceId = textViewResourceId;
        this.cn= context;
        curPlan=plan;
        curPlanItem=null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ModelPlan.ModelPlanItem cp=getItem(position);
        if (convertView==null){
            view= LayoutInflater.from(getContext()).inflate(resourceId,null);
        }
        else {
            view=convertView;
        }

        TextView tv;
        tv=(TextView)view.findViewById(R.id.planeitem_name);
        // nType and nSubType are list indexes into DataCentre.plType and into that type's
        // plSubType, so they must be in range for those lists. For type A, subtype B, 10 questions
        // and 5 points on a normal plan, the text reads A-B-10题-5分.
        ModelType mt=DataCentre.plType.get(cp.nType);
        ModelSubType mst=mt.plSubType.get(cp.nSubType);
        String so=mt.sDesc+"-"+mst.sDesc+"-"+String.valueOf(cp.nNum)+"题";
        if (curPlan.nType==ModelPlan.TYPE_NORMAL){
            so=so+"-"+String.valueOf(cp.nScore)+"分";
        }
        tv.setText(so);

        Button btup,btDown,btDel;
        btup=(Button)view.findViewById(R.id.planeitem_up);
        btDown=(Button)view.findViewById(R.id.planeitem_down);
        btDel=(Button)view.findViewById(R.id.planeitem_del);
        if (cp.bSelected){
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
            btup.setVisibility(View.VISIBLE);
            btDown.setVisibility(View.VISIBLE);
            btDel.setVisibility(View.VISIBLE);
            btup.setTag(cp);
            btDown.setTag(cp);
            btDel.setTag(cp);

            btup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movePlanItem((ModelPlan.ModelPlanItem)v.getTag(),true);
                }
            });
            btDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movePlanItem((ModelPlan.ModelPlanItem)v.getTag(),false);
                }
            });

            btDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delPlan((ModelPlan.ModelPlanItem)v.getTag());
                }
            });
        }else{
            view.setBackgroundColor(Color.WHITE);
            btup.setVisibility(View.GONE);
            btDown.setVisibility(View.GONE);
            btDel.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Moves the item one step by removing it and reinserting it next to its old slot; for example,
     * nPos 2 moving up gives tp 1. Moving the first item up or the last item down returns with no
     * change. The item must be in curPlan.plItem.
     */
    public void movePlanItem(ModelPlan.ModelPlanItem cp,boolean bUp){
        int     nPos=curPlan.plItem.indexOf(cp);
        int     nSize=curPlan.plItem.size();
        if (nPos==0 && bUp)
            return;
        if (nPos==(nSize-1) && !bUp)
            return;
        int     tp = bUp ? (nPos-1) : (nPos+1);
        curPlan.plItem.remove(nPos);
        curPlan.plItem.add(tp,cp);
        notifyDataSetChanged();
    }

    private void delPlan(ModelPlan.ModelPlanItem pl){
        curPlanItem=pl;
        SweetAlertDialog sd;
        sd=new SweetAlertDialog(cn,SweetAlertDialog.ERROR_TYPE,false);
        sd.setTitleText("确认删除？");  sd.setConfirmText("确定");   sd.setCancelText("取消");
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                curPlan.plItem.remove(curPlanItem);
                notifyDataSetChanged();
            }

        });
        sd.show();
    }
}
