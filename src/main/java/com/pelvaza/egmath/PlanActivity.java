/*
 * Screen that lists every plan in DataCentre.plPlan and lets the user select one or add a new one.
 * Selection lives in each plan's bSelected flag, and only one flag is set at a time: all are
 * cleared on create, on each click and on each add. The add button opens DialogAddPlan, appends
 * the result, selects it and passes it to the adapter's editPlan. Plans are saved to storage on
 * every pause.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

public class PlanActivity extends Activity {
    public ModelPlan curPlan;
    private AdapterPlan adp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_plan);
        int i;
        // Clears selection left over from an earlier visit, since the flags live on the shared
        // plan objects and not on this activity.
        int cnt = DataCentre.plPlan.size();
        for(i = 0;i < cnt;i++)
            DataCentre.plPlan.get(i).bSelected = false;
        View view = findViewById(R.id.plan_topbar);
        Button btn = (Button) view.findViewById(R.id.plan_backbutton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn = (Button) view.findViewById(R.id.plan_add);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlan();
            }
        });
        adp = new AdapterPlan(this, R.layout.item_plan, DataCentre.plPlan);
        ListView listView = (ListView) findViewById(R.id.plan_list);
        listView.setAdapter(adp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes plPlan directly because the adapter is built over that
                // same list.
                ModelPlan plan = DataCentre.plPlan.get(position);
                int i;
                int cnt = DataCentre.plPlan.size();
                for(i = 0;i < cnt;i++)
                    DataCentre.plPlan.get(i).bSelected = false;
                curPlan = plan;
                curPlan.bSelected = true;
                // Redraws the rows so the highlight follows the new bSelected flags.
                adp.notifyDataSetChanged();
            }
        });
        // Shows the editing hint only once for as long as DataCentre.bFirstUsePlan stays false.
        if(DataCentre.bFirstUsePlan)
        {
            Toast.makeText(this, "选中具体任务可进行编辑。", Toast.LENGTH_LONG).show();
            DataCentre.bFirstUsePlan = false;
        }
    }
    @Override
    protected void onResume()
    {
        // Refreshes the rows on return, since plans may have changed while another screen was in
        // front.
        adp.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        // Plans are written out whenever the screen leaves the front, as a process killed in the
        // background never reaches onDestroy.
        DataCentre.savePlan();
        super.onPause();
    }
    private void addPlan(){
        final DialogAddPlan dlg = new DialogAddPlan(this, true);
        dlg.setClickListener(new DialogAddPlan.OnSelClickListener() {
            @Override
            public void onClick(String sname, byte type, int time) {
                int i;
                int cnt = DataCentre.plPlan.size();
                // One pass both clears every selection and looks for an existing plan with the
                // chosen non-normal type. Once type has been reset to TYPE_NORMAL, the condition
                // can no longer match, so the message shows at most once.
                for(i = 0;i < cnt;i++) {
                    ModelPlan tmpPlan = DataCentre.plPlan.get(i);
                    tmpPlan.bSelected = false;
                    // only one plan per type; duplicates become test plans (type 2)
                    if(type != ModelPlan.TYPE_NORMAL && tmpPlan.nType == type)
                    {
                        type = ModelPlan.TYPE_NORMAL;
                        MyTool.showMessage(PlanActivity.this, "提示", "该类型任务只能一个，自动改为测试任务！", false);
                    }
                }
                ModelPlan plan = new ModelPlan(sname,type);
                // The dialog returns minutes and plans store seconds, so 30 becomes 1800.
                plan.nTimeLimit = time * 60;
                DataCentre.plPlan.add(plan);
                curPlan = plan;
                plan.bSelected = true;

                adp.notifyDataSetChanged();
                // The new plan is selected and handed straight to the adapter's editPlan.
                adp.editPlan(plan);
            }
        });
        dlg.show();
    }
}
