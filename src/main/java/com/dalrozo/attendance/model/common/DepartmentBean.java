/*
 * Describes a department node with its id, parent and grand-parent ids, name, employee counts and
 * child count. It can be passed through an Android Parcel: the Parcel constructor reads fields in
 * the same order that writeToParcel writes them. equals and hashCode compare every field,
 * including nameMatch.
 */
package com.dalrozo.attendance.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

/**
 * Describe：团队结构<br>
 */
public class DepartmentBean implements Parcelable {
    public int id;
    public int parentId;
    public int grandId;
    public String name;
    public int empTotalNum;
    public int empCurNum;
    public int childNum;
    /**
     * otherSelect starts at -1 rather than 0, and the parcel round trip preserves that value.
     */
    public int otherSelect = -1;

    /**
     * nameMatch is never written to or read from the parcel, so a copy read back from a parcel
     * always has nameMatch null.
     */
    public SpannableString nameMatch;

    public DepartmentBean(){}

    /**
     * Reads must follow writeToParcel's exact order: int id, parentId, grandId, String name, then
     * four ints. Any reordering would shift values into the wrong fields.
     */
    protected DepartmentBean(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        grandId = in.readInt();
        name = in.readString();
        empTotalNum = in.readInt();
        empCurNum = in.readInt();
        childNum = in.readInt();
        otherSelect = in.readInt();
    }

    /**
     * The flags argument is ignored; the same eight fields are written every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeInt(grandId);
        dest.writeString(name);
        dest.writeInt(empTotalNum);
        dest.writeInt(empCurNum);
        dest.writeInt(childNum);
        dest.writeInt(otherSelect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean createFromParcel(Parcel in) {
            return new DepartmentBean(in);
        }

        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }
    };

    /**
     * Because nameMatch is compared here but not parceled, a parceled copy equals its source only
     * when the source's nameMatch was also null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DepartmentBean)) return false;

        DepartmentBean that = (DepartmentBean) o;

        if (id != that.id) return false;
        if (parentId != that.parentId) return false;
        if (grandId != that.grandId) return false;
        if (empTotalNum != that.empTotalNum) return false;
        if (empCurNum != that.empCurNum) return false;
        if (childNum != that.childNum) return false;
        if (otherSelect != that.otherSelect) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // nameMatch is compared with SpannableString.equals, so its result depends on that class's
        // own equality rules.
        return nameMatch != null ? nameMatch.equals(that.nameMatch) : that.nameMatch == null;

    }

    /**
     * Mixes the same fields that equals compares, each step multiplying by 31, so objects that are
     * equal produce equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + parentId;
        result = 31 * result + grandId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (nameMatch != null ? nameMatch.hashCode() : 0);
        result = 31 * result + empTotalNum;
        result = 31 * result + empCurNum;
        result = 31 * result + childNum;
        result = 31 * result + otherSelect;
        return result;
    }
}
