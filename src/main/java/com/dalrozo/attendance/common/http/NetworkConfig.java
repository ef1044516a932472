/*
 * Constants for the HTTP layer: the in-app response cache folder name and its size in bytes,
 * timeouts in milliseconds, and folder paths under external storage.
 */
package com.dalrozo.attendance.common.http;

import android.os.Environment;

import java.io.File;

/**
 * 网络配置.
 */
public class NetworkConfig {
  public static final String RESPONSE_CACHE = "cache_response";
  /**
   * 16 384 bytes, passed to the OkHttp Cache as its maximum size.
   */
  public static final int RESPONSE_CACHE_SIZE = 1024 * 16;
  /**
   * 10 s connect and 15 s read/write, used by HttpClient's regular client; the long client reuses
   * only the connect value.
   */
  public static final int HTTP_CONNECT_TIMEOUT = 1000 * 10;
  public static final int HTTP_READ_TIMEOUT = 1000 * 15;
  public static final int HTTP_WRITE_TIMEOUT = 1000 * 15;

  public static final String RESPONSE_CACHE_ROOT =
      Environment.getExternalStorageDirectory() + File.separator + "acmeapp";

  public static final String RESPONSE_CACHE_IMAGE = RESPONSE_CACHE_ROOT + File.separator + "Image";

  public static final String RESPONSE_CACHE_ALL = RESPONSE_CACHE_ROOT + File.separator + "Cache";

  public static final String RESPONSE_CACHE_FILE = RESPONSE_CACHE_ROOT + File.separator + "File";

  public static final String RESPONSE_DOWNLOAD_FILE =
      RESPONSE_CACHE_ROOT + File.separator + "Download";
}
