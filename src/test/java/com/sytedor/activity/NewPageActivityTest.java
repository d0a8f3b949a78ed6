/*
 * Tests NewPageActivity. The screen loads the url extra, SHEJI here, and checks the bottom-bar
 * button named by an optional tabbar extra, or home when there is none. It checks that the page
 * title is shortened, that a load error swaps in the error view, and that search and the menu load
 * in the same WebView. It also checks that back walks history before the back view closes the
 * screen, and that the bottom bar sends the user to the main screen's matching tab.
 */
package com.sytedor.activity;

import static com.sytedor.activity.Screens.page;
import static com.sytedor.activity.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sytedor.R;
import com.sytedor.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewPageActivityTest {
	private static NewPageActivity open(Intent intent) {
		// Every screen opened here loads SHEJI; callers add only the tabbar extra, or nothing.
		return Robolectric.buildActivity(NewPageActivity.class, intent.putExtra("url", Constant.SHEJI)).setup().get();
	}

	private static int checkedTab(NewPageActivity page) {
		return ((RadioGroup) page.findViewById(R.id.rg)).getCheckedRadioButtonId();
	}

	@Test
	public void showsItsUrlOnTheGivenTabOrHome() {
		NewPageActivity newPage = open(new Intent().putExtra("tabbar", "fabxm"));
		assertEquals(Constant.SHEJI, page(newPage).getLastLoadedUrl());
		assertEquals(R.id.rbFabxm, checkedTab(newPage));
		assertEquals(R.id.rbIndex, checkedTab(open(new Intent())));
	}

	@Test
	public void titleAndErrorComeFromThePage() {
		NewPageActivity newPage = open(new Intent());
		page(newPage).getWebChromeClient().onReceivedTitle(webView(newPage), "设计 - 家居通");
		// Idling the main looper delivers any message the page's clients posted before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("设计", ((EditText) newPage.findViewById(R.id.title)).getText().toString());

		// The error is sent through a Handler message, so the looper must idle again before the
		// page is seen as hidden.
		page(newPage).getWebViewClient().onReceivedError(webView(newPage), -2, "no network", Constant.SHEJI);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, webView(newPage).getVisibility());
		assertEquals(View.VISIBLE, newPage.findViewById(R.id.error).getVisibility());
	}

	@Test
	public void searchAndMenuLoadInTheSamePage() {
		NewPageActivity newPage = open(new Intent());
		newPage.findViewById(R.id.ivSearch).performClick();
		assertEquals("http://www.homedeco.example/index.php?g=App&m=Search", page(newPage).getLastLoadedUrl());
		newPage.findViewById(R.id.threepoit).performClick();
		assertEquals("http://www.homedeco.example/index.php?g=App&m=Index&a=server", page(newPage).getLastLoadedUrl());
	}

	@Test
	public void backStepsThroughHistoryThenCloses() {
		NewPageActivity newPage = open(new Intent());
		// setCanGoBack sets what canGoBack reports. With history, back returns true and the screen
		// stays open.
		page(newPage).setCanGoBack(true);
		assertTrue(newPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(newPage.isFinishing());
		page(newPage).setCanGoBack(false);
		// A non-back key returns false and closes nothing. After that, the back view alone
		// finishes the screen.
		assertFalse(newPage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(newPage.isFinishing());
		newPage.findViewById(R.id.back).performClick();
		assertTrue(newPage.isFinishing());
	}

	@Test
	public void bottomBarReturnsToTheMainScreenOnThatTab() {
		// The main screen is built first and left behind the new page. Cycling it through pause,
		// stop, restart and resume must switch it to the tab the new page chose.
		ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
		NewPageActivity newPage = open(new Intent());
		newPage.findViewById(R.id.rbFabxm).performClick();
		assertTrue(newPage.isFinishing());

		main.pause().stop().restart().resume();
		assertEquals("fabxm", main.get().getTabHost().getCurrentTabTag());
		assertTrue(Screens.currentTab(main.get()) instanceof TabFabxmActivity);
	}
}
