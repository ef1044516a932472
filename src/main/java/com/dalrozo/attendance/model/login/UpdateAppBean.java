/*
 * Holds the result of an app update check: build code, url, a list of info items, mark, title and
 * md5. It is Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.dalrozo.attendance.model.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检查App更新返回的数据类
 */
public class UpdateAppBean implements Parcelable {

    public int buildCode;
    public String url;

    public List<String> infoItems;
    public int mark;
    public String title;
    public String md5;

    public UpdateAppBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, string, string list, int, string, string. The Parcel constructor reads in
        // exactly this order.
        dest.writeInt(this.buildCode);
        dest.writeString(this.url);
        dest.writeStringList(this.infoItems);
        dest.writeInt(this.mark);
        dest.writeString(this.title);
        dest.writeString(this.md5);
    }

    protected UpdateAppBean(Parcel in) {
        this.buildCode = in.readInt();
        this.url = in.readString();

        // Builds a new ArrayList from the strings written by writeStringList.
        this.infoItems = in.createStringArrayList();
        this.mark = in.readInt();
        this.title = in.readString();
        this.md5 = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild the bean, or an array of null slots, from a Parcel.
     */
    public static final Creator<UpdateAppBean> CREATOR = new Creator<UpdateAppBean>() {
        @Override
        public UpdateAppBean createFromParcel(Parcel source) {
            return new UpdateAppBean(source);
        }

        @Override
        public UpdateAppBean[] newArray(int size) {
            return new UpdateAppBean[size];
        }
    };
}
