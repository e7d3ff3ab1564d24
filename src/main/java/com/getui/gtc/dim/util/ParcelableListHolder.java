/*
 * Wraps a list of Parcelables so it can be written into a Parcel as one Parcelable. The first
 * element's class name is written ahead of the typed list, which lets the reading side find that
 * class's CREATOR by reflection and rebuild the list. ObjectCodec.serialize creates the wrapper
 * and ObjectCodec.deserialize returns its items.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H73bbfddb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableListHolder implements Parcelable {
    public static final Creator<ParcelableListHolder> CREATOR = new Creator<ParcelableListHolder>() {
        @Override
        public final ParcelableListHolder createFromParcel(Parcel source) {
            return new ParcelableListHolder(source);
        }

        @Override
        public final ParcelableListHolder[] newArray(int size) {
            return new ParcelableListHolder[size];
        }
    };

    /**
     * Only the first element's class is recorded, and reading uses that one CREATOR for every
     * element. An empty list makes get(0) throw, which is logged and leaves className null.
     */
    public ParcelableListHolder(List<Parcelable> items) {
        try {
            this.items = items;
            className = items.get(0).getClass().getName();
        } catch (Throwable t) {
            DimLog.warn(t);
        }
    }

    /**
     * Reads in the same order writeToParcel writes: the class name, then the typed list. If
     * anything fails, the error is logged and items may stay null.
     */
    public ParcelableListHolder(Parcel source) {
        try {
            className = source.readString();
            Class<?> c = Class.forName(className);
            // getDeclaredField finds only a CREATOR declared on that exact class, not one
            // inherited from a superclass.
            Field creator = c.getDeclaredField(H73bbfddb._se_v1("").intern());
            creator.setAccessible(true);
            items = new ArrayList<Parcelable>();
            source.readTypedList(items, (Parcelable.Creator<Parcelable>)creator.get(null));
        } catch (Throwable t) {
            DimLog.warn(t);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * This write order must match the Parcel constructor's read order.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeTypedList(items);
    }

    private String className;

    public List<Parcelable> items;
}
