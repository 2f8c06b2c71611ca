/*
 * Shows a splash ad while the app starts, then opens StageActivity or MainActivity and finishes.
 * onCreate asks Sysconfig whether an ad may be shown and, if so, creates the ad through the SDK
 * with this activity as its listener, while a Handler timer runs as a fallback exit. The app can
 * be entered from the timer or from next(), which onADDismissed and onResume call; the static
 * ntimes records which path has left, so the other one stops. canJump holds back next() while the
 * activity is paused, so a dismiss that arrives then takes effect in onResume.
 */
package com.pelvaza.egmath;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告页
 */
public class SplashActivity extends Activity implements SplashADListener {

    private ViewGroup container;
    private SplashAD splashAD;
    private ImageView splashHolder;
    /**
     * Set false in onPause and true in onResume or by a first next() call; next() only leaves when
     * it is already true.
     */
    public boolean canJump = false;
    /**
     * The fallback timer; what stops a pending run is the ntimes check, not the nulling of
     * exitTimer.
     */
    private Handler exitTimer = null;
    private Runnable exitTask = null;
    /**
     * Cleared when no ad may be shown or onNoAD fires; the timer then leaves at its next tick
     * instead of waiting for a second one.
     */
    public boolean bHaveAD = true;

    /**
     * Reset on each launch. 100 means the timer has already left. 10 means next() or the
     * permission path has left, which stops the timer.
     */
    private static int ntimes = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static and outlives one activity instance in the same process, so it is
        // reset on each launch.
        ntimes = 0;

        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        if (Sysconfig.firstCheckCanShowAD(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                // Below API 23 there are no runtime permissions, so the ad is requested straight
                // away.
                fetchSplashAD(this, container, skipView, "YOUR_APP_ID", Constants.SplashPosID,
                        this, 0);
            }
        } else {
            bHaveAD = false;
        }


        // 3秒钟试下
        exitTimer = new Handler();
        // With an ad expected, the first tick raises ntimes to 1 and reposts, and the second tick
        // leaves and sets ntimes to 100, so the fallback fires after two START_TIMER delays.
        // Without an ad it leaves on the first tick. At ntimes 10 another path has already left
        // and the task does nothing.
        exitTask = new Runnable() {
            @Override
            public void run() {
                if (ntimes == 10)
                    return;
                ntimes++;

                if (!bHaveAD) {
                    enterNxt();
                }
                else if (ntimes >= 2) {

                    enterNxt();



                    // 100 makes next() and the permission path return without opening another
                    // activity.
                    ntimes = 100;
                    exitTimer = null;
                }
                else
                    exitTimer.postDelayed(exitTask, Constants.START_TIMER);
            }
        };
        exitTimer.postDelayed(exitTask, Constants.START_TIMER);
    }


    /**
     * A negative curStage, as a first launch reads it, opens StageActivity.
     * finish keeps the splash out of the back stack.
     */
    private void enterNxt()
    {
        // 跳至其它操作界面
        SharedPreferences qpe = getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        int nStage = qpe.getInt("curStage", -1);
        if (nStage < 0)
            startActivity(new Intent(SplashActivity.this, StageActivity.class));
        else
            startActivity(new Intent(SplashActivity.this, MainActivity.class));

        finish();
    }

    private static final String SKIP_TEXT = "点击跳过%d";
    private TextView skipView;

    /**
     * Any single denial gives false; an empty array gives true.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 当前不检查任何权限，直接拉取广告
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, "YOUR_APP_ID", Constants.SplashPosID, this, 0);
        }
        else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult checks.
            requestPermissions(requestPermissions, 1024);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denial shows a toast, opens this app's settings page and
        // closes the splash without entering the app, unless the timer has already left (ntimes
        // 100). Setting ntimes to 10 stops the pending timer run.
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, "请开放应用所需权限", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            if (ntimes == 100)
                return;
            startActivity(intent);
            // 跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问

            ntimes = 10;
            exitTimer = null;
            finish();

        }
        else {

            // 如果权限被打开
            fetchSplashAD(this, container, skipView, "YOUR_APP_ID", Constants.SplashPosID, this, 0);
        }
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
            String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Creating the SplashAD with the container, skip view and listener is the only call made;
        // the callbacks below report what follows.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener,
                fetchDelay);
    }

    /**
     * 开屏展示成功
     */
    @Override
    public void onADPresent() {
        // Hides the preset splash image once the ad is showing.
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onADClicked() {}

    /**
     * 显示倒计时
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds for the skip label, so 2600 ms shows 3.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 倒计时结束或者点击了倒计时
     */
    @Override
    public void onADDismissed() {
        // Both the end of the countdown and a tap on skip go through next(), which may only arm
        // canJump.
        next();
    }

    /**
     * 没有广告
     */
    @Override
    public void onNoAD(AdError error) {
        // Only clears the flag; leaving is left to the timer's next tick.
        bHaveAD = false;
    }

    /**
     * 曝光回调
     */
    @Override
    public void onADExposure() {}

    @SuppressWarnings("ConstantConditions")
    private void next() {
        // When resumed, canJump is true and the app is entered at once; when paused, the call only
        // sets canJump, and the next onResume calls next() again and leaves.
        if (canJump) {

            if (ntimes == 100)
                return;

            // 10 makes the pending timer run return without entering the app a second time.
            ntimes = 10;
            enterNxt();
            exitTimer = null;
        }
        else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Holds back next() while the activity is not in front.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts on a dismiss that came in while paused, then allows later next() calls to leave at
        // once.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are swallowed so that this screen cannot be closed with them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
