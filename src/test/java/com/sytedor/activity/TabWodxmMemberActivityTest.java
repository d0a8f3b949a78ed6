/*
 * Tests the my-projects and member tabs, reached from the main screen's bottom bar. Each tab must
 * load its own constant URL. The member tab must also open EditAvatarActivity for DOGERZL links
 * and load FLOW links in its own WebView without starting anything. The main screen is built anew
 * for each test method.
 */
package com.sytedor.activity;

import static com.sytedor.activity.Screens.currentTab;
import static com.sytedor.activity.Screens.page;
import static com.sytedor.activity.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.sytedor.R;
import com.sytedor.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabWodxmMemberActivityTest {
	private final TabMainActivity main = Screens.startMain();

	/**
	 * Checking the button switches the main screen's tabs; the method returns the tab activity now
	 * shown.
	 */
	private Activity show(int button) {
		((RadioButton) main.findViewById(button)).setChecked(true);
		return currentTab(main);
	}

	@Test
	public void myProjectsTabLoadsItsPage() {
		Activity wodxm = show(R.id.rbWodxm);
		assertTrue(wodxm instanceof TabWodxmActivity);
		assertEquals(Constant.WODXM, page(wodxm).getLastLoadedUrl());
	}

	@Test
	public void memberTabSendsProfileLinksToTheEditPage() {
		Activity member = show(R.id.rbMember);
		assertTrue(member instanceof TabMemberActivity);
		assertEquals(Constant.MEMBER, page(member).getLastLoadedUrl());

		WebView page = webView(member);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The profile link is reported handled and starts EditAvatarActivity with the link as its
		// url extra. Reading the intent also takes it off the queue.
		assertTrue(client.shouldOverrideUrlLoading(page, Constant.DOGERZL));
		Intent opened = Screens.nextStarted();
		assertEquals(EditAvatarActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Constant.DOGERZL, opened.getStringExtra("url"));

		// FLOW loads in place, and the empty queue shows no second screen was started.
		assertTrue(client.shouldOverrideUrlLoading(page, Constant.FLOW));
		assertEquals(Constant.FLOW, page(member).getLastLoadedUrl());
		assertNull(Screens.nextStarted());
	}
}
