package com.example.dpnetword;

import java.io.File;

/**
 * State of one file download, shared by FileDownloadCallback and DownloadManager.
 */
public class DownloadInfo {
    //下载地址, also the key of the callback and thread maps
    public String url;
    //保存文件
    public File file;
    //已下载长度
    public long current;
    //总长度, compared with current to decide success
    public long total;
    //响应体长度 (plus the bytes on disk when resuming)
    public long totalSize;
    /**
     * 2 start, 4 pause, 8 success, 16 failed, 32 wait, 64 downloading, 128 stop.
     */
    public int state;
    //失败原因
    public Throwable error;

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", file=" + file +
                ", current=" + current +
                ", total=" + total +
                ", state=" + state +
                ", error=" + error +
                '}';
    }
}
