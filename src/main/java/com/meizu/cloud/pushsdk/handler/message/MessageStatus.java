/*
 * Wraps a MessageV3 with a token, a retry count and a state integer so the bundle can travel
 * through an Android Parcel. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them: message, token, retryCount, then state. Changing one side without the
 * other misaligns every later field.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageStatus implements Parcelable {

    /**
     * Set only by setRetryCount or read back from a Parcel; otherwise it stays 0.
     */
    private int retryCount;
    /**
     * Set only by setState or read back from a Parcel; otherwise it stays 0.
     */
    private int state;
    private MessageV3 message;
    private String token;

    public MessageStatus(Parcel in) {
        message = in.readParcelable(MessageV3.class.getClassLoader());
        token = in.readString();
        retryCount = in.readInt();
        state = in.readInt();

    }

    /**
     * Lets Android rebuild instances when unmarshalling; each one goes through the Parcel
     * constructor above.
     */
    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel in) {
            return new MessageStatus(in);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };

    public MessageV3 getMessage() {
        return message;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The token stays null, and retryCount and state stay 0, until their setters are called.
     */
    public MessageStatus(MessageV3 message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Joins labels from H73bbfddb with each field; a null message or token shows as the text
        // null.
        return H73bbfddb._se_v1("").intern() + message + H73bbfddb._se_v1("").intern() + token + ""
                + H73bbfddb._se_v1("").intern() + retryCount + ""
                + H73bbfddb._se_v1("").intern() + state + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the message's class, which is why the reader passes
        // MessageV3's class loader.
        dest.writeParcelable(message, flags);
        dest.writeString(token);
        dest.writeInt(retryCount);
        dest.writeInt(state);
    }
}
