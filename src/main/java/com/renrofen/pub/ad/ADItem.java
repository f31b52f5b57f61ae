/*
 * Holds one ad entry's URLs, file name, play time, identifiers, event data and click list, and
 * lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay field-for-field in the same order, since Parcel data carries no names. The
 * two field-setting constructors fill it from ad data, the longer one reusing the shorter and
 * adding name, adType and eventTip, while click is set separately through setClick.
 */
package com.renrofen.pub.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ADItem implements Parcelable {
    public String AdUrl;
    public String RequestUrl;
    public String AdType;
    public boolean isLocal;
    public int PlayTime;
    /**
     * Starts false and changes only by direct assignment or by reading a Parcel.
     */
    public boolean isFailed = false;
    public String FileName;
    public String mid;
    public String aid;
    public String id;
    public String eventType;
    public String eventContent;
    public String position;
    public String name;
    /**
     * Kept apart from AdType: the single-argument and the shorter full constructor set AdType,
     * while adType is set only by the longer constructor or a Parcel.
     */
    public String adType;
    public String eventTip;
    public List<String> click;


    public ADItem(String adType) {
        AdType = adType;
    }

    @Override
    public String toString() {
        // Leaves out RequestUrl, name, adType, eventTip and click, so log lines built from it do
        // not show them.
        return "ADItem{" +
                "AdUrl='" + AdUrl + '\'' +
                ", AdType='" + AdType + '\'' +
                ", isLocal=" + isLocal +
                ", PlayTime=" + PlayTime +
                ", isFailed=" + isFailed +
                ", FileName='" + FileName + '\'' +
                ", mid='" + mid + '\'' +
                ", aid='" + aid + '\'' +
                ", id='" + id + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventContent='" + eventContent + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    public static final Creator<ADItem> CREATOR = new Creator<ADItem>() {
        @Override
        public ADItem createFromParcel(Parcel in) {
            return new ADItem(in);
        }

        @Override
        public ADItem[] newArray(int size) {
            return new ADItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AdUrl);
        dest.writeString(RequestUrl);
        dest.writeString(AdType);
        // Booleans travel as one byte, 1 for true and 0 for false; the Parcel constructor reads
        // any non-zero byte back as true.
        dest.writeByte(isLocal ? (byte) 1 : (byte) 0);
        dest.writeInt(PlayTime);
        dest.writeByte(isFailed ? (byte) 1 : (byte) 0);
        dest.writeString(FileName);
        dest.writeString(mid);
        dest.writeString(aid);
        dest.writeString(id);
        dest.writeString(eventType);
        dest.writeString(eventContent);
        dest.writeString(position);
        dest.writeString(name);
        dest.writeString(adType);
        dest.writeString(eventTip);
        // Written last, so the Parcel constructor must read it last with createStringArrayList; a
        // null list comes back as null.
        dest.writeStringList(click);
    }

    public ADItem(String ADUrl, final String requestURL, final String FileName, final String type, final boolean isLocal,
                  final int PlayTime, String mid, String aid, String id, String eventType, String eventContent,
                  String position) {
        this.AdUrl = ADUrl;
        this.FileName = FileName;
        this.RequestUrl = requestURL;
        this.AdType = type;
        this.isLocal = isLocal;
        this.PlayTime = PlayTime;
        this.mid = mid;
        this.aid = aid;
        this.id = id;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.position = position;
    }

    public ADItem(String ADUrl, String requestURL, String FileName, String type, boolean isLocal,
                  int PlayTime, String mid, String aid, String id, String eventType, String eventContent,
                  String position, String name, String adType, String eventTip) {
        // Delegates the first twelve fields so both constructors fill them the same way, then adds
        // the three extra strings.
        this(ADUrl, requestURL, FileName, type, isLocal, PlayTime, mid, aid, id, eventType, eventContent, position);
        this.name = name;
        this.adType = adType;
        this.eventTip = eventTip;
    }

    public void setClick(List<String> click) {
        this.click = click;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field must be added at the
     * same place in both methods or every later field shifts.
     */
    protected ADItem(Parcel in) {
        AdUrl = in.readString();
        RequestUrl = in.readString();
        AdType = in.readString();
        isLocal = in.readByte() != 0;
        PlayTime = in.readInt();
        isFailed = in.readByte() != 0;
        FileName = in.readString();
        mid = in.readString();
        aid = in.readString();
        id = in.readString();
        eventType = in.readString();
        eventContent = in.readString();
        position = in.readString();
        name = in.readString();
        adType = in.readString();
        eventTip = in.readString();
        click = in.createStringArrayList();
    }
}
