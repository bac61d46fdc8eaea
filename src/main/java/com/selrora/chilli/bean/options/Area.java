/*
 * Holds an area title and its sub-areas, and passes through a Parcel by writing the title and then
 * the children as a typed list.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the city with its sub-areas.
 */
public class Area implements Parcelable {

    private String title;
    private List<Child> children;

    public Area() {
    }

    /**
     * The reads follow writeToParcel's order. children is created before it is filled, so an Area
     * read from a Parcel always has a non-null list.
     */
    public Area(Parcel in) {
        title = in.readString();
        children = new ArrayList<Child>();
        in.readTypedList(children, Child.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public List<Child> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(children);
    }

    /**
     * Parcelable needs this to rebuild an Area from a Parcel.
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {

        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
