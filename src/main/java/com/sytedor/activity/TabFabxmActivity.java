/*
 * Hosts a WebView page whose title fills the title bar, and answers the page's file-upload
 * requests with a photo from the gallery or the camera. An upload request stores its ValueCallback
 * in mUploadMessage. selectImage then asks which source to use, and chosePic or openCamera starts
 * another activity. onActivityResult turns the returned image into a compressed file Uri, hands it
 * to the callback and clears the field. compressPath and imagePaths carry the target paths from
 * the dialog and the camera launch to the result handling, and Back steps through the WebView
 * history before closing the activity.
 */
package com.sytedor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytedor.R;
import com.sytedor.util.DialogBoxUtil;
import com.sytedor.util.FileUtils;

import java.io.File;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class TabFabxmActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private EditText etTitle;
	private RelativeLayout back;
	private RelativeLayout threepoit;
	private ImageView ivSearch;

	// Destination for the compressed upload copy; selectImage rebuilds it on each choice as the
	// sytedor folder on external storage plus a millisecond timestamp and .jpg.
	String compressPath = "";

	public final static int FILECHOOSER_RESULTCODE = 1;
	// Pending upload callback; non-null means a request is in progress, and the paths that end a
	// request pass it a value, possibly null, then set it back to null.
	private ValueCallback<Uri> mUploadMessage;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	// Full path the camera was told to write to, read again when its result comes back.
	private String imagePaths;

	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_fabxm);

		initView();

		addListener();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient(this, getWindowManager()));
		mWebView.loadUrl("http://www.portal.example/index.php?g=App&m=Member&a=fabxm");

		etTitle = (EditText) findViewById(R.id.title);
		back = (RelativeLayout) findViewById(R.id.back);
		threepoit = (RelativeLayout) findViewById(R.id.threepoit);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
	}

	private void addListener() {
		back.setOnClickListener(this);
		threepoit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Null or empty titles leave the field unchanged; otherwise the text is cut at the first
		 * hyphen, so "Home - Portal" becomes "Home ", and anything still longer than 14 characters
		 * keeps only its first 14.
		 */
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			if (title != null && !"".equals(title)) {
				if (title.contains("-")) {
					title = title.substring(0, title.indexOf("-"));
				}

				if (title.length() > 14) {
					title = title.substring(0, 14);
				}

				etTitle.setText(title);
			}
		}

		/**
		 * Only the first request is taken while another is pending, and later ones get no reply;
		 * the other two overloads forward here and ignore acceptType and capture.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}

	// Returns false and shows a toast when external storage is not mounted, since both image
	// sources write files there.
	public final boolean checkSDcard() {
		boolean flag = true;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(TabFabxmActivity.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	protected final void selectImage() {
		// Without storage the request is answered with null at once and cleared, so the page can
		// ask again.
		if (!checkSDcard()) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		String[] selectPicTypeStr = { "手机相册", "相机拍摄" };
		// The dialog cannot be dismissed without an answer, so the user must pick one of the two
		// sources.
		new AlertDialog.Builder(this).setCancelable(false).setItems(selectPicTypeStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						compressPath = Environment.getExternalStorageDirectory().getPath() + "/sytedor/";
						switch (which) {
						case 0:
							chosePic();
							break;
						case 1:
							openCamera();
							break;
						default:
							break;
						}

						// The started activity returns its result only after this handler ends, so
						// the timestamped name is already on compressPath when the result is
						// processed; setMkdir prepares it for the compressed file.
						compressPath = compressPath + System.currentTimeMillis() + ".jpg";
						FileUtils.setMkdir(compressPath);
					}
				}).show();
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to this timestamped file in DCIM/Camera, passed as
		// EXTRA_OUTPUT; a missing parent folder is created first, or a file already at that path
		// is deleted.
		imagePaths = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis()
				+ ".jpg";

		File file = new File(imagePaths);
		if (!file.exists()) {
			File fileParent = file.getParentFile();
			fileParent.mkdirs();
		} else if (file.exists()) {
			file.delete();
		}

		cameraUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	// Registers the photo with the media store, then returns the compressed copy written to
	// compressPath; an exception thrown here is handled in onActivityResult.
	private File afterOpenCamera() {
		File file = new File(imagePaths);
		addImageGallery(file);
		return FileUtils.compressFile(file.getPath(), compressPath);
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	private Uri afterChosePic(Intent data) {
		Uri uri = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the picked content Uri to a file path through the DATA column; a null cursor, a
		// missing column or an empty result gives no path.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			Toast.makeText(TabFabxmActivity.this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		} else {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;

			// Only the exact suffixes .png, .PNG, .jpg and .JPG pass, so a path ending in .jpeg or
			// .Jpg shows the format toast and returns null.
			if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
					|| path.endsWith(".JPG"))) {
				try {
					File newFile = FileUtils.compressFile(path, compressPath);
					uri = Uri.fromFile(newFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(TabFabxmActivity.this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			}
		}

		return uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result that arrives with no pending request is ignored entirely.
		if (null == mUploadMessage)
			return;

		Uri uri = null;
		if (requestCode == REQ_CAMERA) {
			try {
				uri = Uri.fromFile(afterOpenCamera());
			} catch (Exception e) {
				// On camera failure the original photo file and its media store row are both
				// removed.
				FileUtils.delFile(imagePaths);
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
						new String[] { imagePaths });
				e.printStackTrace();
			}

		} else if (requestCode == REQ_CHOOSE && intent != null) {
			uri = afterChosePic(intent);
		}

		// Other request codes, or a choose result with no intent, deliver null; clearing the field
		// afterwards lets the next upload request through.
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backClicked = true;
		// Back with history moves the WebView back and consumes the key, and Menu is consumed with
		// no action; back with no history finishes the activity and, like every other key, returns
		// false.
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			backClicked = false;
		}
		
		return backClicked;
	}

	private static class MyWebViewClient extends WebViewClient {
		private Dialog dialog;
		private Context context;
		private WindowManager windowManager;

		public MyWebViewClient(Context context, WindowManager windowManager) {
			this.context = context;
			this.windowManager = windowManager;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Any earlier loading dialog is dismissed before a new one is shown, so consecutive
			// page starts leave a single dialog.
			DialogBoxUtil.dismiss(dialog);
			dialog = DialogBoxUtil.loding(context, windowManager);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			DialogBoxUtil.dismiss(dialog);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside this WebView; returning true stops the system from opening
			// it elsewhere.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The back button reuses the key logic; the event argument is not read there, so null
			// is passed.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;

		case R.id.threepoit:
			loadWebView("http://www.portal.example/index.php?g=App&m=Index&a=server");
			break;

		case R.id.ivSearch:
			loadWebView("http://www.portal.example/index.php?g=App&m=Search");
			break;

		default:
			break;
		}
	}

	// Opens the given URL in NewPageActivity, tagged with this tab's name under the tabbar extra.
	private void loadWebView(String url) {
		Intent i = new Intent(TabFabxmActivity.this, NewPageActivity.class);
		i.putExtra("url", url);
		i.putExtra("tabbar", "fabxm");
		startActivity(i);
	}
}
