/*
 * Shared steps for the activity tests. startMain takes TabMainActivity through create, start and
 * resume, as the host does. currentTab reads the embedded tab activity from its
 * LocalActivityManager. nextStarted pops the next intent started from the application. webView and
 * page find a screen's webview and its Robolectric shadow.
 */
package com.sytedor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sytedor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the main screen as the host does, and reads what a screen shows. */
final class Screens {
	static TabMainActivity startMain() {
		return Robolectric.buildActivity(TabMainActivity.class).setup().get();
	}

	static Activity currentTab(TabMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static Intent nextStarted() {
		// Each call takes the next queued intent off the list, and returns null once none are
		// left, so tests can check that nothing else was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static WebView webView(Activity activity) {
		return activity.findViewById(R.id.webview);
	}

	static ShadowWebView page(Activity activity) {
		return shadowOf(webView(activity));
	}
}
