/*
 * Hosts a WebView page and answers its file-picker requests with an image from the gallery or the
 * camera. When the page asks for a file, MyWebChromeClient stores the callback in mUploadMessage
 * and calls selectImage, which offers gallery or camera and starts an activity for result.
 * onActivityResult compresses the image into compressPath, passes its Uri (or null) to the stored
 * callback, then clears it. While a callback is pending, further requests are ignored. The page
 * title fills the title box, and the bottom tab buttons record a tab code in
 * TabMainActivity.whichTab and close the screen.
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytedor.R;
import com.sytedor.util.DialogBoxUtil;
import com.sytedor.util.FileUtils;

import java.io.File;

//上传头像
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class EditAvatarActivity extends BaseActivity implements View.OnClickListener {
	// Request codes that let onActivityResult tell a camera result from a gallery result.
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	// Destination of the compressed copy. The dialog in selectImage builds it as the sytedor
	// folder on external storage plus "<millis>.jpg", and both result paths write to it.
	String compressPath = "";
	// Camera output path, set by openCamera and read again by afterOpenCamera and by the failure
	// cleanup in onActivityResult.
	private String imagePaths;
	// Shows a loading dialog from each page start until that page finishes; static, so it reaches
	// the activity only through the Context it is given.
	private static class MyWebViewClient extends WebViewClient {
		//加载网页时弹出轮询框
		private Context context;
		private WindowManager windowManager;
		private Dialog dialog;
	
		public MyWebViewClient(Context context, WindowManager windowManager) {
			this.context = context;
			this.windowManager = windowManager; 
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Drops any dialog left by a load that has not finished yet before making a new one,
			// so only one dialog is referenced.
			DialogBoxUtil.dismiss(dialog);
			this.dialog = DialogBoxUtil.loding(context, windowManager);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogBoxUtil.dismiss(dialog);
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView; returning true tells WebView that the load is
			// already handled.
			view.loadUrl(url);
			return true;
		}
	}
	
	// Inner, not static, because it writes etTitle and mUploadMessage.
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Keeps the text before the first hyphen, then at most 14 characters: "Upload-Site"
			// becomes "Upload", and "Edit profile photo page" becomes "Edit profile p".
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

		// WebView文件选择回调
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			this.openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			// A request is accepted only when none is pending; a second request made while one is
			// pending is never answered by this code.
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			this.openFileChooser(uploadMsg, acceptType);
		}
	}

	// 检测sd卡是否存在
	public final boolean checkSDcard() {
		boolean flag = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	* 弹出选择框
	*/
	 protected final void selectImage() {
		// Without mounted external storage the page gets null at once, so a later request is accepted.
		if (!checkSDcard()) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		// The order of the items must match the switch below: index 0 is the gallery, index 1 is
		// the camera.
		String[] selectPicTypeStr = { "手机相册", "相机拍摄" };
		new AlertDialog.Builder(EditAvatarActivity.this)
		.setCancelable(false).setItems(selectPicTypeStr,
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
		            }
		            // compressPath is completed after the picker or camera has been started; the
		            // result arrives later, so it is ready by then.
		            compressPath = compressPath + System.currentTimeMillis() + ".jpg";
		            FileUtils.setMkdir(compressPath);
		        }
		    }).show();
	 }
	 
	 // Writes the photo to a fresh timestamped file under DCIM/Camera. Parent folders are created
	 // if missing, and a file with the same name is deleted. EXTRA_OUTPUT makes the camera store
	 // the full image at imagePaths.
	 private void openCamera()
		{
		    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		    //指定照片保存路径（SD卡）
		    imagePaths = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
		    File file=new File(imagePaths); 
		    if(!file.exists()){ 
		     File fileParent = file.getParentFile();
		     fileParent.mkdirs();
		    } 
		    else if (file.exists()) {
				file.delete();
			}
		    cameraUri = Uri.fromFile(file);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri); 
		    startActivityForResult(intent, REQ_CAMERA); 
	}

		private Uri cameraUri;
		@SuppressWarnings("deprecation")
		private File afterOpenCamera() {
			File file = new File(imagePaths);
			addImageGallery(file);
			return FileUtils.compressFile(file.getPath(), compressPath);
		}
	 
	 // 使图片显示在系统图库中
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	* 选择相册
	*/ 
	 private void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}
	 
	// Turns the content Uri into a file path through the DATA column and accepts only names ending
	// in .png, .PNG, .jpg or .JPG; "a.jpeg" or "a.Jpg" is refused with a toast. Returns null on
	// any refusal or if compression fails.
	private Uri afterChosePic(Intent data) {
		Uri uri = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			Toast.makeText(EditAvatarActivity.this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		} else {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column or an empty cursor leaves path null, which falls into the refusal
            // branch.
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG")
        			|| path.endsWith(".jpg") || path.endsWith(".JPG"))) {
		    	try {
		    		File newFile = FileUtils.compressFile(path, compressPath);
		    		uri = Uri.fromFile(newFile);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
            } else {
            	Toast.makeText(EditAvatarActivity.this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
		}
		return uri;
	}

	public final static int FILECHOOSER_RESULTCODE = 1;
	// The page's pending file callback; non-null means a request is outstanding. Each path that
	// answers it also sets it back to null.
	private ValueCallback<Uri> mUploadMessage;
	@Override 
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) { 
		if(null == mUploadMessage) {
			return;
		}
		Uri uri = null;
		// resultCode is not read; the outcome depends only on whether the image can be processed.
		if (requestCode == REQ_CAMERA) {
			try {
				uri = Uri.fromFile(afterOpenCamera());
			} catch (Exception e) {
				// If processing fails, the raw photo and the MediaStore row matching its path are
				// both removed.
				FileUtils.delFile(imagePaths);
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] {imagePaths});
				e.printStackTrace();
			}
		} 
		else if (requestCode == REQ_CHOOSE) {
			// A cancelled gallery pick delivers a null intent, so uri stays null.
			if (intent != null) {
				uri = afterChosePic(intent);
			}
		}
		// The callback is answered on every path, with null on failure, so the page is not left
		// waiting and the next request is accepted.
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private EditText etTitle;
	private RelativeLayout back,threepoit;
	private WebView webView;
	private ImageView ivSearch;
	private RadioButton rbIndex,rbFabxm,rbWodxm,rbMember;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);
		initView();
		addListener();
	}

	private void initView(){
		etTitle = (EditText) findViewById(R.id.title);
		back = (RelativeLayout) findViewById(R.id.back);
		threepoit = (RelativeLayout) findViewById(R.id.threepoit);
		String url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webview);
		// 设置可执行Java脚本  
		webView.getSettings().setJavaScriptEnabled(true);
		// Both clients are set before loadUrl, so the first page already shows the loading dialog
		// and fills the title.
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient(this, getWindowManager()));
		webView.loadUrl(url);
		ivSearch = (ImageView)findViewById(R.id.ivSearch);
		rbIndex = (RadioButton) findViewById(R.id.rbIndex);
		rbFabxm = (RadioButton) findViewById(R.id.rbFabxm);
		rbWodxm = (RadioButton) findViewById(R.id.rbWodxm);
		rbMember = (RadioButton) findViewById(R.id.rbMember);
		// Shows the member tab as the selected one in the bottom bar.
		rbIndex.setChecked(false);
		rbMember.setChecked(true);
	}
	
	private void addListener() {
		back.setOnClickListener(this);
		threepoit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rbIndex.setOnClickListener(this);
		rbFabxm.setOnClickListener(this);
		rbWodxm.setOnClickListener(this);
		rbMember.setOnClickListener(this);
	}

	// Tab buttons record their code and close the screen, back closes it, and search and threepoit
	// open NewPageActivity with a fixed page.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbIndex:
			setCode("index");
			break;
		case R.id.rbFabxm:
			setCode("fabxm");
			break;
		case R.id.rbWodxm:
			setCode("wodxm");
			break;
		case R.id.rbMember:
			setCode("member");
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ivSearch:
			loadWebView("http://www.homedeco.example/index.php?g=App&m=Search");
			break;
		case R.id.threepoit:
			loadWebView("http://www.homedeco.example/index.php?g=App&m=Index&a=server");
			break;
		default:
			break;
		}
	}
	
	// 切换到指定的标签页
	private void setCode(String code) {
		TabMainActivity.whichTab = code;
		finish();
	}
	
	// Opens the page in a new NewPageActivity instead of this WebView.
	private void loadWebView(String url) {
		Intent intent = new Intent(this,NewPageActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
