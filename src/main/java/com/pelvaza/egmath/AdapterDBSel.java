/*
 * Binds each question-bank entry (ModelDB) to a list row that shows its description and info text.
 * The row is coloured by selection and by whether it is the bank held in DataCentre.curDB. For
 * banks not yet owned, the row's buy button hands the entry back to the owning DBSelActivity
 * through buyDB.
 */
package com.pelvaza.egmath;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class AdapterDBSel extends ArrayAdapter<ModelDB> {

    private int resourceId;
    /**
     * Kept so the buy button's click handler can call buyDB on the screen that created the
     * adapter.
     */
    private DBSelActivity parAc;


    public AdapterDBSel(DBSelActivity parAc, int textViewResourceId, List<ModelDB> objects) {
        super(parAc, textViewResourceId, objects);
        this.parAc=parAc;
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelDB cdb=getItem(position);
        View view;
        if (convertView==null){
            view= LayoutInflater.from(getContext()).inflate(resourceId,null);
        }
        else {
            view=convertView;
        }
        TextView tv;
        tv=(TextView)view.findViewById(R.id.dbselitem_name);
        tv.setText(cdb.sDesc);
        tv=(TextView)view.findViewById(R.id.dbselitem_inf);
        tv.setText(cdb.sInf);

        // Selection wins over the current-bank tint; DataCentre.curDB is matched by reference, so
        // only the identical ModelDB object gets the second colour.
        if (cdb.bSelected){
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
        }else{
            if (DataCentre.curDB==cdb){
                view.setBackgroundColor(Color.parseColor("#fff3e2"));
            }else {
                view.setBackgroundColor(Color.WHITE);
            }
        }
        Button bt;
        bt=(Button)view.findViewById(R.id.dbselitem_buy);
        if (cdb.bOwn){
            bt.setText("已购");
            bt.setTextColor(Color.parseColor("#00005f"));
        }
        else{
            bt.setText("购买");
            // The entry rides on the button's tag, so the handler reads the row the button was
            // last bound to when it is clicked, rather than capturing a position.
            bt.setTag(cdb);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModelDB mdb=((ModelDB)v.getTag());
                    parAc.buyDB(mdb);
                }
            });
        }

        return view;
    }
}
