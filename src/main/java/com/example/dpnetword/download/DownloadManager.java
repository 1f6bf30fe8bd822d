/*
 * Singleton that copies a download's InputStream into a file, appending to any partial file, and
 * reports status to a per-URL FileDownloadCallback on the UI thread. The URL keys two maps: the
 * thread doing the write, which cancel interrupts, and the registered callback. addCallback must
 * come before download, because dispatchStatus drops any status for a URL without a callback.
 * download runs on the caller's thread and blocks until the stream ends, reporting start, then
 * progress, then success or failure.
 */
package com.example.dpnetword.download;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.DownloadInfo;
import com.example.dpnetword.callback.FileDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final String tag = "a";

    /**
     * The thread currently writing each URL; cancel removes the entry and interrupts that thread.
     */
    private final Map<String, Thread> threads = new ConcurrentHashMap<String, Thread>();

    /**
     * One callback per URL; a later addCallback for the same URL replaces it, which writeStream
     * detects by identity.
     */
    private final Map<String, FileDownloadCallback> callbacks = new ConcurrentHashMap<String, FileDownloadCallback>();

    static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    private void post(Runnable runnable) {
        ThreadUtils.runUiThread(runnable);
    }

    private void removeCallback(String requestURI) {
        FileDownloadCallback remove = callbacks.remove(requestURI);
        if (remove != null) {
            LogUtils.e(tag, "downloadCallBack removed: " + remove);
        }
    }

    private void writeStream(InputStream is, DownloadInfo info) {
        byte[] bytes;
        // Captured at the start so the finally block can tell whether a newer download replaced
        // this callback.
        final FileDownloadCallback own = callbacks.get(info.url);
        // Append mode puts new bytes after any partial content; both streams are closed by
        // try-with-resources.
        try (OutputStream os = new FileOutputStream(info.file, true); InputStream input = is) {
            bytes = new byte[10240];
            int len;
            // downloading
            info.state = 64;
            // Progress is posted before every read, so one more time than there are chunks; for
            // 25,000 bytes read as 10240, 10240 and 4520, four progress updates are posted before
            // read returns -1.
            while (true) {
                dispatchStatus(info);
                len = input.read(bytes);
                if (len == -1) {
                    break;
                }
                os.write(bytes, 0, len);
                info.current += len;
            }
        } catch (Exception e) {
            LogUtils.log(this, e.getMessage());
            // failed
            info.state = 16;
            info.error = e;
        } finally {
            boolean stillOwned = callbacks.get(info.url) == own;
            // Finish, unless a newer download of the same URL has taken over
            if (!Thread.currentThread().isInterrupted() && stillOwned) {
                // The count is re-read from the file on disk; only an exact match with total marks
                // success, e.g. 10,000 of 10,000, otherwise the last state (progress or failed) is
                // posted again.
                info.current = info.file.length();
                if (info.current == info.total) {
                    // success
                    info.state = 8;
                }
                dispatchStatus(info);
                // Removes this URL's thread entry and interrupts the thread registered there.
                cancel(info);
            }
            // Only the owning download removes the callback, so a newer download's callback for
            // the same URL survives.
            if (stillOwned) {
                removeCallback(info.url);
            }
        }
    }


    /**
     * Replaces any callback already registered for the URL and returns this for chaining.
     */
    public DownloadManager addCallback(DownloadInfo info, FileDownloadCallback callBack) {
        callbacks.put(info.url, callBack);
        return this;
    }

    /**
     * Does nothing for a URL with no callback; otherwise maps the state to a runnable posted to
     * the UI thread, and the stop, wait and pause states only log and post an empty runnable.
     */
    public void dispatchStatus(final DownloadInfo info) {
        final FileDownloadCallback callback = callbacks.get(info.url);
        if (callback == null) {
            return;
        }
        Runnable runnable = null;
        switch (info.state) {
            case 128:
                LogUtils.e(tag, "stop");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                break;
            case 2:
                LogUtils.e(tag, "start");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepare();
                    }
                };
                break;
            case 16:
                LogUtils.e(tag, "failed 下载失败:" + info.url + "=========" + info.error);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(info.error, false);
                        callback.onFinished();
                    }
                };
                break;
            case 8:
                LogUtils.e(tag, "success 下载成功:" + info.url);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info.file);
                        callback.onFinished();
                    }
                };
                break;
            case 64:
                // Only logged; with total 0 the double division gives NaN or Infinity instead of
                // throwing.
                double progress = (double) info.current / (double) info.total;
                LogUtils.d(tag, "download 当前下载进度:" + progress + "     curr:" + info.current + "  total:" + info.total + "\n" + info.url);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(info.total, info.current, true);
                    }
                };
                break;
            case 32:
                LogUtils.e(tag, "wait");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                break;
            case 4:
                LogUtils.e(tag, "pause");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                break;
        }
        post(runnable);
    }

    /**
     * 创建并保持到文件
     */
    public void download(InputStream is, DownloadInfo info) {
        // Interrupts any thread already downloading the same URL before this call takes over.
        cancel(info);
        // start
        info.state = 2;
        // Posts onPrepare, but only if a callback is already registered.
        dispatchStatus(info);
        if (!info.file.exists()) {
            // 检查目录
            File parentFile = info.file.getParentFile();
            if (!parentFile.exists()) {
                // 创建文件夹
                if (!parentFile.mkdirs()) {
                    LogUtils.e(tag, "创建失败:" + info.file.getAbsolutePath());
                    // Closes the stream and dispatches a failed status before returning.
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                    // failed
                    info.state = 16;
                    info.error = new IOException("mkdirs failed: " + parentFile.getAbsolutePath());
                    dispatchStatus(info);
                    removeCallback(info.url);
                    return;
                }
            }
        } else {
            // Resumes from the bytes already on disk; when the file is missing, info.current keeps
            // the value it came with.
            info.current = info.file.length();
            LogUtils.e(tag, "文件存在,长度:" + info.file.length());
        }
        // 加入缓存
        threads.put(info.url, Thread.currentThread());
        // 已下载长度超过总长度时重置
        if (info.current > info.total) {
            // A partial file longer than the expected total is discarded and the count restarts.
            info.current = 0;
            // For example, a 12,000-byte file against a total of 10,000 is deleted, and the
            // append-mode stream then starts a new file.
            info.file.delete();
        }
        // The current thread is registered under the URL by now, so cancel from another thread
        // interrupts this blocking write.
        writeStream(is, info);
    }

    /**
     * 中断指定下载的线程
     */
    public void cancel(final DownloadInfo info) {
        // Does nothing when no thread is registered for the URL, and dispatches no status itself.
        String key = info.url;
        Thread thread = threads.remove(key);
        if (thread != null) {
            thread.interrupt();
        }
    }
}
