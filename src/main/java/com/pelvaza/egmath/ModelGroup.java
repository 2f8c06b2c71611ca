package com.pelvaza.egmath;

import android.widget.ImageView;

import com.pelvaza.egmath.fragment.LessonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit (chapter) in the lesson list. Its lesson list starts empty, never null.
 */
public class ModelGroup {
    public ModelGroup(String sName){
        lessons=new ArrayList<ModelLesson>();
        this.sUnitName=sName;
    }
     //Data of unit
     public String sUnitName="";//课程分组名称
     public int    nIcon;//默认打开时的图片ID
     public ImageView imUpDown=null;
     public Boolean   m_bShow=false;//缺省显示状态

     public int    nItemPos=0; //在列表里的位置
     public int    nSection=0; //序号，即第几章
     public LessonAdapter mAdapter =null;//目录里的辅助器
     //course items in one unit
     public List<ModelLesson> lessons=null;//课程列表
 }
