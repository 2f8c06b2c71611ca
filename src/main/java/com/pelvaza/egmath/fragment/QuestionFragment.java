/*
 * Shows question categories: three grids list the subtypes of question types 1, 2 and 3 from
 * DataCentre.plType. Image and text buttons open type-0 subtypes for continuing or for all
 * questions. onCreateView builds the view once, fills three lists of maps through loadData, and
 * binds each list to a grid with a SimpleAdapter showing an icon and a description. Every click
 * goes through openQuestion(type, index), which checks both numbers against the lists before
 * passing the chosen subtype and the context in ac to DataCentre.openQuestion.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.DataCentre;
import com.pelvaza.egmath.ModelSubType;
import com.pelvaza.egmath.ModelType;
import com.pelvaza.egmath.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends Fragment {
    private Activity ac;
    /**
     * Cached root view; later onCreateView calls return it so grids and listeners are set up only
     * once.
     */
    private View mainView = null;
    private GridView gviewword,gviewline,gviewother;
    /**
     * Row maps for the three grids, keyed text, id and image; the adapters display only image and
     * text.
     */
    private List<Map<String, Object>> word_data_list,line_data_list,other_data_list;
    private SimpleAdapter word_adapter,line_adapter,other_adapter;

    public static QuestionFragment newInstance(Activity ac)
    {
        QuestionFragment fragment = new QuestionFragment();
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
        mainView = inflater.inflate(R.layout.fragment_question,container,false);
        if (word_data_list != null || line_data_list != null )
            return mainView;
        gviewword = (GridView) mainView.findViewById(R.id.fq_gview_word);
        gviewline = (GridView) mainView.findViewById(R.id.fq_gview_line);
        gviewother = (GridView) mainView.findViewById(R.id.fq_gview_other);

        word_data_list = new ArrayList<>();
        line_data_list = new ArrayList<>();
        other_data_list = new ArrayList<>();
        // Runs before the adapters exist. loadData skips notifyDataSetChanged on null adapters,
        // and each SimpleAdapter is then built over the already filled list.
        loadData();
        String[] from={"image","text"};
        int[] to={R.id.item_question_image,R.id.item_question_text};
        word_adapter = new SimpleAdapter(getContext(),word_data_list, R.layout.item_question,from,to);
        line_adapter = new SimpleAdapter(getContext(),line_data_list, R.layout.item_question,from,to);
        other_adapter = new SimpleAdapter(getContext(),other_data_list, R.layout.item_question,from,to);

        gviewword.setAdapter(word_adapter);
        gviewline.setAdapter(line_adapter);
        gviewother.setAdapter(other_adapter);

        // Grid positions match subtype indexes because loadData adds subtypes in list order, so
        // position p in this grid opens plType[1].plSubType[p].
        gviewword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuestion(1,position);
            }
        });

        gviewline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuestion(2,position);
            }
        });

        gviewother.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuestion(3,position);
            }
        });

        // The image and the text of the continue and random entries call the same openQuestion, so
        // either one works as a tap target.
        ImageView im = (ImageView) mainView.findViewById(R.id.questionf_continue);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(0,Constants.TYPE0_CONTINUE);
            }
        });
        im = (ImageView) mainView.findViewById(R.id.questionf_rand);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openQuestion(0,Constants.TYPE0_ALL);
            }
        });
        TextView tv = (TextView) mainView.findViewById(R.id.questiont_continue);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(0,Constants.TYPE0_CONTINUE);
            }
        });
        tv = (TextView) mainView.findViewById(R.id.questiont_rand);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(0,Constants.TYPE0_ALL);
            }
        });


        return mainView;
    }
    /**
     * Returns without action when type or index is past the end of its list; for example, type 3
     * needs at least four entries in plType.
     */
    public void openQuestion(int type, int index) {
        if (type >= DataCentre.plType.size())
            return;
        ModelType tp = DataCentre.plType.get(type);
        if (index >= tp.plSubType.size())
            return;
        ModelSubType subTp = tp.plSubType.get(index);
        DataCentre.openQuestion(subTp,ac);
    }

    /**
     * Clears all three lists, then refills them only when plType has at least four types, because
     * types 1 to 3 are read by index; with fewer types the grids stay empty.
     */
    public void loadData() {
        word_data_list.clear();
        line_data_list.clear();
        other_data_list.clear();
        if (DataCentre.plType.size() < 4)
            return;
        for (int t = 1; t <= 3; t++)
        {
            ModelType tp = DataCentre.plType.get(t);
            int cnt = tp.plSubType.size();
            for (int i = 0; i < cnt; i++) {
                ModelSubType subs = tp.plSubType.get(i);
                Map<String, Object> item = new HashMap<>();
                item.put("text", subs.sDesc);
                item.put("id", subs.id);
                // The icon cycles through the type's icon array by i modulo its length: with three
                // icons, subtypes 0, 3 and 6 share the first icon and subtype 4 gets the second.
                if (t == 1)
                {
                    word_data_list.add(item);
                    item.put("image",DataCentre.iconword[i%DataCentre.iconword.length]);
                }
                else
                if (t == 2)
                {

                    line_data_list.add(item);
                    item.put("image",DataCentre.iconline[i%DataCentre.iconline.length]);
                }
                else
                if (t == 3)
                {
                    other_data_list.add(item);
                    item.put("image",DataCentre.iconother[i%DataCentre.iconother.length]);
                }
            }
        }

        // The adapters are null on the first call from onCreateView, so refreshing happens only
        // once they exist; later calls update the grids in place.
        if (word_adapter != null)
            word_adapter.notifyDataSetChanged();
        if (line_adapter != null)
            line_adapter.notifyDataSetChanged();
        if (other_adapter != null)
            other_adapter.notifyDataSetChanged();
    }

}
