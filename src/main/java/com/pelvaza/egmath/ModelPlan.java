/*
 * Describes a daily, weekly or test plan made of items, each with a count and how many of those
 * remain. checkHaveLeft reports whether any item still has some left, refresh builds the sInf
 * summary from the first item, and getThisScore gives the score as a whole percentage.
 */
package com.pelvaza.egmath;

import java.util.ArrayList;

public class ModelPlan {

    //计划类型
    public static final byte TYPE_DAY =0;//每天计划
    public static final byte TYPE_WEEK =1;//每周计划
    public static final byte TYPE_NORMAL =2;//测试计划
    public class ModelPlanItem{
        public byte nType;
        public byte nSubType;
        public int  nNum;
        public int  nLeft;
        public int  nScore;
        public boolean bSelected;
        public ModelPlanItem(byte t,byte sub,int n,int s){
            nType =t;
            nSubType=sub;
            nNum =n;
            nLeft =nNum;
            nScore=s;
            bSelected=false;
        }
    }

    public int nScoreTotal;//最高得分位多少分
    public int nScoreGet;//当前的得分

    public int nTimeLimit;//该计划限制的时长，以秒为单位，默认值为2400=40分钟

    public String sName="";
    public String sInf;
    public boolean bSelected=false;
    public byte nType=TYPE_DAY;//缺省是每天一次的
    public ArrayList<ModelPlanItem> plItem;
    /**
     * Indexed by nType, so nType must be 0, 1 or 2.
     */
    public final String[] des={"每日","每周","测试"};

    public ModelPlan(String s, byte type){
        sName=s;
        nType=type;
        plItem=new ArrayList<ModelPlanItem>();
        nTimeLimit=2400;
    }

    //检查是否还有剩余
    public boolean checkHaveLeft(){
        int nNum = plItem.size();
        for (int i=0;i< nNum;i++){
            if (plItem.get(i).nLeft>0)
                return true;
        }
        return false;
    }

    //获取当前记录的分数
    public String getThisScore(){
        // Truncates the percentage: 45 of 60 gives "75", and 2 of 3 gives "66". With nScoreTotal 0
        // the division gives NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        double v= (float) nScoreGet *100.0/(float) nScoreTotal;
        return String.valueOf((int)v);
    }

    //刷新自己的说明字段
    public void refresh(){
        int nNum = plItem.size();
        String s=des[nType];

        //仅第一条添加说明
        if (nNum > 0) {
            ModelPlanItem q = plItem.get(0);
            String e=String.valueOf(q.nNum);
            // Item type 0 means random questions. Any other type is looked up in
            // DataCentre.plType, and subtype 0 uses the whole type's description.
            if (q.nType ==0){
                s=s+";"+"随机模块："+e+"题";
            }else {
                ModelType mt = DataCentre.plType.get(q.nType);
                if (q.nSubType ==0)
                    s = s + ";" + mt.sDesc + ":" + e + mt.sUnit;
                else
                    s = s + ";" + mt.plSubType.get(q.nSubType).sDesc + ":" + e + mt.sUnit;
            }
        }

        // Only the first item is described; "  ..." marks that more items follow.
        if (nNum>1)
            sInf=s+"  ...";
        else
            sInf=s;
    }

    //添加一个下挂项目
    public ModelPlanItem addPlanItem(byte type,byte subType,int num,int score){
        ModelPlanItem mpi=new ModelPlanItem(type,subType,num,score);
        plItem.add(mpi);
        return mpi;
    }
}
