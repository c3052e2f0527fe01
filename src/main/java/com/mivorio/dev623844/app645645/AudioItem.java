/*
 * Parcelable value with no state. writeToParcel writes nothing and createFromParcel reads nothing,
 * so unparcelling builds a new empty instance, and the private constructor leaves CREATOR as the
 * only outside way to get one.
 */
package com.mivorio.dev623844.app645645;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
