/*
 * Lists each answered question (ModelQSub) with its number, the user's choice, the correct answer
 * and a tick or cross image. In QUESTION_READ mode the choices appear as the letters A to D; in
 * other modes the text from sAnswer is shown.
 */
package com.pelvaza.egmath;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterShowAnswer extends ArrayAdapter<ModelQSub> {

    private int resourceId;
    int     nMode;

    public AdapterShowAnswer(Context context, int textViewResourceId, List<ModelQSub> objects,int mode) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        nMode=mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ModelQSub cq=getItem(position);
        if (convertView==null){
            view= LayoutInflater.from(getContext()).inflate(resourceId,null);
        }
        else {
            view=convertView;
        }
        TextView tv;
        tv=(TextView)view.findViewById(R.id.showanswer_No);
        // Numbers rows from 1, so position 0 shows 1.
        tv.setText(String.valueOf(position+1));

        tv=(TextView)view.findViewById(R.id.showanswer_me);

        // nCurSel values outside 0 to 3 count as unanswered: read mode leaves the field blank, and
        // other modes show the not-done label.
        if (nMode==Constants.QUESTION_READ){
            String[] sel={"A","B","C","D",null};
            if (cq.nCurSel >-1 && cq.nCurSel <4)
                tv.setText(sel[cq.nCurSel]);
            else
                tv.setText("");

            tv=(TextView)view.findViewById(R.id.showanswer_right);
            String tp=sel[cq.nAnswer];
            tv.setText(sel[cq.nAnswer]);
        }
        else{
            if (cq.nCurSel >-1 && cq.nCurSel <4)
                tv.setText(cq.sAnswer[cq.nCurSel]);
            else
                tv.setText("未做");

            tv=(TextView)view.findViewById(R.id.showanswer_right);
            tv.setText(cq.sAnswer[cq.nAnswer]);
        }

        ImageView im=(ImageView)view.findViewById(R.id.showanswer_im);
        // The tick depends only on nCurSel equalling nAnswer, whatever the mode.
        if (cq.nCurSel==cq.nAnswer)
            im.setBackgroundResource(R.drawable.ok);
        else
            im.setBackgroundResource(R.drawable.wrong);

        return view;
    }
}
