package com.talranix.financebar.application;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

import com.talranix.financebar.homepage.activity.LoanInformationActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.net.volley.VolleyManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RongbarApplication extends Application {

	public LoginActivity loginActivity;
	public LoanInformationActivity loanInformationActivity;
	private static ContentResolver mResolver;
	private static  RongbarApplication instance= null;
	List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
	private static Context mContext;
	public RongbarApplication(){
		if(instance==null){
			instance = RongbarApplication.this;
		}
	}


	public void addActivity(Activity activity){
		activityList.add(new WeakReference<Activity>(activity));
	}
	public void removeActivity(Activity activity){
		// WeakReference compares by identity, so match on the referenced activity
		Iterator<WeakReference<Activity>> iterator = activityList.iterator();
		while(iterator.hasNext()){
			WeakReference<Activity> weakActivity = iterator.next();
			if(weakActivity!=null && weakActivity.get()==activity){
				iterator.remove();
			}
		}
	}
	public void logout(){
        	for(WeakReference<Activity> weakActivity : activityList){
        		if(weakActivity!=null){
        			Activity activity = weakActivity.get();
        			if(activity!=null){
        				activity.finish();
        			}
        		}
        	}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(true);
		mContext = getApplicationContext();
		mResolver = getContentResolver();
		VolleyManager.init(mContext);
	}
	public static  Context getContext(){
		return mContext;
	}

	public static RongbarApplication getInstance(){
		if(instance==null){
			instance = new RongbarApplication();
		}
		return instance;
	}


}
