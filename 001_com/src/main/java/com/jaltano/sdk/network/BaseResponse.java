/*
 * Gson fills this from each server reply: a ret status string, a msg text and a content payload
 * typed by the callback.
 */
package com.jaltano.sdk.network;

public class BaseResponse<T> {
    public String ret;
    public String msg;
    public T content;
}
