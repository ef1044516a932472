/*
 * Computes MD5 digests of strings and files as 32-character lower-case hex, returning null instead
 * of throwing. Both public methods feed bytes to a MessageDigest and share toHex for formatting.
 * Files are read in 8 KB chunks, so large files are never loaded whole.
 */
package com.dalrozo.attendance.common.more;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 描述: MD5 工具类，结果为 32 位小写十六进制
 */
public class MD5Kit {

    /**
     * 字符串（UTF-8）的 MD5
     *
     * @return 失败返回 null
     */
    public static String MD5Digest(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is encoded as UTF-8 first, so the hash matches another system's only if
            // that system also hashes the UTF-8 bytes.
            return toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的 MD5
     *
     * @return 文件不存在或读取失败返回 null
     */
    public static String getFileMD5(File file) {
        // Directories and missing files return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 8];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0..255, so -1 becomes 255 and prints as "ff". %02x
            // pads 10 to "0a", so 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
