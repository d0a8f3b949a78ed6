/*
 * Holds a static list of live activities, which BaseActivity and TabBaseActivity add to and remove
 * from, and a static instance set in onCreate. finish calls finish on each listed activity; exit
 * does the same, then ends the process.
 */
package com.sytedor.activity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class TApplication extends Application {
	//创建一个ArrayList放所有的Activity
	public static ArrayList<Activity> list = new ArrayList<Activity>();
	//创建一个当前对象
	public static TApplication instance = null;
	
	//退出App
	public void exit(){
		for(Activity activity : list){
			activity.finish();
		}
		System.exit(0);
	}
	//结束所有Activity
	public void finish(){
		for(Activity activity : list){
			activity.finish();
		}
	}
	//重写onCreate方法
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
