package com.pelvaza.egmath;

//课程的数据
public class ModelLesson{
    public Boolean bGroup;//是章节名
    public String sName="";//课程名称
    public String sFileName;//文件名
    public int nItemPos=0; //在列表里的位置
    public int nSection=0; //序号，即第几章
    public int nPosition=0;//在本章的第几课
    public int nIndex=0;//在课程列表中的索引
    public byte btIconType=Constants.LESSON_UNREAD;          //0未使用，1已使用，2已收藏
    public ModelSubType subType =null;   //参考的题目
    public ModelGroup unit=null;//所属单元

    public ModelLesson(String sname,ModelGroup mg){
        sName=sname;
        unit=mg;
        subType =null;
    }

    //更新本条记录为收藏状态
    public void setStore() {
        if(btIconType==Constants.LESSON_SAVE)
            btIconType=Constants.LESSON_READED;
        else
            btIconType=Constants.LESSON_SAVE;
        // The low two bits of the lesson_store byte are replaced by btIconType.
        DataCentre.lesson_store[nIndex]=(byte)((DataCentre.lesson_store[nIndex]&0xfc)|btIconType);
    }

    //设置为所用的状态
    public void setUsed(){
        // Only moves an unused lesson to used, so a stored lesson keeps its state.
        if(btIconType==Constants.LESSON_UNREAD) {
            btIconType = Constants.LESSON_READED;
            DataCentre.lesson_store[nIndex]=(byte)((DataCentre.lesson_store[nIndex]&0xfc)|btIconType);
        }
    }

    public void refreshImageHead(Boolean bFlag){
    }
}
