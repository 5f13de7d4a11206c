/*
 * Downloads a URL into the app's external "update" folder, naming the file by the MD5 of the URL
 * and resuming from what is already on disk. download measures the existing file, asks
 * BnHttpHelper for a request starting at that offset and, in the async callback, copies the body
 * into a RandomAccessFile positioned there. The last started Call is kept so cancel can stop it,
 * and the silent flag is read when each callback runs, muting fail and loadfail but never start or
 * complete.
 */
package com.jaltano.sdk.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.DownloadListener;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FileDownloader {
    private Context context;
    /**
     * Read inside the callbacks, so a change made after download starts still applies to that
     * download.
     */
    private boolean silent = false;
    /**
     * Only the most recent download's call; a second download replaces it, leaving cancel unable
     * to reach the first.
     */
    private Call call;

    public FileDownloader(Context context){
        this.context = context;
    }
    public final void cancel(){
        if (call!=null && !call.isCanceled()) call.cancel();
    }


    public final void download(final String url, final DownloadListener listener) {
        final long offset;
        //已有部分下载内容时，从最后一个字节处继续写入
        if (getDownloadedSize(url) > 0) {
            // With 5000 bytes on disk the offset is 4999, so writing restarts on the last stored
            // byte; an empty or missing file gives offset 0.
            offset = getDownloadedSize(url) - 1;
        } else {
            offset = getDownloadedSize(url);
        }

        // The same offset goes to the request and to the seek below, so the body's first byte
        // lands at that position in the file.
        call = new BnHttpHelper.Builder().build().download(url, listener, offset, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (!silent) {
                    listener.fail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // An error answer (not found, range not satisfiable) is no part of the file.
                if (!response.isSuccessful()) {
                    response.close();
                    if (!silent) {
                        listener.fail(response.code(), response.message());
                    }
                    return;
                }
                // 随机访问文件，可以指定断点续传的起始位置
                int len;
                long max = response.body().contentLength();

                // An empty body means nothing remains to fetch, so the file already on disk is
                // reported as complete when its path resolves.
                if (max == 0) {
                    response.close();
                    if (getUpdateFile(url) != null) {
                        listener.complete(getUpdateFile(url).getAbsoluteFile() + "");
                    } else if (!silent) {
                        listener.fail(-1, "无法找到文件路径");
                    }
                    return;
                }
                // Reports the whole expected size: for example 3000 new bytes after offset 4999
                // give 7999.
                listener.start(max + offset);

                InputStream is = null;
                byte[] buf = new byte[2048];
                BufferedInputStream bufferedInputStream = null;
                RandomAccessFile raf = null;
                try {
                    is = response.body().byteStream();
                    bufferedInputStream = new BufferedInputStream(is);
                    File file = getUpdateFile(url);
                    if (file == null) {
                        if (!silent) {
                            listener.fail(-1, "无法找到文件路径");
                        }
                        return;
                    }
                    // Mode "rwd" creates the file if absent and writes each content update
                    // synchronously to storage.
                    raf = new RandomAccessFile(file, "rwd");
                    raf.seek(offset);
                    while ((len = bufferedInputStream.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                    }
                    listener.complete(file.getAbsoluteFile() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!silent) {
                        listener.loadfail(e.getMessage());
                    }
                } finally {
                    // Close errors are only printed, so a failed close never reaches the listener.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置是否静默下载(静默下载的时候不会调用listener的fail和loadfail)
     */
    public final void setSilent(boolean silent){
        this.silent = silent;
    }


    /**
     * Returns null when external storage gives no folder, the URL is empty or its hash is empty;
     * otherwise a File that may not exist yet.
     */
    private File getUpdateFile(String url) {
        File file = context.getExternalFilesDir("update");
        if (file != null) {
            String path = file.getPath();
            if (path != null && !StringUtils.isEmpty(url)) {
                String md5 = HashUtils.md5(url);
                if (!StringUtils.isEmpty(md5)) {
                    file = new File(path, md5);
                } else {
                    file = null;
                }
            } else {
                file = null;
            }
        } else {
            file = null;
        }
        return file;
    }



    /**
     * Gives 0 when the file is missing, since File.length returns 0 then, or when anything throws;
     * the folder comes from BnFileUtils rather than from getUpdateFile.
     */
    private long getDownloadedSize(String url) {
        long downloadedSize = 0;
        try {
            String outsideFilePath = BnFileUtils.getOutsideFilePath(context, "update");
            File alreadyDownLoad = new File(outsideFilePath, HashUtils.md5(url));
            downloadedSize = alreadyDownLoad.length();
        } catch (Exception e) {
            BnLog.easyErrorLog("UpdateModel", "get file size error: " + e.toString());
            e.printStackTrace();
        }
        return downloadedSize;
    }
}
