/*
 * Parcelable record of one app, so it can travel in an Intent or Bundle. It has no setters, so
 * besides CREATOR only reflection can fill its fields. writeToParcel and createFromParcel must
 * keep the same field order and types, with cate the only int, or the values read back land in the
 * wrong fields.
 */
package com.dradador.yunnanpolice.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app of the apphub list; cate groups it, user_state says whether it needs login (1) or login
 * and real name (2), state "0" hides it.
 */
public class AppData implements Parcelable {
    private String guid;
    private String title;
    private String icon;
    private String startpage;
    /**
     * Kept as a string, so checks must compare against "1" and "2" rather than against ints.
     */
    private String user_state;
    private int cate;
    private String state;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getStartpage() {
        return startpage;
    }

    public String getUser_state() {
        return user_state;
    }

    public int getCate() {
        return cate;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(startpage);
        dest.writeString(user_state);
        dest.writeInt(cate);
        dest.writeString(state);
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            AppData data = new AppData();
            data.guid = in.readString();
            data.title = in.readString();
            data.icon = in.readString();
            data.startpage = in.readString();
            data.user_state = in.readString();
            data.cate = in.readInt();
            data.state = in.readString();
            return data;
        }

        @Override
        public AppData[] newArray(int size) {
            // Used by the framework when it unparcels arrays of AppData.
            return new AppData[size];
        }
    };
}
