/*
 * Boots the app in Robolectric the way a user starts it, from the launcher intent in the manifest.
 * It then prints the launcher's class and app name, the checked bottom-bar button, the tab
 * activity shown by the main screen, and the last URL that tab's WebView loaded. It asserts
 * nothing. It expects the launcher to be an ActivityGroup holding an rg bar and a tab with a
 * webview; otherwise a cast or lookup fails.
 */
package com.sytedor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as a user does, from the manifest's launcher, and prints what the screen shows.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taking the class from the package manager keeps the run tied to whatever the manifest
		// names as launcher. setup takes the activity through create, start and resume, so the
		// first tab has loaded its page.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

		RadioGroup bottomBar = main.findViewById(R.id.rg);
		RadioButton checked = main.findViewById(bottomBar.getCheckedRadioButtonId());
		// The launcher is cast to ActivityGroup so its LocalActivityManager can give the embedded
		// tab activity.
		Activity tab = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		WebView page = tab.findViewById(R.id.webview);
		System.out.println("Started " + main.getClass().getSimpleName() + " (" + context.getString(R.string.app_name) + ")");
		System.out.println("Bottom bar: " + checked.getText() + " checked");
		System.out.println("Tab on show: " + tab.getClass().getSimpleName());
		System.out.println("Its page: " + Shadows.shadowOf(page).getLastLoadedUrl());
	}
}
