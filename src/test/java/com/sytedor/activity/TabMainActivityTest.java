/*
 * Tests the main screen. It checks the application class and launcher, and the four labelled
 * bottom-bar buttons with home checked and its page loaded. It checks tab switching through the
 * radio buttons, which also sets TabMainActivity.whichTab. It also covers the quit flow: back on a
 * tab with no history makes the main screen ask first. Cancel keeps the app running. Confirm
 * empties the sytedor folder, finishes the tab and calls System.exit(0), which the test catches.
 */
package com.sytedor.activity;

import static com.sytedor.activity.Screens.currentTab;
import static com.sytedor.activity.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytedor.R;
import com.sytedor.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

	@Test
	public void startShowsFourTabsWithTheHomePageLoaded() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TabMainActivity.class.getName(), launch.getComponent().getClassName());
		TabMainActivity main = Screens.startMain();

		RadioGroup bottomBar = main.findViewById(R.id.rg);
		assertEquals(4, bottomBar.getChildCount());
		// The labels must appear in this order, from the first child to the fourth.
		String[] labels = { "首页", "发布项目", "我的项目", "个人中心" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((RadioButton) bottomBar.getChildAt(i)).getText().toString());
		}
		assertEquals(R.id.rbIndex, bottomBar.getCheckedRadioButtonId());
		assertEquals("index", main.getTabHost().getCurrentTabTag());
		assertTrue(currentTab(main) instanceof TabIndexActivity);
		assertEquals("http://www.portal.example/index.php?g=App", page(currentTab(main)).getLastLoadedUrl());
	}

	@Test
	public void bottomBarSwitchesTabs() {
		TabMainActivity main = Screens.startMain();

		((RadioButton) main.findViewById(R.id.rbFabxm)).setChecked(true);
		assertEquals("fabxm", main.getTabHost().getCurrentTabTag());
		assertTrue(currentTab(main) instanceof TabFabxmActivity);
		assertEquals("fabxm", TabMainActivity.whichTab);

		((RadioButton) main.findViewById(R.id.rbWodxm)).setChecked(true);
		assertEquals("wodxm", main.getTabHost().getCurrentTabTag());
		assertEquals(Constant.WODXM, page(currentTab(main)).getLastLoadedUrl());

		((RadioButton) main.findViewById(R.id.rbMember)).setChecked(true);
		assertEquals("member", main.getTabHost().getCurrentTabTag());
		assertEquals(Constant.MEMBER, page(currentTab(main)).getLastLoadedUrl());

		((RadioButton) main.findViewById(R.id.rbIndex)).setChecked(true);
		assertTrue(currentTab(main) instanceof TabIndexActivity);
	}

	// Back on a tab with no page history closes the tab, and the framework hands that to the main screen.
	private static void leaveByBack(TabMainActivity main) {
		Activity tab = currentTab(main);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
		// Calling finishFromChild on the main screen is what brings up the quit dialog that the
		// callers read.
		main.finishFromChild(tab);
	}

	@Test
	public void quitAsksThenCancelKeepsTheApp() {
		TabMainActivity main = Screens.startMain();
		leaveByBack(main);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出家居通吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The looper is idled so the dismissal posted by the negative button runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void quitConfirmedEmptiesTheFolderAndEndsTheProcess() throws Exception {
		// The static list is cleared so entries left by earlier tests in the same process don't
		// carry into this one.
		TApplication.list.clear();
		TabMainActivity main = Screens.startMain();
		File folder = new File(Environment.getExternalStorageDirectory(), "sytedor");
		// A nested folder and files check that the whole tree is removed, not just top-level
		// files.
		new File(folder, "sub").mkdirs();
		new File(folder, "sub/1.jpg").createNewFile();
		new File(folder, "2.jpg").createNewFile();
		leaveByBack(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		SecurityManager before = System.getSecurityManager();
		// checkExit throws, which turns System.exit into a catchable SecurityException with the
		// status in its message. checkPermission allows everything else, including restoring the
		// old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if confirming never called System.exit.
			fail("the process did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even if an assertion fails, so later tests run
			// without it.
			System.setSecurityManager(before);
		}
		// listFiles returns null once the folder itself is gone.
		assertNull(folder.listFiles());
		assertTrue(currentTab(main).isFinishing());
	}
}
