/*
 * Tests the publish tab, reached by checking rbFabxm on the main screen. It checks the tab's page
 * URL and title shortening, that links load in place, and that search and the menu open
 * NewPageActivity tagged with fabxm. It also covers back handling and the picture upload path. The
 * upload tests call the page's file chooser by reflection and answer it through the gallery item
 * with a fake media provider. They then check what reached the page's callback. The helpers are
 * static so EditAvatarActivityTest can reuse them.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sytedor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabFabxmActivityTest {
	private TabFabxmActivity fabxm;
	private WebView page;
	/**
	 * Holds the last Uri given to the page's callback.
	 */
	private final Uri[] handed = new Uri[1];
	/**
	 * Records whether the callback ran at all, since null is itself a valid answer.
	 */
	private boolean answered;

	/** The gallery's and media store's part: a picture's row holds the path it was given; with none, a cloud picture's row. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set it before the activity queries the provider. Every provider
		 * instance reads the same value.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With no path, the provider returns a cursor with a _display_name column and no rows.
			if (path == null) {
				return new MatrixCursor(new String[] { "_display_name" });
			}
			// Only the first column of the requested projection is filled, with the path.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void showPublishTab() {
		// Checking the radio button makes the main screen switch to the publish tab and create its
		// activity.
		TabMainActivity main = Screens.startMain();
		((RadioButton) main.findViewById(R.id.rbFabxm)).setChecked(true);
		fabxm = (TabFabxmActivity) currentTab(main);
		page = webView(fabxm);
	}

	/** What the WebView does when the page's file input is tapped. */
	static void openFileChooser(Activity activity, ValueCallback<Uri> callback) throws Exception {
		WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
		// getMethod finds only public methods, so the chrome client must declare this
		// three-argument openFileChooser as public. setAccessible lets the call through when the
		// client's class itself is not public.
		Method method = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		method.setAccessible(true);
		// Asks for images only, with an empty capture value.
		method.invoke(chrome, callback, "image/*", "");
	}

	static File picture(String name, Bitmap.CompressFormat format, int width) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bitmap is width by width/2 at quality 100. For 2000 this gives 2000×1000, which
			// compression should sample down to 1000×500.
			Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		}
		return file;
	}

	/** Reads the picture that reached the page: a JPEG in sytedor/, sampled down to at most 1024. */
	static void assertCompressedJpeg(Uri uri) {
		File file = new File(uri.getPath());
		// The compressed copy must sit directly in the sytedor folder at the top of external
		// storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "sytedor"), file.getParentFile());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		// A 2000-wide source with a sample of 2 gives 1000 wide.
		assertEquals(1000, options.outWidth);
	}

	private void chooseFromGallery(String path) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = path;
		answered = false;
		openFileChooser(fabxm, uri -> { handed[0] = uri; answered = true; });
		// Item 0 opens the gallery through a chooser intent. The result comes back with request
		// code 3 and a media Uri whose row Gallery supplies.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_CHOOSER, Screens.nextStarted().getAction());
		fabxm.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Every gallery answer must reach the callback, refusals included.
		assertTrue(answered);
	}

	@Test
	public void publishTabShowsItsPageAndShortTitle() {
		assertEquals("http://www.portal.example/index.php?g=App&m=Member&a=fabxm", shadowOf(page).getLastLoadedUrl());
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		EditText title = fabxm.findViewById(R.id.title);
		chrome.onReceivedTitle(page, "发布项目-家居通");
		assertEquals("发布项目", title.getText().toString());
		chrome.onReceivedTitle(page, "一二三四五六七八九十一二三四五六");
		// A 16-character title with no hyphen keeps only its first 14 characters.
		assertEquals("一二三四五六七八九十一二三四", title.getText().toString());

		String link = "http://www.portal.example/index.php?g=App&m=Project&a=add";
		// This tab loads the link in its own WebView and reports it handled, rather than opening a
		// new screen.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void searchAndMenuOpenANewPageOnThePublishTab() {
		fabxm.findViewById(R.id.ivSearch).performClick();
		Intent search = Screens.nextStarted();
		assertEquals(NewPageActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("http://www.portal.example/index.php?g=App&m=Search", search.getStringExtra("url"));
		// The tabbar extra makes the new page check the publish button.
		assertEquals("fabxm", search.getStringExtra("tabbar"));

		fabxm.findViewById(R.id.threepoit).performClick();
		assertEquals("http://www.portal.example/index.php?g=App&m=Index&a=server", Screens.nextStarted().getStringExtra("url"));
	}

	@Test
	public void backStepsThroughThePageHistory() {
		shadowOf(page).setCanGoBack(true);
		// The back view with history calls goBack once and keeps the tab open. Then back with no
		// history returns false but finishes the tab.
		fabxm.findViewById(R.id.back).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(fabxm.isFinishing());
		shadowOf(page).setCanGoBack(false);
		assertFalse(fabxm.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(fabxm.isFinishing());
		assertFalse(fabxm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(fabxm.isFinishing());
	}

	@Test
	public void galleryPictureReachesThePageAsACompressedJpeg() throws Exception {
		chooseFromGallery(picture("DCIM/room.png", Bitmap.CompressFormat.PNG, 2000).getPath());
		assertCompressedJpeg(handed[0]);
	}

	@Test
	public void otherFormatsUnknownPathsAndBrokenPicturesAreRefused() throws Exception {
		// A WEBP picture is refused with a format toast.
		chooseFromGallery(picture("DCIM/room.webp", Bitmap.CompressFormat.WEBP, 2000).getPath());
		assertNull(handed[0]);
		assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the next check can't pass on the earlier toast.
		ShadowToast.reset();
		// A null path, meaning a cloud picture with no local row, gets the same toast.
		chooseFromGallery(null);
		assertNull(handed[0]);
		assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
		File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
		// An empty file ending in .jpg cannot be decoded, and the page still receives null.
		broken.createNewFile();
		chooseFromGallery(broken.getPath());
		assertNull(handed[0]);
	}

	@Test
	public void noStorageCardNoChooser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without a storage card there is a toast and no chooser dialog, yet the callback is still
		// called.
		openFileChooser(fabxm, uri -> answered = true);
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(answered);
	}
}
