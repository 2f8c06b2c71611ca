/*
 * Hosts a bottom navigation bar with four tabs and swaps the matching child fragment into
 * sub_content: lessons, questions, tests, person. Each child is created the first time its tab is
 * selected and kept in a field for reuse; the lesson tab is shown first. On the test tab it calls
 * the host's showMenuItem(0, true), and on the others showMenuItem(0, false). Resume and
 * refreshFragment let the activity reload child data, and refreshFragment also builds a new
 * LessonFragment.
 */
package com.pelvaza.egmath.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.pelvaza.egmath.MainActivity;
import com.pelvaza.egmath.R;

public class MainFragment extends Fragment implements BottomNavigationBar.OnTabSelectedListener {

    private View mainView = null;
    private TextView mTextView;
    private BottomNavigationBar mBottomNavigationBar;
    /**
     * Cast to MainActivity, so this fragment must be hosted by MainActivity; onTabSelected calls
     * showMenuItem on it.
     */
    private MainActivity ac;
    private LessonFragment mLessonFragment;
    private QuestionFragment mQuestionFragment;
    private PersonFragment mPersonFragment;
    private TestFragment mTestFragment;

    public static MainFragment newInstance(Activity ac) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.ac = (MainActivity) ac;
        return mainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment that the system rebuilds skips newInstance, so it takes its activity here.
        if(ac==null) ac=(MainActivity)getActivity();
        // The cached view is returned as is, so the tabs and the default fragment are set up only
        // once per view.
        if(mainView!=null) return mainView;
        mainView =  inflater.inflate(R.layout.fragment_main, container,false);
        getArguments();

        mBottomNavigationBar =  mainView.findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        // Items are added in the order the switch in onTabSelected expects: 0 lessons, 1
        // questions, 2 tests, 3 person.
        mBottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.home_fill, getString(R.string.item_lesson)).setInactiveIconResource(R.drawable.home).setActiveColorResource(R.color.colorPrimary).setInActiveColorResource(R.color.black_1))
                .addItem(new BottomNavigationItem(R.drawable.location_fill, getString(R.string.item_question)).setInactiveIconResource(R.drawable.location).setActiveColorResource(R.color.colorPrimary).setInActiveColorResource(R.color.black_1))
                .addItem(new BottomNavigationItem(R.drawable.like_fill, getString(R.string.item_test)).setInactiveIconResource(R.drawable.like).setActiveColorResource(R.color.colorPrimary).setInActiveColorResource(R.color.black_1))
                .addItem(new BottomNavigationItem(R.drawable.person_fill, getString(R.string.item_person)).setInactiveIconResource(R.drawable.person).setActiveColorResource(R.color.colorPrimary).setInActiveColorResource(R.color.black_1))
                .setFirstSelectedPosition(0)
                .initialise();
        mBottomNavigationBar.setTabSelectedListener(this);
        // Puts the lesson list in place for the preselected first tab.
        setDefaultFragment();
        return mainView;
    }

    public void setDefaultSelect(){
        mBottomNavigationBar.selectTab(0);
    }

    /**
     * Always creates a new LessonFragment, replacing any kept from before.
     */
    private void setDefaultFragment()
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mLessonFragment = LessonFragment.newInstance(ac);
        transaction.replace(R.id.sub_content, mLessonFragment)
                .commit();
    }

    @Override
    public void onTabSelected(int position) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                if (mLessonFragment == null) {
                    mLessonFragment = LessonFragment.newInstance(ac);
                }
                transaction.replace(R.id.sub_content, mLessonFragment);
                break;
            case 1:
                if (mQuestionFragment == null) {
                    mQuestionFragment = QuestionFragment.newInstance(ac);
                }
                transaction.replace(R.id.sub_content, mQuestionFragment);
                break;
            case 2:
                if (mTestFragment == null) {
                    mTestFragment = TestFragment.newInstance(ac);
                }
                transaction.replace(R.id.sub_content, mTestFragment);
                break;
            case 3:
                if (mPersonFragment == null) {
                    mPersonFragment = PersonFragment.newInstance(ac);
                }
                transaction.replace(R.id.sub_content, mPersonFragment);
                break;
            default:
                break;
        }
        transaction.commit();
        // Position 2, the test tab, is the only one that shows the menu item.
        if(position==2){
            ac.showMenuItem(0,true);
        }
        else{
            ac.showMenuItem(0,false);
        }
    }
    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * The lesson fragment is refreshed only while its tab is selected. Test and person data reload
     * whenever those fragments exist, visible or not.
     */
    public void Resume(){
        if(mLessonFragment!=null&&mBottomNavigationBar.getCurrentSelectedPosition()==0){
            mLessonFragment.refresh();
        }
        if(mTestFragment!=null)
            mTestFragment.loadData();

        if(mPersonFragment!=null)
            mPersonFragment.loadData();
    }

    /**
     * A new LessonFragment is built so it rebuilds its adapters from DataCentre. It is swapped in
     * at once only when the lesson tab is selected; otherwise the next selection of that tab shows
     * it. Other children that exist reload their data in place.
     */
    public void refreshFragment(){
        mLessonFragment = LessonFragment.newInstance(ac);
        if(mBottomNavigationBar.getCurrentSelectedPosition()==0){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.sub_content, mLessonFragment);
            transaction.commit();
        }
        if(mQuestionFragment!=null)
            mQuestionFragment.loadData();
        if(mTestFragment!=null)
            mTestFragment.loadData();

        if(mPersonFragment!=null)
            mPersonFragment.loadData();
    }
}
