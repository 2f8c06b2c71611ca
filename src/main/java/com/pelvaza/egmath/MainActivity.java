package com.pelvaza.egmath;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvaza.egmath.fragment.MainFragment;

import java.io.File;

/**
 * Main screen: loads the chosen bank, then hosts MainFragment's four tabs. Its menu opens the plan
 * editor, the bank list and the help page.
 */
public class MainActivity extends TaskNotifyActivity {
    private static final int[] MENU_SUBTYPE = {Constants.TYPE0_PLANSET, Constants.TYPE0_DBSEL, Constants.TYPE0_HELP};
    private MainFragment mainFragment;
    private Menu mMenu;
    private boolean bShowPlan = false;
    private VersionCheck versionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constants.fileDir = getFilesDir().getAbsolutePath() + Constants.MyDataPath;
        new File(Constants.fileDir).mkdirs();
        DataCentre.curActivity = this;
        versionCheck = new VersionCheck(this);
        versionCheck.doSysLoad();
        DataCentre.loadData();
        DataCentre.loadDB(true);
    }

    @Override
    public void taskOver() {
        DataCentre.bFromStart = false;
        if (mainFragment == null) {
            mainFragment = MainFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mainFragment).commit();
        } else {
            mainFragment.refreshFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCentre.curActivity = this;
        versionCheck.isFront = true;
        versionCheck.AnaRefreshFile();
        if (mainFragment != null) {
            if (DataCentre.bFromStart) {
                taskOver();
            } else {
                DataCentre.refreshPlan();
                mainFragment.Resume();
            }
        }
    }

    @Override
    protected void onPause() {
        versionCheck.isFront = false;
        versionCheck.doSysSave();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (!MyTool.isAppOnForeground(this)) {
            DataCentre.saveData();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_SUBTYPE.length; i++) {
            menu.add(0, i, i, Constants.plType0Des[MENU_SUBTYPE[i]]);
        }
        mMenu = menu;
        showMenuItem(0, bShowPlan);
        return true;
    }

    public void showMenuItem(int nItem, boolean bShow) {
        if (nItem == 0) {
            bShowPlan = bShow;
        }
        if (mMenu != null) {
            mMenu.getItem(nItem).setVisible(bShow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DataCentre.openQuestion(DataCentre.plType.get(0).plSubType.get(MENU_SUBTYPE[item.getItemId()]), this);
        return true;
    }
}
