/*
 * Turns a RequestEntity into an OkHttp request and runs it synchronously, blocking the calling
 * thread until the response arrives. A lazily created singleton holds two clients that share one
 * response cache: sync() uses the regular timeouts, and syncLong() allows two minutes for reads
 * and writes. parse() adds the headers, then puts params in the query for GET or in a form body
 * for POST, and finally lets a non-empty raw body replace that as the POST payload.
 */
package com.dalrozo.attendance.common.http;

import android.support.annotation.NonNull;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.StringKit;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http client for http request.
 */
public class HttpClient {
  private static HttpClient instance = null;
  private OkHttpClient client;// 短连接
  private OkHttpClient longClient;//长连接

  private HttpClient() {
    final File baseDir = new File(MainApplication.getApp().getCacheDir(), NetworkConfig.RESPONSE_CACHE);

    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // One Cache object is given to both builders, so the single cache directory has a single
    // owner.
    final Cache cache = new Cache(baseDir, NetworkConfig.RESPONSE_CACHE_SIZE);
    builder.cache(cache);
    builder.connectTimeout(NetworkConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
    builder.readTimeout(NetworkConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
    builder.writeTimeout(NetworkConfig.HTTP_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
    client = builder.build();

    final OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
    builder1.cache(cache);
    builder1.connectTimeout(NetworkConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
    // The long client keeps the same connect timeout but allows 120 000 ms (two minutes) for reads
    // and writes instead of 15 s.
    builder1.readTimeout(1000 * 120, TimeUnit.MILLISECONDS);
    builder1.writeTimeout(1000 * 120, TimeUnit.MILLISECONDS);
    longClient = builder1.build();
  }

  public static HttpClient getInstance() {
    if (instance == null) {
      synchronized (HttpClient.class) {
        if (instance == null) {
          instance = new HttpClient();
        }
      }
    }
    return instance;
  }

  public Response sync(@NonNull RequestEntity requestEntity) throws IOException {
    Request request = parse(requestEntity);
    return client.newCall(request).execute();
  }

  public Response syncLong(@NonNull RequestEntity requestEntity) throws IOException {
    Request request = parse(requestEntity);
    return longClient.newCall(request).execute();
  }

  private Request parse(final RequestEntity requestEntity) {
    String url = requestEntity.url;

    // 查询串中带有 accessToken，不写入日志
    String logUrl = url == null ? null : url.split("\\?", 2)[0];
    LogKit.e("httpdebug", "requestEntity.url = " + logUrl);

    Map<String, String> map = requestEntity.getParams();
    Map<String, String> hmap = requestEntity.getHeaders();
    final Request.Builder builder = new Request.Builder();
    // This is added first, so a Cache-Control entry in the headers map is appended as a second
    // value rather than replacing it, because addHeader keeps duplicates.
    builder.addHeader("Cache-Control", "no-cache");

    if (hmap.size() > 0) {
      Set<Entry<String, String>> entrys = hmap.entrySet();
      Iterator<Entry<String, String>> it = entrys.iterator();
      while (it.hasNext()) {
        Entry<String, String> maEntry = it.next();
        builder.addHeader(maEntry.getKey(), maEntry.getValue());
      }
    }

    if (map.size() > 0) {
      // Params on the other request types are dropped. For GET, the entity URL already carries the
      // common query, so base?apiCode=4 with params page=2 becomes base?apiCode=4&page=2.
      if (requestEntity.method == RequestType.GET) {
        url = url + (url.contains("?") ? "&" : "?") + getNameValuePair(map);
      } else if (requestEntity.method == RequestType.POST) {
        Set<Entry<String, String>> entrys = map.entrySet();
        Iterator<Entry<String, String>> iterator = entrys.iterator();
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        while (iterator.hasNext()) {
          Entry<String, String> maEntry = iterator.next();
          if (maEntry.getKey() != null && maEntry.getValue() != null) {
            bodyBuilder.add(maEntry.getKey(), maEntry.getValue());
          }
        }

        builder.post(bodyBuilder.build());
      }
    }

    // This is checked after the form params, so a non-empty body replaces any form body and forces
    // POST, whatever the method field says.
    if (!StringKit.isEmpty(requestEntity.body)) {

      LogKit.e("httpdebug", "requestEntity.body = " + requestEntity.body);

      // mediaType is text/html unless the caller changed it on the entity.
      RequestBody body = RequestBody.create(MediaType.parse(requestEntity.mediaType), requestEntity.body);
      builder.post(body);
    }

    return builder.url(url).build();
  }

  /**
   * Joins entries as key=value pairs with &, UTF-8 URL-encoding only the values, so {q: "a b"}
   * gives q=a+b. Order follows the map's iteration, and an empty map yields null, which parse()
   * avoids by checking size first.
   */
  private String getNameValuePair(Map<String, String> map) {
    String StrArgs = null;
    Set<Entry<String, String>> entrys = map.entrySet();
    Iterator<Entry<String, String>> it = entrys.iterator();
    while (it.hasNext()) {
      Entry<String, String> maEntry = it.next();
      try {
        if (StrArgs == null) {
          StrArgs = maEntry.getKey() + "=" + URLEncoder.encode(maEntry.getValue(), "UTF-8");
        } else {
          StrArgs += "&" + maEntry.getKey() + "=" + URLEncoder.encode(maEntry.getValue(), "UTF-8");
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return StrArgs;
  }
}
