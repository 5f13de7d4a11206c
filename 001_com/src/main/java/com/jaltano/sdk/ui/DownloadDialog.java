/*
 * Shows a dialog that downloads the file at a URL kept in its arguments, with a progress bar, a
 * pause/resume button and a close button. init looks up the views, wires both buttons and starts
 * the transfer through a FileDownloader. The downloader's callbacks post view updates and the
 * final result to the main thread. The dismissed flag, set in onDismiss, stops progress and
 * failure callbacks from touching the closed dialog. Create the dialog with newInstance and call
 * setUrl before it is shown, because init reads the URL once.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.model.FileDownloader;
import com.jaltano.sdk.network.DownloadListener;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class DownloadDialog extends BaseDialogFragment {
    private Button cancelButton;
    /**
     * Optional receiver of the outcome; when it is null, completion and failure still dismiss the
     * dialog but the path or message is dropped.
     */
    DownloadResult downloadResult;
    FileDownloader downloadModel;
    /**
     * Set once the dialog is dismissed and cleared again in init; loading, fail and loadfail check
     * it before posting any UI work.
     */
    boolean dismissed;
    /**
     * True while the user has paused; the toggle button flips it and passes it to setSilent.
     */
    boolean paused;
    ProgressBar progressBar;
    TextView progressText;
    Button toggleButton;
    private String url;
    /**
     * File size in bytes from the start callback, read by loading to show the total.
     */
    long totalBytes;

    public static DownloadDialog newInstance() {
        Bundle bundle = new Bundle();
        DownloadDialog fragment = new DownloadDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentUpdateDownload);
    }

    @Override
    protected final void init() {
        super.init();
        // Each init builds a new downloader, which onDismiss later cancels.
        this.downloadModel = new FileDownloader(getActivity());
        this.dismissed = false;
        // The arguments outlive a dialog that the system builds again.
        this.url = getArguments().getString("url");
        this.progressBar = (ProgressBar) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhPbContent));
        this.progressText = (TextView) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvProgress));
        this.toggleButton = (Button) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnStop));
        this.cancelButton = (Button) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnClose));
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Pausing cancels the transfer and relabels the button to start; resuming calls
                // startDownload again, which issues a new download request for the same URL.
                if (!paused) {
                    paused = true;
                    downloadModel.setSilent(paused);
                    downloadModel.cancel();
                    toggleButton.setText("开始");
                    return;
                }
                paused = false;
                downloadModel.setSilent(paused);
                startDownload();
                toggleButton.setText("暂停");
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
        startDownload();
    }

    /**
     * Looks up the same four views by the same resource ids as init does.
     */
    private void bindViews() {
        progressBar = (ProgressBar) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhPbContent));
        progressText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvProgress));
        toggleButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnStop));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnClose));
    }

    /**
     * Installs the same pause/resume and close handlers that init sets up.
     */
    private void bindListeners() {
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!paused) {
                    // 暂停下载
                    paused = true;
                    downloadModel.setSilent(paused);
                    downloadModel.cancel();
                    toggleButton.setText("开始");
                } else {
                    // 开始下载
                    paused = false;
                    downloadModel.setSilent(paused);
                    startDownload();
                    toggleButton.setText("暂停");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void setUrl(String url) {
        // Requires the Bundle set by newInstance; the value is only read when init runs.
        getArguments().putString("url", url);
    }

    final void startDownload() {
        // A missing URL shows a toast and closes the dialog; since init calls this, the dialog
        // closes as soon as it opens.
        if (this.url == null) {
            ToastUtils.show("更新链接获取失败，请稍后再重试");
            dismiss();
            return;
        }
        this.downloadModel.download(this.url, new DownloadListener() {
            public final void start(long fileTotalSize) {
                totalBytes = fileTotalSize;
                // The bar's maximum is the size in whole mebibytes by integer division: 52,428,800
                // bytes gives 50, and any file under 1,048,576 bytes gives 0.
                progressBar.setMax((int) (totalBytes / 1048576));
            }

            public final void loading(final int progress) {
                if (!dismissed) {
                    // Views may only be changed on the main thread, so the update is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            progressBar.setProgress(progress);
                            // The label is the progress value, a slash and the total in whole MB,
                            // e.g. "12/50MB".
                            progressText.setText(progress + "/" + (totalBytes / 1048576) + "MB");
                        }
                    });
                }
            }

            public final void complete(final String filePath) {
                // Unlike the other callbacks this does not check dismissed, so a result that
                // arrives late still reaches downloadResult.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public final void run() {
                        if (downloadResult != null) {
                            downloadResult.dlSuccess(filePath);
                        }
                        dismiss();
                    }
                });
            }

            public final void fail(int failCode, final String msg) {
                if (!dismissed) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            if (downloadResult != null) {
                                downloadResult.dlFail(msg);
                            }
                            dismiss();
                        }
                    });
                }
            }

            public final void loadfail(final String errorMsg) {
                if (!dismissed) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            if (downloadResult != null) {
                                downloadResult.dlFail(errorMsg);
                            }
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    public final void setDownloadResult(DownloadResult downloadResult) {
        this.downloadResult = downloadResult;
    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.StyleRes.yhDimDialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is set before cancel, so any progress or failure callback that runs after this
        // point posts nothing.
        this.dismissed = true;
        this.downloadModel.cancel();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The activity's state may already be saved (it is being rebuilt), so no plain dismiss.
        dismissAllowingStateLoss();
    }
}
