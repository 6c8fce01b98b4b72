/* Stand-in for Matisse's Album (not served by any registry): a media folder, its cover and count. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album((Uri) source.readParcelable(Uri.class.getClassLoader()), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private final Uri coverUri;
    private final long count;

    public Album(Uri coverUri, long count) {
        this.coverUri = coverUri;
        this.count = count;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public long getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes only the cover and the count, while Matisse's Album also parcels its id and
     * display name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(coverUri, 0);
        dest.writeLong(count);
    }
}
