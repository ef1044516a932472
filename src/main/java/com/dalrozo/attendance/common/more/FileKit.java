/*
 * Static helpers for external-storage paths and plain file operations. getAppPath builds a fixed
 * subfolder under the root returned by getStorageDirectory and creates it through mkdirs; the
 * other helpers each act on the given path string and share no state.
 */
package com.dalrozo.attendance.common.more;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileKit {


    /**
     * 得到SD卡的根目录路径。
     *
     * @return
     */
    public static String getStorageDirectory() {
        // Yields an empty string, not null, when storage is not mounted, which is why callers test
        // with TextUtils.isEmpty.
        String path = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : "";
        return path;
    }

    /**
     * 得到 App 路径
     * @return
     */
    public static String getAppPath(){
        String path = "";
        String SDCardPath = getStorageDirectory();
        // With no mounted storage the method returns an empty string and creates nothing.
        if(!TextUtils.isEmpty(SDCardPath)) {
            path = SDCardPath + File.separator + "dalrozo" + File.separator + "app";
            mkdirs(path);
        }
        return path;
    }

    /**
     * 创建文件夹及其父文件夹
     *
     * @param path 文件夹位置。
     * @return boolean 是否创建成功。
     */
    public static boolean mkdirs(String path) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(path)) {
            File fDir = new File(path);
            // False is returned both when the directory already exists and when creation fails, so
            // false does not mean the folder is missing.
            if (!fDir.exists()) {
                bRet = fDir.mkdirs();
            }
        }
        return bRet;
    }

    /**
     * 创建nomedia文件
     *
     * @param path 文件夹的路径
     * @return 运行结果: true表示文件夹存在并已创建文件, 否则为false.
     * @throws IOException
     */
    public static boolean createNoMediaFileIfPathExists(String path) throws IOException {
        boolean result = false;
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            f = new File(path, ".nomedia");
            // createNewFile leaves an existing .nomedia untouched, yet result is still true; a
            // path that is a plain file or does not exist gives false.
            f.createNewFile();
            result = true;
        }
        return result;
    }

    /**
     * 获取文件名字
     *
     * @param url 文件路径
     * @return 如果文件路径中没有"/", 则返回null, 否则返回文件名字.
     */
    public static String getFileName(String url) {
        int start;
        // Only '/' counts as a separator; e.g. "a/b/c.jpg" gives "c.jpg" and "dir/" gives an empty
        // string.
        start = url.lastIndexOf("/");
        if (start != -1) {
            return url.substring(start + 1, url.length());
        } else {
            return null;
        }
    }

    /**
     * 删除文件
     *
     * @param url 文件路径
     */
    public static void delFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 读取文件
     * @param url
     * @return
     */
    public static byte[] getBytesFromFile(String url) {

        byte[] bytes = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            File file = new File(url);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1; any exception, such as a missing
            // file, is printed and leaves bytes null, so callers get null rather than a partial
            // array.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            bos.flush();
            bytes = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so a failure on one still lets the other close;
            // close errors are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return bytes;
    }
}
