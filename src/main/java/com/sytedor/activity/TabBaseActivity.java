/*
 * Applies the same bookkeeping as BaseActivity to a TabActivity: portrait lock and entry in
 * TApplication.list on create, removal on destroy. Its onClick does nothing.
 */
package com.sytedor.activity;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class TabBaseActivity extends TabActivity implements View.OnClickListener {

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

	@Override
	public void onClick(View v) {
		
	}
}
