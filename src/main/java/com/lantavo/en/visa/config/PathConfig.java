/*
 * Builds the app's storage paths once, as static strings chained from rootDir under the internal
 * files directory, and creates those folders on demand. The fields are computed when the class is
 * first initialized, which calls MyApplication.getInstance(), so the class must not be touched
 * before that instance is available. createDirectories then makes each folder one level at a time,
 * parents before children.
 */
package com.lantavo.en.visa.config;

import com.lantavo.en.visa.MyApplication;

import java.io.File;

public class PathConfig {

    /* 项目根目录 */
    public static String rootDir = MyApplication.getInstance().getFilesDir().getPath() + "/lantavo-visa/";

    /* 图片文件 */
    public static String imagesDir = rootDir + "images/";

    static {
        String image = imagesDir + "image";
    }

    /**
     * The paths chain by concatenation: for a files directory F, this resolves to
     * F/lantavo-visa/images/imageTmp/.
     */
    public static String imageTmpDir = imagesDir + "imageTmp/";

    /* 临时目录 */
    public static String tmpDir = rootDir + "tmpEN_Visa2.0/";

    /* 离线数据 */
    public static String offlineDir = tmpDir + "offline/";

    /* 国际化文字存放路径 */
    public static String languageDir = tmpDir + "language/";

    /* 公用下载路径 */
    static {
        String downloadDir = rootDir + "download/";
    }

    /* webview 缓存地址 */
    public static String webviewDir = rootDir + "webview/";


    /**
     * 创建文件目录
     */
    public static void createDirectories() {
        // mkdir creates only the last path element, so this order matters: rootDir must exist
        // before tmpDir, tmpDir before languageDir and offlineDir, and imagesDir before
        // imageTmpDir.
        File rootFile = new File(rootDir);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }

        File tmpDirFile = new File(tmpDir);
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdir();
        }

        File languageDirFile = new File(languageDir);
        if (!languageDirFile.exists()) {
            languageDirFile.mkdir();
        }

        File offlineDirFile = new File(offlineDir);
        if (!offlineDirFile.exists()) {
            offlineDirFile.mkdir();
        }

        File imagesDirFile = new File(imagesDir);
        if (!imagesDirFile.exists()) {
            imagesDirFile.mkdir();
        }

        File imageTmpDirFile = new File(imageTmpDir);
        if (!imageTmpDirFile.exists()) {
            imageTmpDirFile.mkdir();
        }

        File webviewDirFile = new File(webviewDir);
        if (!webviewDirFile.exists()) {
            webviewDirFile.mkdir();
        }

    }
}
