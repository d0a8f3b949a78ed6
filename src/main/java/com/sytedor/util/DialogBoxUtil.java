/*
 * Builds the app's dialogs: a semi-transparent loading box sized to half the screen width, a
 * null-tolerant way to close it, a no-network alert and an exit confirmation. LoadWebView opens
 * and closes the loading box around each page load.
 */
package com.sytedor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sytedor.R;
import com.sytedor.activity.TApplication;

import java.io.File;

public class DialogBoxUtil
{
    //加载时对话框
    public static Dialog loding(Context _context, WindowManager wm) {
        View loadingView = LayoutInflater.from(_context).inflate(R.layout.loading_dialog, null);
        Dialog loadingDialog = new Dialog(_context, R.style.selectorDialog);
        loadingDialog.setContentView(loadingView);
        // Window attributes are read and changed after show(), on the dialog's live window.
        loadingDialog.show();
        //点击其他地方会消失
        loadingDialog.setCanceledOnTouchOutside(true);
        //设置宽度，透明度
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        // 获取对话框当前的参数值
        WindowManager.LayoutParams loadinglp = loadingDialog.getWindow().getAttributes();
        // On a 1080-pixel-wide screen this gives 540; the int cast truncates, so 1081 also gives
        // 540.
        loadinglp.width = (int) (d.getWidth() * 0.5); // 宽度为屏幕宽度的一半
        loadinglp.alpha = 0.7f;
        loadingDialog.getWindow().setAttributes(loadinglp);
        return loadingDialog;
    }

    //关闭加载框
    public static void dismiss(Dialog loadingDialog) {
        // Tolerating null lets callers pass a dialog that was never created, such as on the first
        // page start.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    //提示
    public static void receivedError(Context context) {
        // The message always reports a missing connection, whatever error triggered the call.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前没有网络连接")
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
    }

    //退出应用对话框
    public static void quit(Context context) {
        // Not cancelable, so the back key and outside touches cannot close it; only the two
        // buttons do.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("退出提示")
                .setMessage("确定退出家居通吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //退出前清除缓存
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/sytedor/");
                        FileUtils.recursionDeleteFile(file);
                        new TApplication().exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();// 关闭窗口
                    }
                })
                .create();
        dialog.show();
    }
}
