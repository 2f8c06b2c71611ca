/*
 * Shows a personal page with three shortcut rows that open fixed question sets, plus a collapsible
 * list of saved lessons. onCreateView builds the view once and caches it in mainView. It wires the
 * shortcuts to openQuestion and fills the list through loadData, which scans every lesson in
 * DataCentre.units. Tapping a listed lesson shares the whole filtered list through
 * DataCentre.plTmpLeson and starts LessonViewActivity at that row's position.
 */
package com.pelvaza.egmath.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.DataCentre;
import com.pelvaza.egmath.LessonViewActivity;
import com.pelvaza.egmath.ModelGroup;
import com.pelvaza.egmath.ModelLesson;
import com.pelvaza.egmath.ModelType;
import com.pelvaza.egmath.R;

import java.util.ArrayList;
import java.util.List;

public class PersonFragment extends Fragment {
    private Activity ac;
    /**
     * Cached root view; once set, later onCreateView calls return it unchanged, so listeners and
     * the adapter are wired only once.
     */
    private View mainView = null;
    private ImageView imList;
    private ListView mListView;
    private LessonAdapter mAdapter = null;
    private List<ModelLesson> dataList;
    /**
     * Whether the lesson list is shown; it starts expanded, and the arrow icon follows it: up
     * while shown, down while hidden.
     */
    private boolean bExpand = true;

    /**
     * ac is set here, or from the host activity when the system rebuilds the fragment.
     */
    public static PersonFragment newInstance(Activity ac)
    {
        PersonFragment fragment = new PersonFragment();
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
        mainView = inflater.inflate(R.layout.fragment_person,container,false);

        if (dataList != null)
            return mainView;
        mListView = (ListView) mainView.findViewById(R.id.person_list);

        // Each of the three shortcut rows opens one fixed subtype of the first question type,
        // using a TYPE0_ constant as the index.
        LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.person_today);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(Constants.TYPE0_TODAY);
            }
        });

        ll = (LinearLayout) mainView.findViewById(R.id.person_lastday);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(Constants.TYPE0_LASTTIME);
            }
        });

        ll = (LinearLayout) mainView.findViewById(R.id.person_question);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(Constants.TYPE0_FAVORITE);
            }
        });

        // Sets the arrow from the current state so it already matches before the first toggle.
        imList = (ImageView) mainView.findViewById(R.id.person_listim);
        if (bExpand)
            imList.setImageResource(R.drawable.up);
        else
            imList.setImageResource(R.drawable.down);

        ll = (LinearLayout) mainView.findViewById(R.id.person_lesson);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and shows or hides the list; GONE also drops the list from the
                // layout, unlike INVISIBLE.
                bExpand = !bExpand;
                if (bExpand)
                {
                    imList.setImageResource(R.drawable.up);
                    mListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    imList.setImageResource(R.drawable.down);
                    mListView.setVisibility(View.GONE);
                }
            }
        });


        // The adapter holds this same list object, so loadData refills it in place and then only
        // needs notifyDataSetChanged.
        dataList = new ArrayList<>();
        mAdapter = new LessonAdapter<ModelLesson>(getContext(), R.layout.lesson_item, dataList){
            @Override
            public void convert(ViewHolder holder, ModelLesson lesson) {
                setItemView(holder, lesson);
            }

        };

        mListView.setAdapter(mAdapter);

        // Runs after the adapter is created, because loadData calls notifyDataSetChanged on it.
        loadData();
        return mainView;
    }

    /**
     * Opens the subtype at this index in DataCentre.plType[0]. It does nothing when there are no
     * types or the index is past the end, for example index 2 with only two subtypes.
     */
    private void openQuestion(int index)
    {
        if (DataCentre.plType.size() <= 0)
            return;
        ModelType tp = DataCentre.plType.get(0);
        if (index >= tp.plSubType.size())
            return;
        DataCentre.openQuestion(tp.plSubType.get(index),ac);
    }

    /**
     * Rebuilds the list with every lesson whose btIconType equals LESSON_SAVE, keeping unit order
     * and lesson order within each unit. It must run only after onCreateView has created dataList
     * and mAdapter, or it throws NullPointerException.
     */
    public void loadData()
    {
        dataList.clear();
        int cnt = DataCentre.units.size();
        for (int i = 0; i < cnt; i++)
        {
            ModelGroup g = DataCentre.units.get(i);
            int lessCnt = g.lessons.size();
            for (int l = 0; l < lessCnt; l++)
            {
                ModelLesson lson = g.lessons.get(l);
                if (lson.btIconType == Constants.LESSON_SAVE)
                    dataList.add(lson);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one row: stores the lesson on the holder, picks the icon from btIconType (unread,
     * read, or any other value) and sets the lesson name.
     */
    private void setItemView(ViewHolder holder, ModelLesson lessonWord) {
        View itemV = holder.getConvertView();
        holder.word = lessonWord;
        if (lessonWord.btIconType == Constants.LESSON_UNREAD)
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.libra);
        else
        if (lessonWord.btIconType == Constants.LESSON_READED)
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.libra_selected);
        else
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.btn_stored);
        itemV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the row view's tag to be its ViewHolder; the position is read
                // at click time.
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.getPosition();
                Intent intent = new Intent();
                intent.setClass(ac, LessonViewActivity.class);
                // Hands over the same list object, not a copy, so a later loadData that clears and
                // refills dataList also changes what the lesson screen reads; pos indexes into it.
                DataCentre.plTmpLeson = dataList;
                intent.putExtra("pos",pos);
                intent.putExtra("from","MainActivity");
                startActivity(intent);
            }
        });
        holder.setText(R.id.lesson_item_name, lessonWord.sName);
    }
}
