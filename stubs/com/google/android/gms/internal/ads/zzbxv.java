// Stand-in for one of the ads SDK's internal Parcelables (there is no ad network in this build):
// it carries nothing, so it writes and reads nothing.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public class zzbxv implements Parcelable {
    public static final Creator<zzbxv> CREATOR = new Creator<zzbxv>() {
        @Override
        public zzbxv createFromParcel(Parcel source) {
            return new zzbxv();
        }

        @Override
        public zzbxv[] newArray(int size) {
            return new zzbxv[size];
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
