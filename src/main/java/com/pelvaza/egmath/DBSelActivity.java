package com.pelvaza.egmath;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.util.Map;

/**
 * Lists the question banks. Tapping an owned bank switches to it, fetching its file first when it
 * must be downloaded; a bank not owned is bought through DialogBuy. On opening, the list of banks
 * is refreshed from the cloud.
 */
public class DBSelActivity extends TaskNotifyActivity {
    private AdapterDBSel adapter;
    /**
     * The bank whose file is being fetched; null while the bank list itself is fetched.
     */
    private ModelDB downDB = null;
    private ModelDB payDB = null;

    private Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != Constants.ZFB_SDK_PAY_FLAG) {
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            // 9000 is the payment client's code for a completed payment.
            if ("9000".equals(result.get("resultStatus"))) {
                payDB.bOwn = true;
                DataCentre.saveBuyInfo(payDB);
                adapter.notifyDataSetChanged();
                MyTool.showMessage(DBSelActivity.this, "提示", "购买成功！", false);
            } else {
                MyTool.showMessage(DBSelActivity.this, "提示", "购买失败！", false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbsel);
        DataCentre.curActivity = this;
        adapter = new AdapterDBSel(this, R.layout.item_dbsel, DataCentre.plDB);
        ListView list = (ListView) findViewById(R.id.dbsel_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDB(DataCentre.plDB.get(position));
            }
        });
        findViewById(R.id.dbsel_backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyTool.askDownFile(this, "update/newdb.json", Constants.fileDir + "newdb.json");
    }

    @Override
    protected void onDestroy() {
        for (ModelDB db : DataCentre.plDB) {
            db.bSelected = false;
        }
        super.onDestroy();
    }

    private void selectDB(ModelDB db) {
        for (ModelDB other : DataCentre.plDB) {
            other.bSelected = (other == db);
        }
        adapter.notifyDataSetChanged();
        if (!db.bOwn) {
            MyTool.showMessage(this, "提示", "请先购买该题库！", false);
        } else if (db.bNeedDown && !new File(Constants.fileDir + db.sName).exists()) {
            downDB = db;
            if (!MyTool.askDownFile(this, "update/" + db.sName, Constants.fileDir + db.sName)) {
                downDBRet(false);
            }
        } else if (db != DataCentre.curDB) {
            switchTo(db);
        }
    }

    private void switchTo(ModelDB db) {
        DataCentre.curStage = DataCentre.plDB.indexOf(db);
        DataCentre.switchDB(db);
    }

    /**
     * Result of MyTool.askDownFile: for the bank list, a redraw with the cloud's entries; for a
     * bank, the switch to it.
     */
    public void downDBRet(Boolean bResult) {
        ModelDB db = downDB;
        downDB = null;
        if (db == null) {
            if (bResult) {
                DataCentre.refreshDBInf();
                adapter.notifyDataSetChanged();
            }
        } else if (bResult) {
            switchTo(db);
        } else {
            new File(Constants.fileDir + db.sName).delete();
            MyTool.showMessage(this, "提示", "题库下载失败！", false);
        }
    }

    public void buyDB(final ModelDB db) {
        new DialogBuy(this, db.sDesc, db.sInf, String.valueOf(Constants.DB_PRICE), R.drawable.main0, false)
                .setBuyZFBClickListener(new DialogBuy.OnBuyClickListener() {
                    @Override
                    public void onClick(DialogBuy dialog) {
                        pay(db);
                    }
                }).show();
    }

    private void pay(ModelDB db) {
        payDB = db;
        final String orderInfo = "app_id=" + Constants.ZFB_APPID + "&subject=" + db.sName
                + "&total_amount=" + Constants.DB_PRICE + "&timeout_express=" + Constants.ZFB_OVERTIME;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(DBSelActivity.this).payV2(orderInfo, true);
                payHandler.obtainMessage(Constants.ZFB_SDK_PAY_FLAG, result).sendToTarget();
            }
        }).start();
    }

    @Override
    public void taskOver() {
        finish();
    }
}
