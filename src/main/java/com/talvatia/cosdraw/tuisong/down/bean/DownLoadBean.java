/*
 * Holds one download's id, file name, suffix, server URL, sizes and state; getPath derives its
 * local file location.
 */
package com.talvatia.cosdraw.tuisong.down.bean;

import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.down.executors.DownLoadManager;

public class DownLoadBean {
    public String id;//下载id
    public String name;//文件名
    public String suffix;//名称后缀mp4/zip/mp3
    private String path;//下载路径
    public String url;//服务器路径
    public long size = 0;//文件总大小
    public long currentSize = 0;//当前下载大小
    public int downloadState = DownLoadManager.NONE;//下载状态


    /**
     * Rebuilds path on each call, so name "a" with suffix "mp4" gives Utils.downPath + "a.mp4".
     */
    public String getPath() {
        path = Utils.downPath + name + "." + suffix;
        return path;
    }
}
