/*
 * Tests the profile-edit screen, started with the DOGERZL link as its url extra. It checks that
 * the screen loads that link with the member button checked and shortens the page title. It also
 * checks that search opens NewPageActivity, that back and the bottom bar close the screen, and
 * that a redirect leaves no loading dialog up. The camera tests check that a photo reaches the
 * page's file input as a compressed JPEG, and a cancelled one as null. The picture helpers and the
 * fake media provider come from TabFabxmActivityTest. NATIVE graphics mode makes bitmaps really
 * encode and decode.
 */
package com.sytedor.activity;

import static com.sytedor.activity.Screens.page;
import static com.sytedor.activity.TabFabxmActivityTest.assertCompressedJpeg;
import static com.sytedor.activity.TabFabxmActivityTest.openFileChooser;
import static com.sytedor.activity.TabFabxmActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sytedor.R;
import com.sytedor.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAvatarActivityTest {
	// Started as the member tab starts it for a profile-edit link
	private final EditAvatarActivity edit = Robolectric.buildActivity(EditAvatarActivity.class,
			new Intent().putExtra("url", Constant.DOGERZL)).setup().get();

	@Test
	public void showsItsPageOnTheMemberTab() {
		assertEquals(Constant.DOGERZL, page(edit).getLastLoadedUrl());
		assertEquals(R.id.rbMember, ((RadioGroup) edit.findViewById(R.id.rg)).getCheckedRadioButtonId());
		// The part of the title after the hyphen is dropped, and only the name before it shows in
		// the title box.
		page(edit).getWebChromeClient().onReceivedTitle(null, "个人资料-家居通");
		assertEquals("个人资料", ((EditText) edit.findViewById(R.id.title)).getText().toString());

		edit.findViewById(R.id.ivSearch).performClick();
		Intent search = Screens.nextStarted();
		assertEquals(NewPageActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("http://www.homedeco.example/index.php?g=App&m=Search", search.getStringExtra("url"));

		edit.findViewById(R.id.back).performClick();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void redirectLeavesNoLoadingDialog() {
		WebViewClient client = page(edit).getWebViewClient();
		// A redirect starts a second page before the first finishes. Both the first dialog and the
		// latest one must be closed after the single finish, so no start may leave a dialog
		// behind.
		client.onPageStarted(null, Constant.DOGERZL, null);
		Dialog first = ShadowDialog.getLatestDialog();
		client.onPageStarted(null, Constant.MEMBER, null);
		client.onPageFinished(null, Constant.MEMBER);
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bottomBarReturnsToTheMainScreenOnThatTab() {
		edit.findViewById(R.id.rbWodxm).performClick();
		// The edit screen records the chosen tab in the static whichTab for the main screen to
		// use, then finishes itself.
		assertEquals("wodxm", TabMainActivity.whichTab);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void cameraPhotoReachesThePageAsACompressedJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(TabFabxmActivityTest.Gallery.class, "media");
		Uri[] handed = new Uri[1];
		openFileChooser(edit, uri -> handed[0] = uri);
		// Item 1 of the chooser dialog is the camera; item 0 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		Intent camera = Screens.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The storage root and its slash are cut off to get the relative name that picture()
		// expects. A 2000×1000 JPEG is then written where the camera was told to save.
		String photo = output.getPath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1);
		picture(photo, Bitmap.CompressFormat.JPEG, 2000);
		// Request code 2 carries the camera result, and the data is null because the photo is
		// already at EXTRA_OUTPUT. The 2000-wide photo should arrive 1000 wide.
		edit.onActivityResult(2, Activity.RESULT_OK, null);

		assertCompressedJpeg(handed[0]);
	}

	@Test
	public void cancelledCameraHandsNull() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(TabFabxmActivityTest.Gallery.class, "media");
		// Starting from Uri.EMPTY makes the null check prove the callback ran with null, not that
		// it was never called.
		Uri[] handed = { Uri.EMPTY };
		openFileChooser(edit, uri -> handed[0] = uri);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(handed[0]);
	}
}
