/*
 * Tracks every created activity and how many of them are started. Once the app has been in the
 * background for 15 minutes, it saves the data, clears DataCentre and finishes all activities. The
 * lifecycle callbacks registered in onCreate keep activityList and the started count current. When
 * the count reaches zero, they call enterBack, which schedules the exit task.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class MyApplication extends Application {
    public static ArrayList<Activity> activityList = new ArrayList();
    /**
     * Started minus stopped activities; zero means none is on screen.
     */
    private int activityAount = 0;
    // 程序切到后台15分钟后保存数据并关闭所有界面
    private Handler extTimer = null;
    private Runnable extTask = null;
    private final int WAITEXITTIMER = 15 * 60 * 1000;//切到后台后的退出等待时间，单位是：毫秒

    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this.activityLifecycleCallbacks);
    }

    ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        //当Activity创建时回调该方法。
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The list is static, so the delayed exit task can reach every live activity;
            // destroyed ones are removed in onActivityDestroyed.
            activityList.add(activity);
        }

        public void onActivityStarted(Activity activity) {
            activityAount++;
        }

        public void onActivityStopped(Activity activity) {
            activityAount--;
            if (activityAount == 0) {
                enterBack();//进入后台处理
            }
        }


        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
        }
    };

    public void enterBack() {
        // Only the latest trip to the background counts, so an earlier pending task is dropped.
        if (this.extTimer != null) {
            this.extTimer.removeCallbacks(this.extTask);
        }
        // A Handler made with no Looper binds to the calling thread's looper; when called from
        // onActivityStopped, that is the main thread.
        this.extTimer = new Handler();
        this.extTask = new Runnable() {
            public void run() {
                // The task is not cancelled when the app returns to the foreground, so it
                // re-checks the count and does nothing if an activity has been started again.
                if (MyApplication.this.activityAount <= 0) {
                    DataCentre.saveData();
                    DataCentre.clearAll();
                    DataCentre.curDB = null;

                    int size = MyApplication.activityList.size();
                    for (int i = 0; i < size; i++) {
                        MyApplication.activityList.get(i).finish();
                    }
                    // The activities are finished first and the list is emptied afterwards, so the
                    // loop's captured size stays valid while it runs.
                    MyApplication.activityList.clear();
                }
            }
        };
        this.extTimer.postDelayed(this.extTask, this.WAITEXITTIMER);
    }
}
