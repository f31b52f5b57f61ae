/*
 * Carries one corner badge (an id, two image strings and a position code) and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * four strings in the same order, because a Parcel reads values back in the order they were
 * written.
 */
package com.renrofen.pub.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CornerItem implements Parcelable {

    /**
     * Position codes matched against cornerPosition. They are strings, so compare them with
     * equals, not as numbers.
     */
    public static final String LEFT_TOP = "1";
    public static final String RIGHT_TOP = "2";
    public static final String LEFT_BOTTOM = "3";
    public static final String RIGHT_BOTTOM = "4";

    public String cornerId;
    public String cornerImg;
    public String cornerVImg;
    // 1-left-top  2-right-top  3-left-bottom  4-right_bottom
    public String cornerPosition;

    @Override
    public String toString() {
        return "CornerItem{" +
                "cornerId='" + cornerId + '\'' +
                ", cornerImg='" + cornerImg + '\'' +
                ", cornerVImg='" + cornerVImg + '\'' +
                ", cornerPosition='" + cornerPosition + '\'' +
                '}';
    }

    public CornerItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cornerId);
        dest.writeString(this.cornerImg);
        dest.writeString(this.cornerVImg);
        dest.writeString(this.cornerPosition);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
     * changing both methods together.
     */
    protected CornerItem(Parcel in) {
        this.cornerId = in.readString();
        this.cornerImg = in.readString();
        this.cornerVImg = in.readString();
        this.cornerPosition = in.readString();
    }

    /**
     * Android requires this static CREATOR to rebuild single items and arrays when reading them
     * back from a Parcel.
     */
    public static final Parcelable.Creator<CornerItem> CREATOR = new Parcelable.Creator<CornerItem>() {
        @Override
        public CornerItem createFromParcel(Parcel source) {
            return new CornerItem(source);
        }

        @Override
        public CornerItem[] newArray(int size) {
            return new CornerItem[size];
        }
    };
}
