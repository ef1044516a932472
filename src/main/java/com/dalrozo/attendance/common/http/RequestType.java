package com.dalrozo.attendance.common.http;

/**
 * 请求类型.
 */
public enum RequestType {
  //GET请求
  GET,
  //POST请求
  POST,
  //DELETE请求
  DELETE,
  //SET请求
  SET,
  //UPDATE请求
  UPDATE,
}
