/*
 * Paging metadata carried by list responses, with lastId as a long cursor.
 */
package com.dalrozo.attendance.model;

public class PageBean {
    public long lastId;
    public int listSize;
    public int pageSize;
    public int total;
    public int pageTotal;
}
