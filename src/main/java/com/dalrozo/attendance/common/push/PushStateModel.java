/*
 * Carries one push state change (success flag, on/off switch, channel name and SDK error code) as
 * a Parcelable, so it can travel in an Intent extra. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order and types, so adding a field means changing
 * both.
 */
package com.dalrozo.attendance.common.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送状态（注册/注销、别名）变化的结果，随本地广播传给界面
 */
public class PushStateModel implements Parcelable {

    // 操作是否成功
    public boolean result;
    // 推送开关：true 已开启，false 已关闭
    public boolean mSwitch;
    // 推送通道，见 PushKit.getPushType()
    public String pushType;
    // 推送平台返回的错误码
    public long code;

    public PushStateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes in as one byte, 1 for true, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.pushType);
        dest.writeLong(this.code);
    }

    protected PushStateModel(Parcel in) {
        this.result = in.readByte() != 0;
        this.mSwitch = in.readByte() != 0;
        // pushType may be null; writeString and readString carry a null through unchanged.
        this.pushType = in.readString();
        this.code = in.readLong();
    }

    public static final Creator<PushStateModel> CREATOR = new Creator<PushStateModel>() {
        @Override
        public PushStateModel createFromParcel(Parcel source) {
            return new PushStateModel(source);
        }

        @Override
        public PushStateModel[] newArray(int size) {
            return new PushStateModel[size];
        }
    };
}
