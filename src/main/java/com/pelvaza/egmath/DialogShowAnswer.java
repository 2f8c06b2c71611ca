/*
 * Lists the answers of each sub-question of a reading or fill question, and tapping a row shows
 * that sub-question's detail text in a long toast. The adapter and the row handler both read
 * plSubQuestion from the same question, so a row position points to the same sub-question in both.
 * The cancel button closes the dialog with animation through clicked.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

public class DialogShowAnswer extends DialogBase {

    Activity curCnt;
    /**
     * One toast is reused for every row tap, so a new tap replaces the current toast's text
     * instead of queuing another toast.
     */
    Toast curToast=null;
    ModelQBase question;

    public DialogShowAnswer(Activity context,ModelQBase _question) {
        super(context);
        curCnt=context;
        question=_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_showanswer);

        ((Button) findViewById(R.id.dialog_showa_cancel)).setOnClickListener(this);
        AdapterShowAnswer adapter;
        if (question.nMode==Constants.QUESTION_READ) {
            ModelQRead qr=(ModelQRead)question;
            adapter=new AdapterShowAnswer(curCnt,R.layout.item_showanswer,
                    qr.plSubQuestion,qr.nMode);
        } else if (question.nMode==Constants.QUESTION_FILL) {
            ModelQFill qf=(ModelQFill) question;
            adapter=new AdapterShowAnswer(curCnt,R.layout.item_showanswer,
                    qf.plSubQuestion,qf.nMode);
        } else {
            // For any other mode the list gets no adapter, and neither the row handler nor the
            // hint toast is set up. The cancel button still works because it is wired above.
            return;
        }

        ListView lv=(ListView)findViewById(R.id.dialog_showa_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ModelQSub q;
                if (question.nMode==Constants.QUESTION_READ) {
                    q=((ModelQRead)question).plSubQuestion.get(position);
                } else if (question.nMode==Constants.QUESTION_FILL) {
                    q=((ModelQFill)question).plSubQuestion.get(position);
                } else {
                    return;
                }
                if (curToast==null) {
                    curToast= Toast.makeText(curCnt,q.sDetail, Toast.LENGTH_LONG);
                } else {
                    curToast.setText(q.sDetail);
                    curToast.setDuration(Toast.LENGTH_LONG);
                }
                curToast.show();
            }
        });
        Toast.makeText(curCnt, "点击每项答案可以显示每题的详细解析", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void clicked(View v) {
        dismissWithAnimation();
    }
}
