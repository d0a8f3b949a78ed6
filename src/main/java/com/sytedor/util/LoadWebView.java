/*
 * Configures a WebView for a URL and attaches clients that report loading back to the caller
 * through a Handler. loadWebView enables JavaScript, file access and rendering options, installs
 * MyWebViewClient and MyWebChromeClient, then starts loading. MyWebViewClient keeps a loading
 * dialog open from page start until finish or error, and decides where each clicked link opens.
 * The handler receives only LoadState.ERROR messages on failure and LoadState.TITLE messages
 * carrying shortened page titles.
 */
package com.sytedor.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytedor.activity.EditAvatarActivity;
import com.sytedor.activity.NewPageActivity;
import com.sytedor.enums.LoadState;

/**
 * 加载网页
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoadWebView
{
    /**
     * @param mWebView   WebView对象
     * @param urlString  url地址
     * @param handler    反馈状态
     * @param context    Intent参数
     * @param chooseFlag 为true时链接在新页面打开
     */
    public static void loadWebView(WebView mWebView, String urlString, Handler handler, Context context,
                                   boolean chooseFlag, WindowManager wm)
    {
        // 获取设置
        WebSettings webSettings = mWebView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置支持JS新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置HTML自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景
        // Both clients are set before loadUrl so that the first page's start, title and errors
        // reach them.
        mWebView.setWebViewClient(new MyWebViewClient(context, handler, chooseFlag,wm));
        mWebView.setWebChromeClient(new MyWebChromeClient(handler));
        mWebView.loadUrl(urlString);
    }

    //继承WebViewClient
    private static class MyWebViewClient extends WebViewClient
    {
        private Context context;
        private Handler handler;
        private boolean flag;
        /**
         * The loading dialog for the page currently loading, replaced at each page start.
         */
        private Dialog dialog;
        private WindowManager wm;


        public MyWebViewClient(Context context, Handler handler, boolean flag,WindowManager wm)
        {
            this.context = context;
            this.handler = handler;
            this.flag = flag;
            this.wm = wm;
        }

        //打开对话框
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Closing any earlier dialog first keeps redirects or quick link clicks from stacking
            // loading boxes.
            DialogBoxUtil.dismiss(dialog);
            dialog = DialogBoxUtil.loding(context,wm);
        }

        //关闭对话框
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            DialogBoxUtil.dismiss(dialog);
        }
        //拦截链接跳转，按链接打开新页面或在当前WebView加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels navigation, so file: links are silently ignored.
            if (url != null && isFileScheme(url)) {
                return true;
            }
            // With the flag set, this branch wins even for doGerzl or fabrz links; links
            // containing area skip it and fall through to the later checks.
            if (flag&&!url.contains("area")) {
                Intent intent = new Intent(context,
                        NewPageActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
             else if (url!=null&&(url.contains("doGerzl")||url.contains("fabrz")||url.contains("Project&a=add"))){
                Intent intent = new Intent(context, EditAvatarActivity.class);
                intent.putExtra("url",url);
                 context.startActivity(intent);
            } else {
                // Loading explicitly is needed because the method always returns true, which stops
                // the WebView from following the link itself.
                view.loadUrl(url);
            }
            return true;
        }

        private static boolean isFileScheme(String url) {
            String scheme = Uri.parse(url.trim()).getScheme();
            return scheme != null && "file".equalsIgnoreCase(scheme);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DialogBoxUtil.dismiss(dialog);
            // The error alert is shown in addition to the message posted to the handler.
            DialogBoxUtil.receivedError(context);
            Message message = new Message();
            // Sends what = 0 with no payload.
            message.what = LoadState.ERROR.value();
            handler.sendMessage(message);
        }

    }

    // 继承WebChromeClient
    private static class MyWebChromeClient extends WebChromeClient
    {
        private Handler handler;

        public MyWebChromeClient(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Null or empty titles post nothing.
            if (title != null && !"".equals(title)) {
                if (title.contains(" - ")) {
                    // For 'Home - Site', only 'Home' is kept.
                    title = title.substring(0, title.indexOf(" - "));
                }
                // A 20-character title is cut to its first 14 characters.
                if (title.length() > 14) {
                    title = title.substring(0, 14);
                }
                Message message = new Message();
                // Sends what = 2 with the shortened title in obj.
                message.what = LoadState.TITLE.value();
                message.obj = title;
                handler.sendMessage(message);
            }
        }
    }
}
