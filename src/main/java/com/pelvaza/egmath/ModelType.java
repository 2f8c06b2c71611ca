/*
 * A model type owns an ordered list of subtypes and a parallel list of CourseBean objects built
 * from them, and passes question loading on to its first subtype.
 */
package com.pelvaza.egmath;

import com.pelvaza.egmath.metro.CourseBean;

import java.util.ArrayList;

public class ModelType {
    public ArrayList<ModelSubType> plSubType;
    public String sDesc;
    public String sQNum;
    public String sTable;
    public String sUnit;
    public int id;
    public ArrayList<CourseBean> courseBeans;

    public ModelType(int id, String desc, String table, String qnum) {
        this.id = id;
        sDesc = desc;
        sTable = table;
        sQNum = qnum;
        plSubType = new ArrayList();
        courseBeans = new ArrayList();
    }

    /**
     * plSubType and courseBeans must keep the same length and order, so both are always changed
     * together at the same index.
     */
    public void AddSubType(ModelSubType subType) {
        plSubType.add(subType);
        courseBeans.add(new CourseBean(subType));
    }

    public void RemoveSubType(int pos) {
        plSubType.remove(pos);
        courseBeans.remove(pos);
    }

    public int loadNewQuestion(int num, ArrayList<ModelQBase> plQ) {
        // Type 0 returns no questions, and so does a type with no subtypes; otherwise the first
        // subtype decides.
        if (this.id == 0) return (0);
        if (this.plSubType.size() == 0) return (0);
        return this.plSubType.get(0).loadNewQuestion(num, plQ);
    }
}
