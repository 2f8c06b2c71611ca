/*
 * Shows the units in DataCentre as a collapsible list of section headers, each with its own lesson
 * adapter, and lets the user open a lesson or search lessons by name. loadData builds one
 * LessonGroupAdapter with one LessonAdapter per unit. Each ModelGroup's m_bShow flag holds whether
 * it is open, so a rebuilt list keeps that state. calItemPos turns the open state into flat row
 * positions stored on units and lessons. searchOver needs those positions to scroll to a found
 * lesson, the saved last lesson, or the lesson just opened. The search runs off the main thread
 * and calls searchOver when it finishes.
 */
package com.pelvaza.egmath.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.DataCentre;
import com.pelvaza.egmath.LessonViewActivity;
import com.pelvaza.egmath.ModelGroup;
import com.pelvaza.egmath.ModelLesson;
import com.pelvaza.egmath.R;
import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

public class LessonFragment extends Fragment {

    /**
     * Host activity, set by newInstance or taken in onCreateView; it is the context for the
     * progress dialog and the source of the lesson Intent.
     */
    private Activity ac;
    private ListView mListView = null;
    private LessonGroupAdapter mAdapter = null;
    /**
     * Inflated once and cached, so a second onCreateView returns it with the listeners and adapter
     * from the first setup still in place.
     */
    private View mainView = null;
    private EditText edit = null;
    /**
     * Last text submitted from the search box; empty text makes searchLesson return without
     * searching.
     */
    private String sSearchText = "";
    /**
     * Lesson for searchOver to scroll to; set by a search, by the saved last position in loadData,
     * or by refresh.
     */
    private ModelLesson searchLesson = null;

    public static LessonFragment newInstance(Activity ac) {
        LessonFragment fragment = new LessonFragment();
        fragment.ac = ac;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment that the system rebuilds skips newInstance, so it takes its activity here.
        if(ac==null) ac=getActivity();
        if(mainView!=null) return mainView;
        mainView =  inflater.inflate(R.layout.fragment_lesson, container,false);
        mListView =  mainView.findViewById(R.id.lesson_list);
        edit =  mainView.findViewById(R.id.lesson_search_edit);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is also accepted, which covers editors that report no
                // specific action; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED )
                {
                    sSearchText = v.getText().toString();
                    searchLesson();
                    return true;
                }
                return false;
            }
        });
        loadData();
        return mainView;
    }

    public void loadData(){
        // Header views are bound by setItemHeadView, where the header position is used as the unit
        // index.
        mAdapter = new LessonGroupAdapter(getContext(),R.layout.lesson_item_group) {
            @Override
            protected void convertTitleView(ViewHolder holder, int position) {
                setItemHeadView(holder,position);
            }
        };

        int nCount = DataCentre.units.size();
        for(int i=0;i<nCount;i++){
            ModelGroup unit = DataCentre.units.get(i);
            // Child adapters are added in the same order as DataCentre.units, so a section index
            // equals the unit index that onTitleClick and setItemHeadView look up.
            unit.mAdapter = new LessonAdapter<ModelLesson>(getContext(),R.layout.lesson_item,unit.lessons) {
                @Override
                public void convert(ViewHolder holder, ModelLesson lesson) {
                    setItemView(holder,lesson);
                }
            };
            // nSection lets searchOver expand the right section starting from a lesson.
            unit.nSection = i;
            mAdapter.addCategory(unit.mAdapter);
            // Applies the unit's stored m_bShow, so a rebuilt list keeps which units were open.
            unit.mAdapter.setExpand(unit.m_bShow);
            unit.mAdapter.unit = unit;
        }

        mOnItemClickListener.setAdapter(mAdapter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        //刷新上次进度
        if(DataCentre.nLastLessonUnit>=0&&DataCentre.nLastLessonUnit<DataCentre.units.size()){
            ModelGroup unit = DataCentre.units.get(DataCentre.nLastLessonUnit);
            // Both saved indices are range-checked. A value of -1, or one past the end such as
            // nLastLesson 5 in a unit of 5 lessons, leaves the list unscrolled.
            if(DataCentre.nLastLesson>=0&&DataCentre.nLastLesson<unit.lessons.size()){
                searchLesson = unit.lessons.get(DataCentre.nLastLesson);
                searchOver();
            }
        }
    }

    private LessonGroupAdapter.CategoryListClickListener mOnItemClickListener = new LessonGroupAdapter.CategoryListClickListener(){
        public void onItemClick(AdapterView<?> adapterView, View v, int section, int position){

        }
        // Keeps three things in step: the model flag, the arrow image (if a header has been
        // bound), and the adapter's expand state. Positions are then recomputed because every row
        // after this unit shifts.
        public void onTitleClick(AdapterView<?> adapterView, View headView, int section){
            ModelGroup unit = DataCentre.units.get(section);
            if(mAdapter.isExpand(section)){
                unit.m_bShow = false;
                if(unit.imUpDown!=null) unit.imUpDown.setImageResource(R.drawable.down);
                mAdapter.setExpand(section,false);
            }
            else {
                unit.m_bShow = true;
                if(unit.imUpDown!=null) unit.imUpDown.setImageResource(R.drawable.up);
                mAdapter.setExpand(section,true);
            }
            calItemPos();
        }
    };

    private void setItemHeadView(ViewHolder holder,int position) {
        ModelGroup unit = DataCentre.units.get(position);
        holder.setText(R.id.lesson_item_group_name,unit.sUnitName);
        // Keeps this header's arrow so onTitleClick and searchOver can flip it without rebinding;
        // it stays null until the header has been bound once.
        unit.imUpDown = (ImageView) holder.getView(R.id.lesson_item_group_imupdown);
        holder.setImageResource(R.id.lesson_item_group_imt,unit.nIcon);
        if(unit.m_bShow)
            holder.setImageResource(R.id.lesson_item_group_imupdown,R.drawable.up);
        else
            holder.setImageResource(R.id.lesson_item_group_imupdown,R.drawable.down);
    }

    /**
     * Redraws the rows, then scrolls once to DataCentre.curlesson, the lesson last opened from a
     * row. The field is then cleared so a later refresh does not scroll again.
     */
    public void refresh(){
        mAdapter.notifyDataSetChanged();
        if(DataCentre.curlesson!=null) {
            searchLesson = DataCentre.curlesson;
            searchOver();
            DataCentre.curlesson = null;
        }
    }

    /**
     * The icon follows btIconType: unread, read, or any other value drawn as stored.
     */
    private void setItemView(final ViewHolder holder, ModelLesson word) {
        View view = holder.getConvertView();
        holder.word = word;
        int nType = word.btIconType;
        if(nType==Constants.LESSON_UNREAD)
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.libra);
        else if(nType==Constants.LESSON_READED)
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.libra_selected);
        else
            holder.setImageResource(R.id.lesson_item_imt,R.drawable.btn_stored);
        // The lesson is read from the row's tag rather than the word parameter, so a recycled row
        // opens the lesson it shows now. setUsed and curlesson are set before LessonViewActivity
        // starts, which lets refresh scroll back to that lesson.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder vh = (ViewHolder) view.getTag();
                ModelLesson word = vh.word;
                Intent intent = new Intent();
                word.setUsed();
                DataCentre.curlesson = word;
                intent.setClass(ac,LessonViewActivity.class);
                intent.putExtra("from","MainActivity");
                startActivity(intent);
            }
        });
        holder.setText(R.id.lesson_item_name,word.sName);
    }

    /**
     * Gives each header and each lesson of an open unit its row index in the flat list; lessons of
     * closed units keep their old nItemPos. Example: open unit A with 2 lessons, then unit B,
     * gives A=0, lessons 1 and 2, B=3.
     */
    public void calItemPos(){
        int nCount = DataCentre.units.size();
        int nIndex = 0;
        ModelGroup unit;
        for(int i=0;i<nCount;i++){
            unit = DataCentre.units.get(i);
            unit.nItemPos = nIndex;
            nIndex++;
            if(unit.m_bShow){
                int nSCount = unit.lessons.size();
                for(int j=0;j<nSCount;j++){
                    unit.lessons.get(j).nItemPos = nIndex;
                    nIndex++;
                }
            }
        }
    }

    private void searchLesson() {
        // Empty input does nothing, and the keyboard stays open.
        if(sSearchText.equals("")) return;
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 强制隐藏Android输入法窗口
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
        }
        // The scan runs in doInBackground while a progress dialog with no cancel button is shown;
        // onPostExecute dismisses it and scrolls on the UI thread.
        AsyncTask<Void,Object,Void> task = new AsyncTask<Void, Object, Void>() {
            // 5: progress dialog type
            SweetAlertDialog dialog = new SweetAlertDialog(ac, SweetAlertDialog.PROGRESS_TYPE, false);
            @Override
            protected void onPreExecute() {
                dialog.setTitleText("搜索中...,请稍侯！");
                dialog.hideCancelBtn();
                dialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dialog.dismiss();
                super.onPostExecute(aVoid);
                searchOver();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                doSearch(sSearchText);
                return null;
            }
        };
        task.execute();
    }

    /**
     * Finds the first lesson, in unit order and then lesson order, whose name contains the text as
     * a case-sensitive substring. searchLesson stays null when nothing matches, and searchOver
     * then does nothing.
     */
    private void doSearch(String sSearchText){
        searchLesson = null;
        ModelLesson lesson;
        ModelGroup unit;
        int nCount = DataCentre.units.size();
        for(int i=0;i<nCount;i++){
            unit = DataCentre.units.get(i);
            int nSCount = unit.lessons.size();
            for(int j=0;j<nSCount;j++){
                lesson = unit.lessons.get(j);
                if(lesson.sName.contains(sSearchText)){
                    searchLesson = lesson;
                    break;
                }
            }
            // Also leaves the unit loop, since the inner break only leaves the lesson loop.
            if(searchLesson!=null) break;
        }
    }

    private void searchOver(){
        if(searchLesson==null){
            return ;
        }
        // A lesson in a closed unit has no current row, so its unit is opened and positions are
        // recomputed before nItemPos is read.
        if(!searchLesson.unit.m_bShow){
            searchLesson.unit.m_bShow = true;
            if(searchLesson.unit.imUpDown!=null) searchLesson.unit.imUpDown.setImageResource(R.drawable.up);
            mAdapter.setExpand(searchLesson.unit.nSection,true);
            calItemPos();
        }
        // setSelection jumps straight to the row; the posted smooth scroll runs later on the UI
        // thread, after the expand and adapter changes have been handled.
        mListView.setSelection(searchLesson.nItemPos);
        mListView.post(new Runnable(){
            @Override
            public void run() {
                mListView.smoothScrollToPosition(searchLesson.nItemPos);
            }
        });
    }
}
