/*
 * Base for ordinary activities: each one is locked to portrait and added to TApplication.list when
 * created, then removed when destroyed, so the list holds the live activities.
 */
package com.sytedor.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Activity的基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//添加当前Activity到ArrayList中
		TApplication.list.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//从ArrayList中移除已销毁的Activity
		TApplication.list.remove(this);
	}
}
