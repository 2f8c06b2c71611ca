/*
 * Edits the plan held in DataCentre.curPlan, which must be set before this screen starts. Its
 * items (plItem) are shown through AdapterPlanEdit, and only one item is selected at a time
 * through their bSelected flags. The modify button reuses DialogAddPlan to change the name and
 * time limit. The add button uses DialogAddPlanItem and curPlan.addPlanItem to add an item and
 * select it. The top-bar back button calls curPlan.refresh before finishing, and every pause saves
 * all plans.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class PlanEditActivity extends Activity {
    public ModelPlan curPlan;
    public ModelPlan.ModelPlanItem curPlanItem;
    private AdapterPlanEdit adp = null;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before any view is filled in; a null DataCentre.curPlan would fail at the title
        // line below.
        curPlan = DataCentre.curPlan;
        this.setContentView(R.layout.activity_planedit);
        titleView = (TextView)findViewById(R.id.planedit_title);
        titleView.setText(curPlan.sName);
        int i;
        int cnt = curPlan.plItem.size();
        // Drops item selection left from a previous edit of the same plan.
        for(i = 0;i < cnt;i++)
            curPlan.plItem.get(i).bSelected = false;
        View view = findViewById(R.id.planedit_topbar);
        Button btn = (Button) view.findViewById(R.id.planedit_backbutton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curPlan.refresh runs only on this button's path; leaving by the system back key
                // skips it.
                curPlan.refresh();
                finish();
            }
        });
        btn = (Button) view.findViewById(R.id.planedit_modify);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPlan();
            }
        });
        btn = (Button) view.findViewById(R.id.planedit_add);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlanItem();
            }
        });
        adp = new AdapterPlanEdit(this, R.layout.item_planedit, curPlan);
        ListView listView = (ListView) findViewById(R.id.planedit_list);
        listView.setAdapter(adp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to plItem because the adapter is built over curPlan.
                ModelPlan.ModelPlanItem item = curPlan.plItem.get(position);
                int i;
                int cnt = curPlan.plItem.size();
                for(i = 0;i < cnt;i++)
                    curPlan.plItem.get(i).bSelected = false;
                curPlanItem = item;
                curPlanItem.bSelected = true;
                adp.notifyDataSetChanged();
            }
        });
    }
    private void modifyPlan(){
        DialogAddPlan dlg = new DialogAddPlan(this, false);
        // Seconds are turned back into whole minutes by integer division, so 1830 shows as 30.
        dlg.nTime = curPlan.nTimeLimit/60;
        dlg.sname = curPlan.sName;
        dlg.nType = curPlan.nType;
        // The listener does not apply the type the dialog returns, so a plan keeps the type it was
        // created with.
        dlg.setClickListener(new DialogAddPlan.OnSelClickListener() {
            @Override
            public void onClick(String sname, byte type, int time) {
                curPlan.sName = sname;
                curPlan.nTimeLimit = time*60;
                titleView.setText(curPlan.sName);
            }
        });
        dlg.show();
    }
    private void addPlanItem(){
        DialogAddPlanItem dlg = new DialogAddPlanItem(this);
        // Passes the plan's type to the item dialog.
        dlg.plantype = curPlan.nType;
        dlg.setClickListener(new DialogAddPlanItem.OnSelClickListener() {
            @Override
            public void onClick(byte type, byte subtype, int count, int time) {
                int i;
                int cnt = curPlan.plItem.size();
                for(i = 0;i < cnt;i++)
                    curPlan.plItem.get(i).bSelected = false;
                // addPlanItem returns the item it created; it becomes the single selected item.
                curPlanItem = curPlan.addPlanItem(type, subtype, count, time);
                curPlanItem.bSelected = true;
                adp.notifyDataSetChanged();
            }
        });
        dlg.show();
    }

    @Override
    protected void onPause()
    {
        // Saved as PlanActivity saves: the items edited here would be lost with the process.
        DataCentre.savePlan();
        super.onPause();
    }
}
