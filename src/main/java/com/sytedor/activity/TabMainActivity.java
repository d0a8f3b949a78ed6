/*
 * Builds the bottom tab bar: four radio buttons select four tabs, each running one of the tab
 * activities, and whichTab holds the current tag. Checking a radio button switches the host to the
 * matching tab and records its tag. initialSelectedTab checks the button for the recorded tag at
 * creation and again on restart.
 */
package com.sytedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.sytedor.R;
import com.sytedor.util.DialogBoxUtil;

public class TabMainActivity extends TabBaseActivity implements CompoundButton.OnCheckedChangeListener {
	private Intent mIntentTabIndex;
	private Intent mIntentTabFabxm;
	private Intent mIntentTabWodxm;
	private Intent mIntentTabMember;

	private TabHost mTabHost;

	private RadioButton rbIndex;
	private RadioButton rbFabxm;
	private RadioButton rbWodxm;
	private RadioButton rbMember;

	/**
	 * Public static, so the selected tag is shared with any class; it holds one of index, fabxm,
	 * wodxm or member, the same tags given to addTab.
	 */
	public static String whichTab = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mIntentTabIndex = new Intent(this, TabIndexActivity.class);
		mIntentTabFabxm = new Intent(this, TabFabxmActivity.class);
		mIntentTabWodxm = new Intent(this, TabWodxmActivity.class);
		mIntentTabMember = new Intent(this, TabMemberActivity.class);

		whichTab = "index";

		// Order matters: the radios and the tab host must exist before initialSelectedTab checks a
		// button, because that fires onCheckedChanged, which uses mTabHost.
		initialRadios();
		initTable();
		initialSelectedTab();
	}

	private void initialRadios() {
		rbIndex = (RadioButton) findViewById(R.id.rbIndex);
		rbIndex.setOnCheckedChangeListener(this);
		rbFabxm = (RadioButton) findViewById(R.id.rbFabxm);
		rbFabxm.setOnCheckedChangeListener(this);
		rbWodxm = (RadioButton) findViewById(R.id.rbWodxm);
		rbWodxm.setOnCheckedChangeListener(this);
		rbMember = (RadioButton) findViewById(R.id.rbMember);
		rbMember.setOnCheckedChangeListener(this);
	}

	private void initTable() {
		mTabHost = getTabHost();

		mTabHost.addTab(buildTabSpec("index", "首页", R.drawable.tab_index_selector, mIntentTabIndex));
		mTabHost.addTab(buildTabSpec("fabxm", "发布项目", R.drawable.tab_fabxm_selector, mIntentTabFabxm));
		mTabHost.addTab(buildTabSpec("wodxm", "我的项目", R.drawable.tab_wodxm_selector, mIntentTabWodxm));
		mTabHost.addTab(buildTabSpec("member", "个人中心", R.drawable.tab_member_selector, mIntentTabMember));
	}

	private TabHost.TabSpec buildTabSpec(String tag, String label, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(label, getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * An unknown tag checks nothing and leaves the current tab as it is.
	 */
	public void initialSelectedTab() {
		if (whichTab.equals("index")) {
			rbIndex.setChecked(true);
		} else if (whichTab.equals("fabxm")) {
			rbFabxm.setChecked(true);
		} else if (whichTab.equals("wodxm")) {
			rbWodxm.setChecked(true);
		} else if (whichTab.equals("member")) {
			rbMember.setChecked(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reapplies whichTab on restart, so a tag assigned elsewhere while this activity was
		// stopped selects its tab.
		initialSelectedTab();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored; only the newly checked button updates whichTab and the
		// visible tab.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbIndex:
				whichTab = "index";
				mTabHost.setCurrentTabByTag("index");
				break;

			case R.id.rbFabxm:
				whichTab = "fabxm";
				mTabHost.setCurrentTabByTag("fabxm");
				break;

			case R.id.rbWodxm:
				whichTab = "wodxm";
				mTabHost.setCurrentTabByTag("wodxm");
				break;

			case R.id.rbMember:
				whichTab = "member";
				mTabHost.setCurrentTabByTag("member");
				break;

			}
		}
	}

	@Override
	public void finish() {
		// super.finish() is not called; closing the screen is left to DialogBoxUtil.quit.
		DialogBoxUtil.quit(this);
	}
}
