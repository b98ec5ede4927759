package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.os.Parcel;

import com.yuntongxun.plugin.common.common.utils.PingYinFormat;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone book: name (unm), its numbers (the first one, or the one of a per-number copy, is
 * mtel), the raw contact id (rows of one contact share it) and how often it was contacted.
 */
public class MobileUser extends RXEmployee implements Cloneable {

    private long id;
    private int timesContacted;
    private List<String> phoneList = new ArrayList<String>();

    public MobileUser() {
    }

    protected MobileUser(Parcel in) {
        super(in);
        id = in.readLong();
        timesContacted = in.readInt();
        phoneList = new ArrayList<String>();
        in.readStringList(phoneList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeInt(timesContacted);
        dest.writeStringList(phoneList);
    }

    public static final Creator<MobileUser> CREATOR = new Creator<MobileUser>() {
        @Override
        public MobileUser createFromParcel(Parcel in) {
            return new MobileUser(in);
        }

        @Override
        public MobileUser[] newArray(int size) {
            return new MobileUser[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public void setTimesContacted(int timesContacted) {
        this.timesContacted = timesContacted;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    /**
     * Adds a number; the first number added becomes mtel.
     */
    public void addPhone(String phone) {
        if (phone == null || phoneList.contains(phone)) {
            return;
        }
        phoneList.add(phone);
        if (getMtel() == null) {
            setMtel(phone);
        }
    }

    /**
     * The pinyin of the name (or of the first number when there is no name), for the A-Z order.
     */
    public String getQpNameStr() {
        String name = getUnm();
        if (name == null || name.trim().length() == 0) {
            name = getMtel();
        }
        return PingYinFormat.pyFormat(name).toUpperCase();
    }

    /**
     * A copy of this contact for one of its numbers: name, id and the other fields are kept, the numbers are
     * not, so the number added next with addPhone becomes its mtel.
     */
    @Override
    public MobileUser clone() {
        try {
            MobileUser user = (MobileUser) super.clone();
            user.phoneList = new ArrayList<String>();
            user.setMtel(null);
            return user;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
