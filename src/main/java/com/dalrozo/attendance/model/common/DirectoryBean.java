/*
 * A directory entry whose identity is its int id alone.
 */
package com.dalrozo.attendance.model.common;

/**
 * Describe：通讯录Bean类<br>
 */

public class DirectoryBean {

    public String  name;
    public int id;

    public SelectBean bean;

    @Override
    public boolean equals(Object obj) {

        // Equality ignores name and bean: two entries with the same id are equal even if their
        // other fields differ.
        if(obj==null || !(obj instanceof DirectoryBean))  return false;
        if(obj==this) return true;
        DirectoryBean bean = (DirectoryBean)obj;
        if (this.id !=bean.id)  return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The id is used directly as the hash code, which is consistent with equals comparing only
        // id.
        return id;
    }
}
