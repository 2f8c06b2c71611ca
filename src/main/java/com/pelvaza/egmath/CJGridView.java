package com.pelvaza.egmath;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CJGridView extends GridView {


    public CJGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CJGridView(Context context) {
        super(context);
    }

    // Let the grid take its full content height so it can sit inside a scrolling parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps 2 bits for the mode, leaving 30 bits for the size. MAX_VALUE >> 2
        // (536,870,911) fits in that field and is large enough never to clip the content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
