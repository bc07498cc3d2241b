/*
 * Follows each activity from creation to destruction to build page-view log events. On create it
 * fills an AliLogBean with a page name and an id taken from intent extras, keyed by the activity's
 * hashCode. On start it records the time under the same key. On stop it adds the time spent, the
 * names of all tracked activities and type "pager", then hands the bean to
 * UserActionManager.putAliLog. On destroy it drops the activity from the list and both maps.
 */
package com.dorvetra.rxhttp.user.useraction;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.just.agentwebX5.LogUtils;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application 生命周期监测
 * 主要用于上报入口信息标识和页面浏览日志埋点
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


    private final static String TAG = "ActivityLifecycleCallbacks";

    /**
     * Every activity start overwrites this field; the start time for each activity is kept in
     * mArrayMapTime.
     */
    long    mStartTime;
    long    mStopTime;

    /**
     * Activities created and not yet destroyed, in creation order; each log lists their names.
     */
    public List<Activity> activityList = new ArrayList<>();
    private List<String> activityNameList = new ArrayList<>();

    /**
     * Raw maps keyed by Activity.hashCode() boxed to Integer. mArrayMapLog holds each activity's
     * AliLogBean, and mArrayMapTime holds its latest start time as a Long.
     */
    ArrayMap mArrayMapLog = new ArrayMap();
    ArrayMap mArrayMapTime = new ArrayMap();


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        AliLogBean aliLogBean = new AliLogBean();
        initLogBean(activity, aliLogBean);

        activityList.add(activity);

        mArrayMapLog.put(activity.hashCode(), aliLogBean);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        mStartTime = System.currentTimeMillis();

        mArrayMapTime.put(activity.hashCode(), mStartTime);


    }

    /**
     * Extras are read in priority order. EXTRA_VALUE, a web URL, sets currentId first, then the
     * first present of EXTRA_SORID, EXTRA_ORID and EXTRA_TITLE overwrites it. The URL is still
     * passed on so that getActivityName can name web pages.
     */
    private void initLogBean(Activity activity, AliLogBean aliLogBean) {
        String current = "";

        String currentID = "";
        if (activity.getIntent().hasExtra(ExtraKeyConstant.EXTRA_VALUE)) {//webURL
            current = activity.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_VALUE);
            aliLogBean.setCurrentId(current);
        }
        if (activity.getIntent().hasExtra(ExtraKeyConstant.EXTRA_SORID)) {//资源id
            currentID = activity.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_SORID);
            aliLogBean.setCurrentId(currentID);
        } else if (activity.getIntent().hasExtra(ExtraKeyConstant.EXTRA_ORID)) {
            currentID = activity.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID);
            aliLogBean.setCurrentId(currentID);
        } else if (activity.getIntent().hasExtra(ExtraKeyConstant.EXTRA_TITLE)) {
            currentID = activity.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_TITLE);
            aliLogBean.setCurrentId(currentID);
        }


        // For example, an activity missing from the page map that is opened with a URL containing
        // "vip-pay" gets the name "VipBuy".
        String className = activity.getClass().getSimpleName();
        className = UserActionManager.getActivityName(className, current);
        aliLogBean.setCurrent(className);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.i(TAG, "--onActivityResumed--" + activity.getComponentName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.i(TAG, "--onActivityPaused--" + activity.getComponentName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.i(TAG, "--onActivityStopped--" + activity.getComponentName());
        mStopTime = System.currentTimeMillis();
        // Both entries must exist, so a stop with no recorded create or start is ignored.
        if (mArrayMapTime.containsKey(activity.hashCode()) && mArrayMapLog.containsKey(activity.hashCode())) {
            // Elapsed time uses this activity's latest start, not the shared mStartTime.
            long costTimestamp = mStopTime - (long) mArrayMapTime.get(activity.hashCode());

            AliLogBean aliLogBean = (AliLogBean) mArrayMapLog.get(activity.hashCode());
            aliLogBean.setOperateTime(System.currentTimeMillis());
            // Rebuilt from activityList on each stop, so it names every activity alive at that
            // moment, e.g. "[Main, Detail]" after toString.
            activityNameList = new ArrayList<>();
            Iterator<Activity> iterator = activityList.iterator();
            while (iterator.hasNext()) {
                activityNameList.add(UserActionManager.getRunningActivityName(iterator.next()));
            }
            // The pattern ".00" gives two decimals with no forced integer digit: 1234 ms becomes
            // "1.23" and 500 ms becomes ".50".
            DecimalFormat df = new DecimalFormat(".00");
            String cost = df.format(costTimestamp / 1000.0d);//转秒
            aliLogBean.setCost(cost).setOthers(activityNameList.toString());
            UserActionManager.getInstance().putAliLog(aliLogBean.setType("pager"));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Clears all state for this activity so that it no longer appears in the name list or the
     * maps.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
        // Removes the first matching name, if any, from the list built by the last stop; the next
        // stop rebuilds that list anyway.
        activityNameList.remove(UserActionManager.getRunningActivityName(activity));
        mArrayMapLog.remove(activity.hashCode());
        mArrayMapTime.remove(activity.hashCode());
    }
}
