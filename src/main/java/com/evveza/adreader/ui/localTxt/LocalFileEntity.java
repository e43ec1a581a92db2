package com.evveza.adreader.ui.localTxt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TXT file found on the device, as picked for import: its name, path, size in bytes and time
 * (last modified, ms).
 */
public class LocalFileEntity implements Parcelable {
    private final String name;
    private final String path;
    private final long size;
    private final long createTime;

    public LocalFileEntity(String name, String path, long size, long createTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.createTime = createTime;
    }

    protected LocalFileEntity(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        createTime = in.readLong();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalFileEntity> CREATOR = new Creator<LocalFileEntity>() {
        @Override
        public LocalFileEntity createFromParcel(Parcel in) {
            return new LocalFileEntity(in);
        }

        @Override
        public LocalFileEntity[] newArray(int size) {
            return new LocalFileEntity[size];
        }
    };
}
