package com.pelvaza.egmath.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvaza.egmath.ModelGroup;

import java.util.List;

/**
 * Rows of one list of items, each bound by convert. On its own it shows every row; inside a
 * LessonGroupAdapter its rows show only while it is expanded.
 */
public abstract class LessonAdapter<T> extends BaseAdapter {
    private Context mContext;
    private int mLayoutId;
    private List<T> mDatas;
    private boolean bExpand = false;
    public ModelGroup unit;

    public LessonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder holder, T item);

    public void setExpand(boolean bExpand) {
        this.bExpand = bExpand;
    }

    boolean isExpand() {
        return bExpand;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
