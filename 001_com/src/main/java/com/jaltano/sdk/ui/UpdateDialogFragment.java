/*
 * Presents an available app update in a dialog and drives it through download, install and a
 * fallback to a browser link. init fills a web view with the update message, wires the update and
 * cancel buttons, and swallows the back key so that key cannot dismiss the dialog. The update
 * button checks the network and the link, clears stale files in the update folder, then opens a
 * DownloadDialog with this fragment as its DownloadResult. dlSuccess then launches the package
 * installer, and dlFail offers a retry or the web link. updateInfo must be set through
 * setUpdateInfo before init runs, since the labels, the message and the link all come from it.
 */
package com.jaltano.sdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UpdateDialogFragment extends BaseDialogFragment implements DownloadResult, BnWebView.OnBnInterceptListener, BnWebView.OnHttpInterceptListener {
    /**
     * 更新信息
     */
    InitEntity.Update updateInfo;
    /**
     * 父View
     */
    private FrameLayout contentLayout;

    private InitDismissListener dismissListener;

    /**
     * Created in init and destroyed in onDismiss. interceptGo uses its own local BnWebView, not
     * this one.
     */
    private BnWebView webView;

    /**
     * 更新 按钮
     */
    private Button updateButton;

    /**
     * 取消更新 按钮
     */
    private Button cancelButton;


    /**
     * 实例化Dialog
     *
     * @return 实例
     */
    public static UpdateDialogFragment newInstance() {
        // The bundle is empty. The update data reaches the fragment only through setUpdateInfo, so
        // it lives only in this instance's field and is not part of the arguments.
        Bundle args = new Bundle();
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取 Layout ID
     *
     * @return layout source ID
     */
    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentUpdate);
    }

    /**
     * 绑定 ID - 控件ID
     */
    @Override
    protected final void init() {
        super.init();
        // 初始化
        contentLayout = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent));
        updateButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnUpdate));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnClose));

        // update_type "1" turns the cancel button into an exit-game button, and any other value,
        // including null, gives the later option. With updateInfo null, the label from the layout
        // is kept.
        if (null != updateInfo) {
            if ("1".equals(updateInfo.update_type)) {
                cancelButton.setText("退出游戏");
            } else {
                cancelButton.setText("下次再说");
            }
        }

        // This fragment is registered for both the BnWebView intercept callbacks and the http
        // intercept callbacks, which the intercept methods below handle. The web view is added to
        // contentLayout, so it fills the content area of the layout.
        webView = new BnWebView(getActivity(), "update");
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        contentLayout.addView(webView.getWebView());

        // A missing or empty msg falls back to a built-in red HTML notice asking the user to
        // update. msg is loaded as HTML markup, not as a URL.
        if (null != updateInfo && !StringUtils.isEmpty(updateInfo.msg)) {
            webView.loadData(updateInfo.msg);
        } else {
            webView.loadData("<p style='color:#FF0000'>当前有新版本需要更新，请前往进行下载更新。</p>");
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示下载进度框
                // 检查版本信息是否有下载地址，如果有则打开下载，否则则转为跳转网页（跳转网页不做拦截）
                checkAndDownload();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With update_type "1", the process is ended through FinishApplicationManager,
                // calling over(1) and then killGame. Any other type closes only this dialog. A
                // null updateInfo makes the button do nothing.
                if (null != updateInfo) {
                    if ("1".equals(updateInfo.update_type)) {
                        // 关闭进程
                        FinishApplicationManager.getInstance().over(1);
                        FinishApplicationManager.getInstance().killGame(getActivity());
                    } else {
                        onClose();
                    }
                }
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's ACTION_DOWN is consumed, and returning true keeps the dialog
                // open. The matching ACTION_UP and every other key return false and pass on to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true; //默认true，防止按返回后关闭
                }
                return false;
            }
        });
    }

    public final void setUpdateInfo(InitEntity.Update updateInfo) {
        // Call this before the dialog is shown, because init reads the value once to pick the
        // labels and the message.
        this.updateInfo = updateInfo;
    }

    /**
     * 查找控件 & 赋值
     */
    private void bindViews() {
        // Repeats the view lookups and the cancel-label choice from the start of init. It builds
        // no web view and sets no listener.
        contentLayout = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent));
        updateButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnUpdate));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnClose));

        if (null != updateInfo) {
            if ("1".equals(updateInfo.update_type)) {
                cancelButton.setText("退出游戏");
            } else {
                cancelButton.setText("下次再说");
            }
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // Repeats the web view, button and back-key setup that init already performs. Calling it
        // after init would add a second web view to contentLayout.
        webView = new BnWebView(getActivity(), "update");
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        contentLayout.addView(webView.getWebView());

        if (null != updateInfo && !StringUtils.isEmpty(updateInfo.msg)) {
            webView.loadData(updateInfo.msg);
        } else {
            webView.loadData("<p style='color:#FF0000'>当前有新版本需要更新，请前往进行下载更新。</p>");
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示下载进度框
                // 检查版本信息是否有下载地址，如果有则打开下载，否则则转为跳转网页（跳转网页不做拦截）
                checkAndDownload();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != updateInfo) {
                    if ("1".equals(updateInfo.update_type)) {
                        // 关闭进程
                        FinishApplicationManager.getInstance().over(1);
                        FinishApplicationManager.getInstance().killGame(getActivity());
                    } else {
                        onClose();
                    }
                }
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true; //默认true，防止按返回后关闭
                }
                return false;
            }
        });
    }

    /**
     * 校验并下载，优先下载
     */
    private void checkAndDownload() {
        // 校验
        if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
            // Checks run in order: network, then a non-empty link, then the file format. Only a
            // link that judgeFormat accepts as "apk" reaches startDownload. Any other link opens
            // in the browser with no download.
            ToastUtils.show("当前无网络，请检查网络是否连接");
            return;
        }

        // 如果下载链接为空，则提示
        if (null != updateInfo && !StringUtils.isEmpty(updateInfo.link)) {
            // 判断当前连接是否是apk
            if (!BnFileUtils.judgeFormat(updateInfo.link, "apk")) {
                openWebLink();
                return;
            } else {
                // 先删除之前的文件
                try {
                    // Every file in the update folder whose name differs from the md5 of the
                    // current link is deleted, so an earlier download of this same link survives.
                    // For example, with files named md5(link) and md5(oldLink), only the second is
                    // removed.
                    String updatePath = BnFileUtils.getOutsideFilePath(getActivity(), "update");
                    File updateFileDir = new File(updatePath);
                    // If the folder does not exist, listFiles returns null. The resulting
                    // exception is caught and only logged, and the download still starts.
                    File[] files = updateFileDir.listFiles();

                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            BnLog.easyLog("UpdateDialogFragment", "get native apk file name: " + file);
                            if (!file.getName().equals(HashUtils.md5(updateInfo.link)))
                                file.delete();
                        }
                    }
                } catch (Exception ex) {
                    BnLog.easyErrorLog("UpdateDialogFragment", "delete native apk old file error: " + ex.getMessage());
                }

                startDownload();
            }
        } else {
            // Reached when updateInfo is null or its link is empty. The user gets only a toast,
            // and the dialog stays open.
            ToastUtils.show("获取下载链接失败，请从官网进行下载");
        }

    }

    /**
     * 开始下载
     */
    final void startDownload() {
        // Each call builds a new DownloadDialog holding the link and this fragment as its
        // DownloadResult, so dlSuccess or dlFail later come back here. updateInfo must be
        // non-null, and the fragment must be attached for getActivity().
        Bundle args = new Bundle();
        // 打开对话框
        DownloadDialog downloadDialog = new DownloadDialog();
        downloadDialog.setArguments(args);
        if (!downloadDialog.isAdded()) {
            downloadDialog.setUrl(updateInfo.link);
            downloadDialog.setDownloadResult(this);
            downloadDialog.show(getActivity().getFragmentManager(),
                    "updata_loading_dialog");
        }
    }

    /**
     * 删除已有的残留apk
     */
    private void deleteOldApks() {
        // Same clean-up as in checkAndDownload: everything in the update folder except a file
        // named after the md5 of the current link is removed.
        try {
            String updatePath = BnFileUtils.getOutsideFilePath(getActivity(), "update");
            File updateFileDir = new File(updatePath);
            File[] files = updateFileDir.listFiles();

            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    BnLog.easyLog("UpdateDialogFragment", "get native apk file name: " + file);
                    if (!file.getName().equals(HashUtils.md5(updateInfo.link)))
                        file.delete();
                }
            }
        } catch (Exception ex) {
            BnLog.easyErrorLog("UpdateDialogFragment", "delete native apk old file error: " + ex.getMessage());
        }
    }

    /**
     * 安装apk
     *
     * @param localFile 文件路径
     */
    private void installApk(String localFile) {
        BnLog.easyLog("UpdateDialogFragment", "installApk intent to install APK");
        // The branch below depends on the app's targetSdkVersion, not on the Android version of
        // the device.
        int targetVersion = getActivity().getApplicationInfo().targetSdkVersion;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(localFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 on, the file is exposed through a FileProvider content URI with the
            // authority "<package>.fileProvider". That provider must be declared in the manifest,
            // or getUriForFile throws. Below 24, a plain file URI is used.
            if (targetVersion >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                // setFlags replaces all earlier flags, so this branch ends with only the read-URI
                // grant and no FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = getActivity().getPackageName() + ".fileProvider";
                Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                BnLog.easyLog("UpdateDialogFragment", "the VERSION is < 24");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Request code 50 is the one onActivityResult checks for an install outcome.
            startActivityForResult(intent, 50);
        } catch (Exception e) {
            BnLog.easyErrorLog("UpdateDialogFragment", "into install error：" + e.toString());
            e.printStackTrace();
            // The second attempt is made only when the target is API 24 or higher. It takes the
            // package name from BnSdkStateManager's initContext and uses the application context.
            // Below 24, or if this attempt fails too, the error dialog is shown.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(localFile);
                if (targetVersion >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String packageName = BnSdkStateManager.getInstance().initContext.getPackageName();
                    String authority = packageName + ".fileProvider";
                    Uri uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), authority, file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivityForResult(intent, 50);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 弹出 异常 对话框
            showInstallErrorDialog("未知原因无法安装");
        }
    }

    /**
     * 打开权限设置界面
     */
    private void openUnknownSourcesSettings() {
        // Opens the system screen where the user can allow installs from this app. The action
        // exists from Android O.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BnLog.easyLog("UpdateDialogFragment", "installApk The result of install APK:" + resultCode);
        // Only request 50 combined with result code 1 shows the damaged-package dialog. Every
        // other result is only logged.
        if (requestCode == 50 && resultCode == 1) {
            // 弹出 异常 对话框
            showInstallErrorDialog("安装包损坏");
        }
    }

    /**
     * 显示安装错误 对话框
     */
    private void showInstallErrorDialog(String title) {
        // The positive button opens the link in a browser. The negative button first wipes the
        // update folder and then checks the network, so the old files are gone even when the retry
        // is refused.
        new AlertDialog.Builder(getActivity()).setMessage(title).setPositiveButton("跳转网页",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWebLink();
                    }

                }).setNegativeButton("重新下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除已经下载的残留安装包
                removeOldApk();
                if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                    ToastUtils.show("当前无网络，请检查网络是否连接");
                    return;
                }
                // 开始下载
                startDownload();
            }
        }).show();
    }

    /**
     * 删除已有的残留apk
     */
    private void removeOldApk() {
        // Unlike deleteOldApks, this clears the whole folder through deleteFiles and keeps nothing
        // that matches the current link.
        BnLog.easyLog("UpdateDialogFragment", "remove old apk");
        // 读取路径
        String savedPath = BnFileUtils.getOutsideFilePath(getActivity(), "update");
        if (!StringUtils.isEmpty(savedPath)) {
            BnFileUtils.deleteFiles(savedPath);
        }
    }

    /**
     * 显示重试 对话框
     */
    private void showRetryDialog(String title) {
        // Offers the same two choices as dlFail, but with a message supplied by the caller.
        new AlertDialog.Builder(getActivity()).setMessage(title).setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                    ToastUtils.show("当前无网络，请检查网络是否连接");
                    return;
                }
                // 开始下载
                startDownload();
            }
        }).setNegativeButton("跳转网页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWebLink();
            }
        }).show();
    }

    /**
     * 打开下载链接
     */
    final void openWebLink() {
        // Hands the link to any app that handles ACTION_VIEW, usually a browser. Any failure, such
        // as no matching app or a null updateInfo, is only logged.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(updateInfo.link);
            intent.setData(contentUrl);
            startActivity(intent);
        } catch (Exception ex) {
            BnLog.easyErrorLog("UpdateDialogFragment", "into web error: " + ex.getMessage());
        }
    }


    /**
     * 设置监听
     */
    public final void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 更新对话框关闭的时候回调
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The web view may not exist if init never ran, hence the null checks. The listener is
        // told only after the web view is destroyed.
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    /**
     * Intentionally empty: this fragment takes no action for this callback.
     */
    @Override
    public final void interceptFromWxMini(String[] data) {

    }

    @Override
    public final void interceptHttp(String url) {
        try {
            // An http link tapped inside the update message opens in a full-screen web dialog on
            // top of this one. Any error is only printed.
            BnFullscreenWebDialog bnFullscreenWebDialog = BnFullscreenWebDialog.newInstance();
            bnFullscreenWebDialog.setData(url);
            bnFullscreenWebDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void interceptClos(int styl) {
        // Same behaviour as the cancel button: exit the game when update_type is "1", otherwise
        // close this dialog.
        if (null != updateInfo) {
            if ("1".equals(updateInfo.update_type)) {
                // 关闭进程
                FinishApplicationManager.getInstance().over(1);
                FinishApplicationManager.getInstance().killGame(getActivity());
            } else {
                onClose();
            }
        }
    }

    @Override
    public final void interceptChgpwd(String data) {

    }

    @Override
    public final void interceptGo(String url, String referer) {
        final BnWebView webView = new BnWebView(getActivity(), "hide");
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        // A non-empty referer is sent as a Referer header. In either branch an empty url loads
        // nothing, and decoding errors are only printed.
        if (!StringUtils.isEmpty(referer)) {
            //带referer
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), headersMap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                try {
                    webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public final void dlSuccess(final String apkPath) {
        // 下载完成，调用安装
        BnLog.easyLog("UpdateDialogFragment", "installApk intent to install APK");
        // Called by DownloadDialog with the saved file path. The body matches installApk,
        // including the second attempt at API 24 and above and the error dialog when both attempts
        // fail.
        int targetVersion = getActivity().getApplicationInfo().targetSdkVersion;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(apkPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (targetVersion >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = getActivity().getPackageName() + ".fileProvider";
                Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                BnLog.easyLog("UpdateDialogFragment", "the VERSION is < 24");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityForResult(intent, 50);
        } catch (Exception e) {
            BnLog.easyErrorLog("UpdateDialogFragment", "into install error：" + e.toString());
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(apkPath);
                if (targetVersion >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String packageName = BnSdkStateManager.getInstance().initContext.getPackageName();
                    String authority = packageName + ".fileProvider";
                    Uri uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), authority, file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivityForResult(intent, 50);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 弹出 异常 对话框
            showInstallErrorDialog("未知原因无法安装");
        }
    }

    @Override
    public final void dlFail(String message) {
        // The message argument is ignored, and a fixed "update failed" text is shown. Continue
        // checks the network before starting a new download, and the other button opens the link
        // in a browser.
        new AlertDialog.Builder(getActivity()).setMessage("更新失败").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                    ToastUtils.show("当前无网络，请检查网络是否连接");
                    return;
                }
                // 开始下载
                startDownload();
            }
        }).setNegativeButton("跳转网页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWebLink();
            }
        }).show();
    }
}
