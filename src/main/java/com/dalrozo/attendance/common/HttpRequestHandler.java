/*
 * Runs blocking HTTP calls through the shared HttpClient, so callers must be on a worker thread.
 * Both generalRequestSync overloads only work out a target class, either from the listener's type
 * argument or from a sample object's runtime class, and pass it to request. request reads the body
 * as a string and parses it with GsonKit. downloadFile streams a body to disk and can check its
 * MD5. Exceptions raised during a request or a copy are caught and printed, and the caller gets
 * null.
 */
package com.dalrozo.attendance.common;

import android.text.TextUtils;

import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.execute.TaskListenerKit;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.HttpClient;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.more.FileKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.MD5Kit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步网络请求，在工作线程中调用.
 */
public class HttpRequestHandler {

  /**
   * 请求并把返回的 json 解析成监听器的泛型类型；任何失败都返回 null.
   */
  public static <T> T generalRequestSync(TaskListener<T> listener, RequestEntity requestEntity) {
    Class<T> clazz = null;
    try {
      // 没有监听器时照常请求，只是不解析结果
      if (listener != null) {
        // If the listener's type argument cannot be read, the exception is printed and clazz stays
        // null, so the request still runs but returns null.
        clazz = TaskListenerKit.parserClass(listener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return request(clazz, requestEntity);
  }

  /**
   * 请求并把返回的 json 解析成 model 的类型；任何失败都返回 null.
   */
  @SuppressWarnings("unchecked")
  public static <T> T generalRequestSync(T model, RequestEntity requestEntity) {
    // getClass gives the runtime class, so a subclass instance yields the subclass type; the model
    // is only used for its class and is never filled in.
    Class<T> clazz = model == null ? null : (Class<T>) model.getClass();
    return request(clazz, requestEntity);
  }

  private static <T> T request(Class<T> clazz, RequestEntity requestEntity) {
    Response response = null;
    try {
      response = HttpClient.getInstance().sync(requestEntity);
      ResponseBody body = response.body();
      // A non-2xx status or a missing body skips parsing and ends in the final return null.
      if (response.isSuccessful() && body != null) {
        String result = body.string();
        LogKit.e("httpdebug", "response = " + result);
        // With no class the body is still read and logged, and null is returned.
        if (clazz != null) {
          return GsonKit.fromJson(clazz, result);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on success, on failure and on the early return from parsing, so the connection is
      // released every time.
      if (response != null) {
        response.close();
      }
    }
    return null;
  }

  /**
   * 下载文件到 dir/fileName，md5 不为空时校验文件.
   *
   * @return 保存的文件路径，失败返回 null
   */
  public static String downloadFile(RequestEntity requestEntity, String dir, String fileName, String md5) {
    FileKit.mkdirs(dir);
    File file = new File(dir, fileName);
    Response response = null;
    InputStream is = null;
    FileOutputStream fos = null;
    boolean success = false;
    try {
      response = HttpClient.getInstance().syncLong(requestEntity);
      ResponseBody body = response.body();
      if (response.isSuccessful() && body != null) {
        is = body.byteStream();
        fos = new FileOutputStream(file);
        // Copies in 8 KB chunks (1024 * 8 = 8192 bytes), so the whole download is never held in
        // memory.
        byte[] buf = new byte[1024 * 8];
        int len;
        while ((len = is.read(buf)) != -1) {
          fos.write(buf, 0, len);
        }
        fos.flush();
        // Set only after the last chunk is written; an exception partway through the copy leaves
        // it false.
        success = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The streams are closed before the MD5 check, so the file is complete and released when
      // getFileMD5 reads it back.
      try {
        if (fos != null) {
          fos.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (response != null) {
        response.close();
      }
    }

    // 校验 md5
    if (success && !TextUtils.isEmpty(md5)) {
      // Case is ignored, so an upper-case expected hash still matches MD5Kit's lower-case digest;
      // a null digest, for example when the file is missing, counts as a mismatch.
      success = md5.equalsIgnoreCase(MD5Kit.getFileMD5(file));
    }
    // A failed copy or a hash mismatch deletes whatever was written, so no partial or wrong file
    // stays at dir/fileName.
    if (!success) {
      file.delete();
      return null;
    }
    return file.getAbsolutePath();
  }
}
