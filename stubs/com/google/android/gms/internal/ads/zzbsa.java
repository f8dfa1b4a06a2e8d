// Stand-in for one of the ads SDK's internal Parcelables (there is no ad network in this build):
// it carries nothing, so it writes and reads nothing.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public class zzbsa implements Parcelable {
    public static final Creator<zzbsa> CREATOR = new Creator<zzbsa>() {
        @Override
        public zzbsa createFromParcel(Parcel source) {
            return new zzbsa();
        }

        @Override
        public zzbsa[] newArray(int size) {
            return new zzbsa[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
