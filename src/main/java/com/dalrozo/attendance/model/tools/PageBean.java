/*
 * Paging metadata from list responses: page size, list size, last id and total count, all as
 * integers.
 */
package com.dalrozo.attendance.model.tools;

public class PageBean {
    /**
     * pageSize : 10
     * listSize : 3
     * lastId : 100
     * total : 3
     */

    public int pageSize;
    public int listSize;
    public int lastId;
    public int total;

}
