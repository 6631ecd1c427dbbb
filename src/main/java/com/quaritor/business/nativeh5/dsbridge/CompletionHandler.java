/*
 * Passed to asynchronous bridge methods, which call one of these to send a result or a failure
 * back to the page.
 */
package com.quaritor.business.nativeh5.dsbridge;

public interface CompletionHandler<T> {
    //Complete an JS callback WITHOUT any arguments
    void complete();

    //Complete an JS callback with a return value
    void complete(T retValue);

    /**
     * 以 callback(value) 的形式直接回调
     */
    void completeIdom(T retValue);

    //进度条回调
    void setProgressData(T value);

    //失败回调
    void faile(String value);
}
