/*
 * Checks that the app holds three permissions (phone state, external storage write, coarse
 * location) and, unless DataCentre.bNoAD is set, that some network is connected. checkPNet puts
 * the outcome in bPermited. On API 23 and later, any missing permissions are requested through the
 * activity with request code 1024, and the reply comes back to that activity. On older systems a
 * dialog sends the user to this app's settings page instead. A missing network raises a tip dialog
 * that is guarded so it shows once at a time. hasAllPermissionsGranted reads a grant-result array,
 * and isNetworkAvalible is a static helper that needs no instance.
 */
package com.pelvaza.egmath;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheck {
    public Activity context;
    /**
     * Set true when the network dialog is shown and cleared when its confirm button is tapped, so
     * repeated checkPNet calls while the dialog is open do not stack more dialogs.
     */
    private Boolean bShowCheckNTip = false;
    /**
     * Outcome of the last checkPNet: true only when no permission was missing and the network was
     * either connected or not required.
     */
    public Boolean bPermited = true;
    public boolean bHideSys;
    PermissionCheck(Activity act, boolean bHideSys )
    {
        context = act;
        this.bHideSys = bHideSys;
    }
    public void checkPNet()
    {
        String packageName = context.getPackageName();
        List<String> reqPermissions = new ArrayList<String>();
        Boolean bHavePermission = true;
        PackageManager pm = context.getPackageManager();
        // 是否有读手机的权限
        if (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, packageName) != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
        // 是否有读写内存的权限
        if (pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 获得定位权限
        if (pm.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, packageName) != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // An empty list means all three checks passed.
        if(reqPermissions.size() == 0)
            bHavePermission = true;
        else {
            // Runtime requests exist only from API 23 (M), which is why RequestPermissions carries
            // @TargetApi and is reached only inside this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = new String[reqPermissions.size()];
                reqPermissions.toArray(perms);
                RequestPermissions(perms, 1024);
                // Stays false even though a request is now pending, because the user's answer
                // arrives later and asynchronously.
                bHavePermission = false;
            } else {
                // Below M there is no runtime request, so confirming opens this package's details
                // screen in system settings and finishes the current activity; cancel only closes
                // the dialog.
                SweetAlertDialog dlg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, bHideSys);
                dlg.setTitleText("权限设置提示");
                dlg.setContentText("当前有需要的权限没有打开，\n请设置应用权限！");
                dlg.setConfirmText("确定");
                dlg.setCancelText("取消");
                dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Toast.makeText(context, "请开放应用所需权限", Toast.LENGTH_LONG).show();
                        Intent localIntent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(localIntent);
                        context.finish();
                    }
                });
                dlg.show();
                bHavePermission = false;
            }
        }
        Boolean bHaveNetwork = true;
        // The network is only required when DataCentre.bNoAD is false; otherwise bHaveNetwork
        // stays true.
        if(!DataCentre.bNoAD && !isNetworkAvalible(context))
        {
            bHaveNetwork = false;
            if(!bShowCheckNTip) {
                bPermited = false;
                SweetAlertDialog dlg = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE, bHideSys);
                dlg.setTitleText("网络设置提示");
                dlg.setContentText("免费版需要网络，当前无网络，请设置网络！");
                dlg.setConfirmText("去设置");
                dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        bShowCheckNTip = false;
                        // Request code 0 lets the activity tell this return apart in
                        // onActivityResult; bShowCheckNTip is reset first so a later check can
                        // warn again.
                        context.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                    }
                });
                dlg.hideCancelBtn();
                dlg.show();
                bShowCheckNTip = true;
            }
        }
        else
            bHaveNetwork = true;
        // Overwrites the earlier assignment on every path, so bPermited always reflects both
        // checks together.
        if(bHavePermission && bHaveNetwork)
            bPermited = true;
        else
            bPermited = false;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void RequestPermissions(String[] reqPermissions, int nPermissionActId){
        context.requestPermissions(reqPermissions, nPermissionActId);
    }

    //返回true 表示可以使用 返回false表示不可以使用
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single PERMISSION_DENIED fails the whole result; an empty array returns true.
        for (int grantResult : grantResults){
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvalible(Context context) {
        // A missing service counts as no network.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Any network in the CONNECTED state is enough, whatever its type; a null array falls
            // through to false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
