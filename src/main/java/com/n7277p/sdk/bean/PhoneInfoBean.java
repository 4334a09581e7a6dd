/*
 * Parcelable holder for a single imei string. writeToParcel and the Parcel constructor must write
 * and read fields in the same order, so adding a field means changing both.
 */
package com.n7277p.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneInfoBean implements Parcelable {
    public String imei;

    public PhoneInfoBean() {
    }

    protected PhoneInfoBean(Parcel in) {
        this.imei = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imei);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a PhoneInfoBean, or an array of
     * them, from a Parcel.
     */
    public static final Creator<PhoneInfoBean> CREATOR = new Creator<PhoneInfoBean>() {
        @Override
        public PhoneInfoBean createFromParcel(Parcel source) {
            return new PhoneInfoBean(source);
        }

        @Override
        public PhoneInfoBean[] newArray(int size) {
            return new PhoneInfoBean[size];
        }
    };
}
