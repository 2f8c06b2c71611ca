/*
 * Lists the study plans in DataCentre.plPlan and, when one is tapped, opens a matching subtype of
 * the first question type. onCreateView builds and caches the view once, fills the row maps
 * through loadData, and binds them to the list with a SimpleAdapter showing an icon and the plan
 * name.
 */
package com.pelvaza.egmath.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.DataCentre;
import com.pelvaza.egmath.ModelPlan;
import com.pelvaza.egmath.ModelType;
import com.pelvaza.egmath.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestFragment extends Fragment {
    private Activity ac;
    private View mainView = null;
    private ListView viewList;
    /**
     * One map per plan: text is its name, id its index in plPlan, and image one of two icons.
     */
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapterList;

    public static TestFragment newInstance(Activity ac) {
        TestFragment fragment = new TestFragment();
        fragment.ac = ac;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment that the system rebuilds skips newInstance, so it takes its activity here.
        if(ac==null) ac=getActivity();
        if (mainView != null)
            return mainView;
        mainView = inflater.inflate(R.layout.fragment_test, container, false);
        if (dataList != null)
            return mainView;
        viewList = (ListView) mainView.findViewById(R.id.test_list);
        dataList = new ArrayList<>();
        // The list is filled before adapterList is created, so loadData skips its refresh on this
        // first call.
        loadData();

        String[] from = {"image", "text"};
        int[] to = {R.id.test_item_ims,R.id.test_item_name};
        adapterList = new SimpleAdapter(getContext(), dataList, R.layout.item_test, from, to);
        viewList.setAdapter(adapterList);
        viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 openTest(position);
            }
        });


        return mainView;
    }

    /**
     * List rows map to type-0 subtypes that come after the first TYPE0_DEF_NUM entries: row 0
     * opens subtype TYPE0_DEF_NUM and row 1 the next one. This only works if plPlan lines up with
     * those subtypes. An empty plType or an index past the end does nothing.
     */
    public void openTest(int index)
    {
        index += Constants.TYPE0_DEF_NUM;
        if (DataCentre.plType.size() <= 0)
            return;
        ModelType tp = DataCentre.plType.get(0);
        if (index >= tp.plSubType.size())
            return;
        DataCentre.openQuestion(tp.plSubType.get(index),ac);
    }

    public void loadData()
    {
        dataList.clear();
        int cnt = DataCentre.plPlan.size();
        for (int i = 0; i < cnt; i++)
        {
            ModelPlan test = DataCentre.plPlan.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("text", test.sName);
            item.put("id", i);
            // The first two plans get the plan_every icon and every later plan gets plan_test.
            if (i < 2)
                item.put("image",R.drawable.plan_every);
            else
                item.put("image",R.drawable.plan_test);
            dataList.add(item);
        }
        if (adapterList != null)
            adapterList.notifyDataSetChanged();
    }

}
