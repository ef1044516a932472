/*
 * Finds the class that a listener's concrete class passes as first type argument to its direct
 * superclass, so one extending a generic parent with User yields User.class; otherwise it returns
 * null.
 */
package com.dalrozo.attendance.common.execute;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析任务监听器的泛型类型.
 */
public class TaskListenerKit {
  public static Class parserClass(TaskListener taskListener) {
    Type type = taskListener.getClass().getGenericSuperclass();
    if (type != null && type instanceof ParameterizedType) {
      Class clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
      if (clazz != null) {
        return clazz;
      }
    }
    return null;
  }
}
