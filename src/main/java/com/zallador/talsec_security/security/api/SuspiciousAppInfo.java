/*
 * Immutable pair of package name and reason that can cross component or process boundaries as a
 * Parcelable.
 */
package com.zallador.talsec_security.security.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app the malware scan flagged, and why.
 */
public final class SuspiciousAppInfo implements Parcelable {

    public final String packageName;
    public final String reason;

    public SuspiciousAppInfo(String packageName, String reason) {
        this.packageName = packageName;
        this.reason = reason;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel: package name first, then reason.
        dest.writeString(packageName);
        dest.writeString(reason);
    }

    public static final Creator<SuspiciousAppInfo> CREATOR = new Creator<SuspiciousAppInfo>() {
        @Override
        public SuspiciousAppInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills packageName
            // and the second fills reason; swapping the writes would swap the fields.
            return new SuspiciousAppInfo(in.readString(), in.readString());
        }

        @Override
        public SuspiciousAppInfo[] newArray(int size) {
            return new SuspiciousAppInfo[size];
        }
    };
}
