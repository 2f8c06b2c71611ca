/*
 * Holds one question's ID, mode, owning subtype and state flags. The three-argument constructor
 * adds the question to its parent's plQuestion list.
 */
package com.pelvaza.egmath;

public class ModelQBase {

    public int nMode;          //题目模式
    public int nID=0;//问题的内部唯一ID

    public ModelSubType parent=null;            //所属的题型
    public boolean bStore=false;      //是否已经收藏
    public boolean bChecked=false;    //是否已经检查
    public boolean bHaveSelected=false;//用户是否做过本题
    public boolean bDecode=false;      //本题是否解码过
    public int nIndex=0;//问题的索引号

    public ModelQBase(){}

    public ModelQBase(int id,int mode,ModelSubType subType){
        nID=id;
        nMode=mode;
        parent=subType;
        bStore=false;
        bChecked=false;
        bHaveSelected=false;
        bDecode=false;
        // nIndex is the question's position at the time it is added; for example, a parent holding
        // 3 questions gives index 3. parent must not be null.
        nIndex=parent.plQuestion.size();
        parent.plQuestion.add(this);
    }

    //设置是否已经被批阅过
    public void setCheck(boolean b,int nScoreGet,int nScoreTotal){
        // Only a true flag forwards the score to DataCentre.checkPlan; false does nothing.
        if (b){
            DataCentre.checkPlan(this,nScoreGet,nScoreTotal);
        }
    }

    //设置是否已经收藏
    public void setStore(boolean b){
        // True adds this question to the shared DataCentre.plStore list, and false removes it.
        if (b){
            DataCentre.plStore.add(this);
        }else {
            DataCentre.plStore.remove(this);
        }
    }

    public void decodeQuestion(){}
    public void clearVal(){ }
}
