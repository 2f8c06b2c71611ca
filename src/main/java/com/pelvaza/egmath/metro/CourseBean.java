package com.pelvaza.egmath.metro;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.ModelSubType;

/**
 * One tile of CourseAdapter: a subtype with its icon and colour from Constants.IMAGE and COLOR.
 */
public class CourseBean {
    public ModelSubType mySubType;

    public CourseBean(ModelSubType subType) {
        mySubType = subType;
    }

    public int getImageView() {
        return Constants.IMAGE[mySubType.nIcon];
    }

    public String getFunctionName() {
        return mySubType.sDesc;
    }

    public int getBackgroundColor() {
        return Constants.COLOR[mySubType.nColor];
    }
}
