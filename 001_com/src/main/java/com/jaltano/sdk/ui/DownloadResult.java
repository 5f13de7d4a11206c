package com.jaltano.sdk.ui;

/**
 * 返回下载结果
 */
public interface DownloadResult {

    /**
     * 下载成功回调
     * @param path
     */
    void dlSuccess(String path);

    /**
     * 下载失败返回message
     * @param message
     */
    void dlFail(String message);
}
