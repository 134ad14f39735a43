/*
 * Listener for a download's lifecycle from preparation to deletion. Each callback receives the
 * affected DownLoadBean, so listeners read its state and sizes from that object.
 */
package com.talvatia.cosdraw.tuisong.down.executors;

import com.talvatia.cosdraw.tuisong.down.bean.DownLoadBean;

public interface DownLoadObserver {
    //准备
    void onPrepare(DownLoadBean downLoadBean);

    //开始
    void onStart(DownLoadBean downLoadBean);

    //下载显示
    void onProgress(DownLoadBean downLoadBean);

    //下载完成
    void onFinish(DownLoadBean downLoadBean);

    //下载暂停
    void onStop(DownLoadBean downLoadBean);

    //下载错误
    void onError(DownLoadBean downLoadBean);

    //下载删除
    void onDelete(DownLoadBean downLoadBean);

}
