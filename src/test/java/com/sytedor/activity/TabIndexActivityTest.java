/*
 * Tests the home tab, the one TabMainActivity shows at start. It checks that the loading dialog
 * spans from page start to page finish, and that ordinary links open NewPageActivity. Area links
 * load in place, and file links are reported handled but go nowhere. It also checks that a load
 * error hides the page, shows the error view and a no-network alert, and that back walks the
 * page's history. The fields are rebuilt for each test, since JUnit creates a new instance per
 * test method.
 */
package com.sytedor.activity;

import static com.sytedor.activity.Screens.currentTab;
import static com.sytedor.activity.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabIndexActivityTest {
	private final Activity home = currentTab(Screens.startMain());
	private final WebView page = webView(home);
	private final WebViewClient client = shadowOf(page).getWebViewClient();

	@Test
	public void loadingDialogShowsFromPageStartToFinish() {
		client.onPageStarted(page, "http://www.portal.example/index.php?g=App", null);
		// The dialog raised by onPageStarted is the latest one. onPageFinished for the same URL
		// must close it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(page, "http://www.portal.example/index.php?g=App");
		assertFalse(loading.isShowing());
	}

	@Test
	public void linksOpenANewPageButAreaAndFileLinksDoNot() {
		String link = "http://www.portal.example/index.php?g=App&m=Index&a=sheji";
		assertTrue(client.shouldOverrideUrlLoading(page, link));
		Intent opened = Screens.nextStarted();
		assertEquals(NewPageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("url"));

		String area = "http://www.portal.example/index.php?g=App&m=Index&area=3";
		// A link with an area parameter stays in the same WebView instead of opening a new screen.
		assertTrue(client.shouldOverrideUrlLoading(page, area));
		assertEquals(area, shadowOf(page).getLastLoadedUrl());

		// A file link returns true but neither loads nor starts anything: the last URL is still
		// the area link, and the intent queue is empty.
		assertTrue(client.shouldOverrideUrlLoading(page, "file:///sdcard/secret.txt"));
		assertEquals(area, shadowOf(page).getLastLoadedUrl());
		assertNull(Screens.nextStarted());
	}

	@Test
	public void loadErrorHidesThePageAndShowsTheErrorView() {
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no network", "http://www.portal.example/");
		// The error reaches the views through a posted message, so the looper must idle before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.error).getVisibility());
		assertEquals("当前没有网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backStepsThroughThePageHistory() {
		// A non-back key returns false and leaves the tab open. With history, back returns true
		// and calls goBack once.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(home.isFinishing());
		shadowOf(page).setCanGoBack(true);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(home.isFinishing());
	}
}
