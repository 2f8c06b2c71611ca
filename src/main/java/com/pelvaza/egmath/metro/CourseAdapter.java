/*
 * Binds a list of CourseBean tiles to recycled item_metro views and, on a tap, routes the tile's
 * ModelSubType through openQuestion. Model type 0 holds fixed menu entries (database selection,
 * help page, plan setup, continue). Any other choice is recorded in DataCentre's
 * nOldChoiceType/nOldChoiceSubType, which the continue entry later reads back. After that,
 * DataCentre.setCurSubType selects the questions; if it fails, a message is chosen for the case.
 * Otherwise the next question is fetched and the activity matching its mode is started.
 */
package com.pelvaza.egmath.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaza.egmath.Constants;
import com.pelvaza.egmath.DBSelActivity;
import com.pelvaza.egmath.DataCentre;
import com.pelvaza.egmath.ModelPlan;
import com.pelvaza.egmath.ModelSubType;
import com.pelvaza.egmath.ModelType;
import com.pelvaza.egmath.MyTool;
import com.pelvaza.egmath.PlanActivity;
import com.pelvaza.egmath.QFillActivity;
import com.pelvaza.egmath.QMSelActivity;
import com.pelvaza.egmath.QReadActivity;
import com.pelvaza.egmath.R;
import com.pelvaza.egmath.WebViewActivity;
import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import java.util.List;

/**
 * 科目适配器
 */
public class CourseAdapter extends BaseAdapter {
    private List<CourseBean> courseBeans;
    private Activity context;

    /**
     * The list is kept by reference, so changes to it show up on the next getCount/getView.
     */
    public CourseAdapter(List<CourseBean> courseBeans, Activity context) {
        this.courseBeans = courseBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return courseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return courseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final CourseBean courseBean = courseBeans.get(position);
        LayoutInflater l= context.getLayoutInflater();
        //代码中使用的 getLayoutInflater() 方法来获取默认的LayoutInflater对象。
        ViewHolder viewHolder = null;
        // A new view is inflated only when there is no recycled one; its child views are found
        // once and cached in a ViewHolder tag.
        if (view == null) {
            view = l.inflate(R.layout.item_metro, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            viewHolder.rl= view.findViewById(R.id.rl);
            Log.i("getView","+++++:list"+position+",width"+viewHolder.rl.getLayoutParams().width);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Icon and label are written only for a nonzero image resource; with 0, whatever the view
        // already shows is left as is, while the background is always set.
        if (courseBean.getImageView()!=0) {
            viewHolder.imageView.setBackgroundResource(courseBean.getImageView());
            viewHolder.textView.setText(courseBean.getFunctionName());
        }
        viewHolder.rl.setBackgroundResource(courseBean.getBackgroundColor());

        view.setPadding(2,2,2,2);

        //设置按钮的点击监听
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(courseBean.mySubType);
            }
        });
        return view;
    }
    public class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public LinearLayout rl;
    }
    /**
     * Routes a tapped subtype. Menu entries start their screen and return; other entries fall
     * through to load and open the next question.
     */
    public void openQuestion(ModelSubType msubType) {
        Intent intent ;
        ModelSubType subType=null;
        if(msubType.nModelType==0){
            if(msubType.id==Constants.TYPE0_DBSEL) {
                intent = new Intent();
                intent.setClass(context, DBSelActivity.class);
                context.startActivity(intent);
                return;
            }else
            if(msubType.id==Constants.TYPE0_HELP) {
                intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                Bundle bd = new Bundle();
                bd.putString("uri", "file:///android_asset/readme.html");
                bd.putString("from", "MainActivity");
                intent.putExtras(bd);
                context.startActivity(intent);
                return;
            }else if(msubType.id==Constants.TYPE0_PLANSET) {
                intent = new Intent();
                intent.setClass(context, PlanActivity.class);
                context.startActivity(intent);
                return;
            }else if(msubType.id==Constants.TYPE0_CONTINUE) {
                // The saved indices are range-checked against plType and that type's plSubType
                // list; any out-of-range value leaves subType null, which produces the
                // cannot-continue message below.
                int nsize= DataCentre.plType.size();
                if(DataCentre.nOldChoiceType>=0&&DataCentre.nOldChoiceSubType>=0
                        &&DataCentre.nOldChoiceType<nsize){
                    ModelType modelType=DataCentre.plType.get(DataCentre.nOldChoiceType);
                    if(DataCentre.nOldChoiceSubType<modelType.plSubType.size()) {
                        subType = modelType.plSubType.get(DataCentre.nOldChoiceSubType);
                    }
                }
                // Continue may not resolve to a menu entry that only opens a screen, so such a
                // saved choice counts as nothing to continue.
                if(subType!=null&&subType.nModelType==0){//不允许重复
                    if(subType.id==Constants.TYPE0_DBSEL||subType.id==Constants.TYPE0_HELP||subType.id==Constants.TYPE0_PLANSET) {
                        subType=null;
                    }
                }
                if(subType==null){
                    MyTool.showMessage(context,"提示","无法继续上次操作！",false);
                    return;
                }
            }else{
                // The saved id is later used as an index into plSubType by the continue branch.
                DataCentre.nOldChoiceType = msubType.nModelType;
                DataCentre.nOldChoiceSubType = msubType.id;
                subType=msubType;
            }
        }else{
            DataCentre.nOldChoiceType = msubType.nModelType;
            DataCentre.nOldChoiceSubType = msubType.id;
            subType=msubType;
        }
        // When the subtype cannot be set, a message is picked by case and nothing is opened.
        if(!DataCentre.setCurSubType(subType)){//类型失败可能已经完成
            if(subType!=null&&subType.nModelType!=0){
                final SweetAlertDialog pDialog =new SweetAlertDialog(context
                        , SweetAlertDialog.NORMAL_TYPE,false);
                pDialog.setTitleText("提示")
                        .setContentText("该类型的题目都已做完！\n是否清除记录，重新开始？")
                        .setConfirmText("确定")
                        .setCancelText("取消");
                // The subtype travels on the dialog; confirming clears its checked marks and calls
                // openQuestion again with it.
                pDialog.object=subType;
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sw) {
                        sw.dismiss();
                        ModelSubType msub=(ModelSubType)sw.object;
                        if(msub!=null){
                            msub.clearChecked();
                            openQuestion(msub);
                        }
                    }
                });
                pDialog.show();
            }else if(subType!=null&&subType.id>=Constants.TYPE0_DEF_NUM){
                ModelPlan modelPlan=DataCentre.plPlan.get(subType.id-Constants.TYPE0_DEF_NUM);
                if(modelPlan.plItem.size()==0){
                    MyTool.showMessage(context,"提示","该任务尚未制定内容！\n请点击左上角修订按钮进入任务制定。",false);
                }else{
                    // An empty plan, too few remaining questions, and a finished plan each give a
                    // different message.
                    if(modelPlan.checkHaveLeft()) MyTool.showMessage(context,"提示","某些类型题目已不够组成该任务！\n请复位题目或更换题库",false);
                    else
                        MyTool.showMessage(context,"提示",modelPlan.des[modelPlan.nType]+"已完成！",false);
                }
            }else {
                if(subType!=null&&subType.id==Constants.TYPE0_TODAY){
                    MyTool.showMessage(context,"提示","今日尚无错题！",false);
                }else if(subType!=null&&subType.id==Constants.TYPE0_LASTTIME){
                    MyTool.showMessage(context,"提示","上次无错题！",false);
                }else if(subType!=null&&subType.id==Constants.TYPE0_FAVORITE){
                    MyTool.showMessage(context,"提示","您尚未收藏题目！",false);
                }else {
                    MyTool.showMessage(context, "提示", "恭喜！题目均已做完！\n请选择其他题库或进入具体模块清除！", false);
                }
            }
            return;
        }
        // Only a continue outside test mode calls addLastQuestion, and it does so before
        // getNxtQuestion.
        if(msubType.nModelType==0&&msubType.id==Constants.TYPE0_CONTINUE&&!DataCentre.isTestMode()){
            DataCentre.addLastQuestion();
        }
        if(!DataCentre.getNxtQuestion()){
            MyTool.showMessage(context,"提示","该类型的题目都已做完！",false);
            return;
        }
        // Even after a successful fetch, no screen opens without a current question.
        if(DataCentre.curQuestion==null){
            return ;
        }
        intent=null;
        // The question mode selects the screen; any other mode leaves intent null and nothing
        // starts.
        if(DataCentre.curQuestion.nMode==Constants.QUESTION_SEL){//单选
            intent = new Intent(context, QMSelActivity.class);
        }else if(DataCentre.curQuestion.nMode==Constants.QUESTION_READ){//阅读
            intent = new Intent(context, QReadActivity.class);
        }else if(DataCentre.curQuestion.nMode==Constants.QUESTION_FILL){//填写
            intent = new Intent(context, QFillActivity.class);
        }
        if(intent!=null) context.startActivity(intent);
    }
}
