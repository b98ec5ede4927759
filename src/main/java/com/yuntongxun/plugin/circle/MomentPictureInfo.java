/*
 * Parcelable picture record holding a url, a position and an original-photo flag. Only url and
 * position are written to and read from a parcel, so isOriginalPhoto comes back false after
 * passing through an Intent. equals and hashCode both use url and position, so list remove and
 * contains match on those two values.
 */
package com.yuntongxun.plugin.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体类
 */
public class MomentPictureInfo implements Parcelable{

    private String url;
    private int position;
    private boolean isOriginalPhoto = false;
    protected MomentPictureInfo(Parcel in) {
        // The read order must match writeToParcel: the url string first, then the position int.
        url = in.readString();
        position = in.readInt();
    }

    public MomentPictureInfo(String url,int position){
        this.url = url;
        this.position = position;
    }

    public MomentPictureInfo(String url,int position,boolean isOriginalPhoto){
        this.url = url;
        this.position = position;
        this.isOriginalPhoto = isOriginalPhoto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isOriginalPhoto is not written, so a rebuilt copy keeps the default false.
        dest.writeString(url);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentPictureInfo> CREATOR = new Creator<MomentPictureInfo>() {
        @Override
        public MomentPictureInfo createFromParcel(Parcel in) {
            return new MomentPictureInfo(in);
        }

        @Override
        public MomentPictureInfo[] newArray(int size) {
            return new MomentPictureInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOriginalPhoto() {
        return isOriginalPhoto;
    }

    public void setOriginalPhoto(boolean originalPhoto) {
        isOriginalPhoto = originalPhoto;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MomentPictureInfo){
            MomentPictureInfo info = (MomentPictureInfo) object;
            // url must be non-null here, while hashCode treats a null url as 0.
            if (url.equals(info.getUrl()) && position == info.getPosition()){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, so equal objects hash alike: a url with
        // hash h at position 2 gives 31*h+2.
        return 31 * (url == null ? 0 : url.hashCode()) + position;
    }
}
