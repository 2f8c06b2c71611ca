package com.pelvaza.egmath.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Sections in the order they are added: each a header row, followed by the rows of its
 * LessonAdapter while that section is expanded. This is the order LessonFragment.calItemPos counts.
 */
public class LessonGroupAdapter extends BaseAdapter {
    private Context mContext;
    private int mHeadLayoutId;
    private ArrayList<LessonAdapter> plCategory = new ArrayList<>();

    public LessonGroupAdapter(Context context, int headLayoutId) {
        mContext = context;
        mHeadLayoutId = headLayoutId;
    }

    protected void convertTitleView(ViewHolder holder, int position) {
    }

    public void addCategory(LessonAdapter adapter) {
        plCategory.add(adapter);
    }

    public boolean isExpand(int section) {
        return plCategory.get(section).isExpand();
    }

    public void setExpand(int section, boolean bExpand) {
        plCategory.get(section).setExpand(bExpand);
        notifyDataSetChanged();
    }

    /**
     * The section of a flat position and the row in it, -1 for the header row.
     */
    private int[] locate(int position) {
        for (int i = 0, n = plCategory.size(); i < n; i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            --position;
            LessonAdapter adapter = plCategory.get(i);
            int size = adapter.isExpand() ? adapter.getCount() : 0;
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (LessonAdapter adapter : plCategory) {
            count += 1 + (adapter.isExpand() ? adapter.getCount() : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? plCategory.get(at[0]).unit : plCategory.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            return plCategory.get(at[0]).getView(at[1], convertView, parent);
        }
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mHeadLayoutId, position);
        convertTitleView(holder, at[0]);
        return holder.getConvertView();
    }

    /**
     * Turns a click on a flat position into a header click or an item click of a section.
     */
    public static abstract class CategoryListClickListener implements AdapterView.OnItemClickListener {
        private LessonGroupAdapter mAdapter;

        public void setAdapter(LessonGroupAdapter adapter) {
            mAdapter = adapter;
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View v, int section, int position);

        public abstract void onTitleClick(AdapterView<?> adapterView, View headView, int section);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int[] at = mAdapter.locate(position);
            if (at == null) {
                return;
            }
            if (at[1] < 0) {
                onTitleClick(parent, view, at[0]);
            } else {
                onItemClick(parent, view, at[0], at[1]);
            }
        }
    }
}
