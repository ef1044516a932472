/*
 * Mutable holder for one HTTP call, read by HttpClient.parse(): a URL with common query
 * parameters, the method, extra params and headers, and an optional raw body with its media type.
 * The constructor writes the access token, build code, platform and API code into the URL at once.
 * A later token change therefore does not reach an existing entity.
 */
package com.dalrozo.attendance.common.http;

import com.dalrozo.attendance.common.more.StringKit;
import com.dalrozo.attendance.common.more.VersionKit;
import com.dalrozo.attendance.preferences.PreferencesStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * request entity for httpClient.
 */
public final class RequestEntity {

  private Map<String, String> params;
  private Map<String, String> headers;

  public RequestType method;
  public String url;
  public String body;
  public String mediaType;


  /**
   * url must not already contain a query, because the common parameters are appended starting with
   * '?'. For example, base becomes base?platform=android&apiCode=4&... in HashMap order.
   */
  public RequestEntity(String url, RequestType method) {
    this.params = new HashMap<String, String>();
    this.headers = new HashMap<String, String>();

    this.mediaType = "text/html";

    // 公共参数拼接到 url 上
    Map<String, String> map = new HashMap<String, String>();
    map.put("accessToken", PreferencesStore.getInstance().getAccessToken());
    map.put("buildCode", String.valueOf(VersionKit.getAppVersionCode()));
    map.put("platform", "android");
    map.put("apiCode", String.valueOf(4));

    this.url = url + getNameValuePair(map);

    this.method = method;
  }

  /**
   * Unlike HttpClient's version, this prefixes the first pair with '?'; values are UTF-8
   * URL-encoded and keys are not.
   */
  private String getNameValuePair(Map<String, String> map) {
    String StrArgs = null;
    Set<Entry<String, String>> entrys = map.entrySet();
    Iterator<Entry<String, String>> it = entrys.iterator();
    while (it.hasNext()) {
      Entry<String, String> maEntry = it.next();
      try {
        if (StrArgs == null) {
          StrArgs = "?" + maEntry.getKey() + "=" + URLEncoder.encode(maEntry.getValue(), "UTF-8");
        } else {
          StrArgs += "&" + maEntry.getKey() + "=" + URLEncoder.encode(maEntry.getValue(), "UTF-8");
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return StrArgs;
  }

  /**
   * Copies all entries without the emptiness check of addParams().
   */
  public RequestEntity addAllParams(Map<String, String> pms) {
    params.putAll(pms);
    return this;
  }

  /**
   * Skips the pair when StringKit treats the key or value as empty, and returns this either way
   * for chaining.
   */
  public RequestEntity addParams(String key, String value) {
    if (!StringKit.isEmpty(key) && !StringKit.isEmpty(value)) {
      params.put(key, value);
    }

    return this;
  }

  public RequestEntity removeParams(String key) {
    params.remove(key);
    return this;
  }

  public RequestEntity addAllHeaders(Map<String, String> hds) {
    headers.putAll(hds);
    return this;
  }

  public RequestEntity addHeaders(String key, String value) {
    if (!StringKit.isEmpty(key) && !StringKit.isEmpty(value)) {
      headers.put(key, value);
    }

    return this;
  }

  public RequestEntity removeHeaders(String key) {
    headers.remove(key);
    return this;
  }

  public void clearParams() {
    params.clear();
  }

  public void clearHeaders() {
    headers.clear();
  }

  /**
   * Returns the live map rather than a copy; HttpClient reads it when the request is built.
   */
  public Map<String, String> getParams() {
    return this.params;
  }

  public Map<String, String> getHeaders() {
    return this.headers;
  }
}
