/*
 * A Parcelable record of one picture shown in the viewer, passed between components as a parcel.
 * The constructor sets everything except display, which setDisplay adds later. writeToParcel and
 * the Parcel constructor must keep the same field order, or the values come back shifted into the
 * wrong fields.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the viewer: its url (or local path), thumbnail url, position, the account that
 * sent it and that account's name; display is the favourite type when opened from favourites.
 */
public class PictureInfo implements Parcelable {

    private String url;
    private String thumbUrl;
    private int position;
    private String fromAccount;
    private String nickName;
    private String display;

    public PictureInfo(String url, String thumbUrl, int position, String fromAccount, String nickName) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.position = position;
        this.fromAccount = fromAccount;
        this.nickName = nickName;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with display last, which may be null.
     */
    protected PictureInfo(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        position = in.readInt();
        fromAccount = in.readString();
        nickName = in.readString();
        display = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Only field left out of the public constructor.
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeInt(position);
        dest.writeString(fromAccount);
        dest.writeString(nickName);
        // Written last to match the read order; a null display round-trips as null.
        dest.writeString(display);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances, for example from Intent extras.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };
}
