/*
 * Parcelable base for events passed between processes: its only state is the target process key,
 * default "main", written and read as one string. The Parcel constructor has to read fields in the
 * same order writeToParcel writes them, so a subclass that adds fields keeps this string first.
 */
package com.jallenia.arch.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进程间通信的消息的基类
 */
public class BaseEB implements Parcelable {

    /**
     * Values for Message.what that register or unregister a client with MessengerService; any
     * other value, such as the 0 that ServiceHelper uses, is routed as an event.
     */
    static final int REGISTER_MESSENGER = 1000;
    static final int UNREGISTER_MESSENGER = 2000;

    public static final Creator<BaseEB> CREATOR = new Creator<BaseEB>() {
        @Override
        public BaseEB createFromParcel(Parcel in) {
            return new BaseEB(in);
        }

        @Override
        public BaseEB[] newArray(int size) {
            return new BaseEB[size];
        }
    };
    /**
     * Names the process whose registered Messengers receive this event; "all" sends it to every
     * registered Messenger.
     */
    protected String process = MessengerService.PROCESS_MAIN;

    public BaseEB() {
    }

    protected BaseEB(Parcel in) {
        process = in.readString();
    }

    String getProcess() {
        return process;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(process);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
