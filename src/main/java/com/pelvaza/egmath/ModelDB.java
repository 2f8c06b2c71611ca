/*
 * Describes one database file by name, description and state flags; the constructor marks the file
 * as owned only when its name is listed in dbNoMoney.
 */
package com.pelvaza.egmath;

public class ModelDB {

    //在这些列表中的数据库，都不需要钱即可使用
    public static String[] dbNoMoney={
            "mima.db",
            "high_en.db"
    };

    public String sDesc="";//说明
    public String sName="";//文件名
    public String sInf="";//附加说明信息
    public boolean bNeedDown=false;// 本地无文件，执行下载
    public boolean bInner=false;//是否是本地数据库
    public boolean bOwn=false;//是否拥有(针对网络下载)
    public String sDftPlan;//缺省计划
    public boolean bSelected=false;//是否被选中

    public ModelDB(String name, String sDesc, String sInf, boolean bDownload){
        this.sDesc =sDesc;
        this.sName =name;
        bNeedDown=bDownload;
        bOwn=false;//这里的缺省值设置为是他人的
        // The match is exact and case-sensitive; for example, "mima.db" is owned, while any other
        // name starts as not owned.
        for(int i = 0; i< dbNoMoney.length; i++){
            if (sName.equals(dbNoMoney[i])) {
                bOwn=true;
                break;
            }
        }
        this.sInf =sInf;
    }
}
