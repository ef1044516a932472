/*
 * Describes an employee with id, name, department name and id, head and a searchCurTime int. The
 * Parcel constructor reads fields in the order writeToParcel writes them. The two SpannableString
 * match fields take part in neither the parcel nor equals and hashCode.
 */
package com.dalrozo.attendance.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

/**
 * Describe：成员结构<br>
 */
public class EmployeeBean implements Parcelable {
    public int id;
    public String name;
    public String deptName;
    public String head;
    public int deptId;
    /**
     * searchCurTime is parceled, compared and hashed like any other field, so two records that
     * differ only in this value are not equal.
     */
    public int searchCurTime;

    /**
     * nameMatch and deptNameMatch are never parceled, so a copy read back from a parcel has both
     * set to null. Since equals ignores them, they also never affect equality.
     */
    public SpannableString nameMatch;
    public SpannableString deptNameMatch;

    public EmployeeBean(){}

    /**
     * Unlike DepartmentBean, this Parcel constructor is public. Reads must still mirror the write
     * order: int, three Strings, then two ints.
     */
    public EmployeeBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        deptName = in.readString();
        head = in.readString();
        deptId = in.readInt();
        searchCurTime = in.readInt();
    }

    /**
     * The flags argument is ignored; the same six fields are written every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(deptName);
        dest.writeString(head);
        dest.writeInt(deptId);
        dest.writeInt(searchCurTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmployeeBean> CREATOR = new Creator<EmployeeBean>() {
        @Override
        public EmployeeBean createFromParcel(Parcel in) {
            return new EmployeeBean(in);
        }

        @Override
        public EmployeeBean[] newArray(int size) {
            return new EmployeeBean[size];
        }
    };

    /**
     * Compares id, deptId, searchCurTime, name, deptName and head, with the null-safe checks that
     * follow.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmployeeBean)) return false;

        EmployeeBean that = (EmployeeBean) o;

        if (id != that.id) return false;
        if (deptId != that.deptId) return false;
        if (searchCurTime != that.searchCurTime) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (deptName != null ? !deptName.equals(that.deptName) : that.deptName != null)
            return false;
        return head != null ? head.equals(that.head) : that.head == null;

    }

    /**
     * Hashes the same six fields that equals compares, keeping the contract between the two.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (deptName != null ? deptName.hashCode() : 0);
        result = 31 * result + (head != null ? head.hashCode() : 0);
        result = 31 * result + deptId;
        result = 31 * result + searchCurTime;
        return result;
    }

    /**
     * Prints the six parceled fields only; the two match fields do not appear.
     */
    @Override
    public String toString() {
        return "EmployeeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", deptName='" + deptName + '\'' +
                ", head='" + head + '\'' +
                ", deptId=" + deptId +
                ", searchCurTime=" + searchCurTime +
                '}';
    }
}
