/*
 * Carries one event record as a mutable bean: an id, title, description, end time, image and
 * detail URLs, and share image and text. It can pass between Android components through a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because a Parcel stores no field names. CREATOR is the static factory the framework
 * uses to rebuild single instances and arrays.
 */
package com.talranix.financebar.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ComingEvent implements Parcelable {


    private int aid;
    private String title;
    private String describe;
    /**
     * Stored, and written to the Parcel, as a 32-bit int, unlike the other non-id fields, which
     * are strings.
     */
    private int end_time;
    private String img_url;
    private String detail_url;
    private String share_img;
    private String share_describe;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_describe() {
        return share_describe;
    }

    public void setShare_describe(String share_describe) {
        this.share_describe = share_describe;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all eight fields; string fields are wrapped in single quotes,
        // and null ones print as 'null'.
        return "ComingEvent{" +
                "aid=" + aid +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", end_time=" + end_time +
                ", img_url='" + img_url + '\'' +
                ", detail_url='" + detail_url + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_describe='" + share_describe + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or any other special object that needs
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, string, string, int, then four strings. A new field must be
        // added at the same position here and in the Parcel constructor, or every later field is
        // read out of step.
        dest.writeInt(this.aid);
        dest.writeString(this.title);
        dest.writeString(this.describe);
        dest.writeInt(this.end_time);
        dest.writeString(this.img_url);
        dest.writeString(this.detail_url);
        dest.writeString(this.share_img);
        dest.writeString(this.share_describe);
    }

    /**
     * Leaves both ints at 0 and every string null until the setters fill them in.
     */
    public ComingEvent() {
    }

    protected ComingEvent(Parcel in) {
        // The reads mirror writeToParcel exactly, field for field and type for type.
        this.aid = in.readInt();
        this.title = in.readString();
        this.describe = in.readString();
        this.end_time = in.readInt();
        this.img_url = in.readString();
        this.detail_url = in.readString();
        this.share_img = in.readString();
        this.share_describe = in.readString();
    }

    /**
     * Parcelable requires a public static final field named CREATOR; the framework looks it up by
     * that name to unparcel instances.
     */
    public static final Parcelable.Creator<ComingEvent> CREATOR = new Parcelable.Creator<ComingEvent>() {
        @Override
        public ComingEvent createFromParcel(Parcel source) {
            return new ComingEvent(source);
        }

        @Override
        public ComingEvent[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the framework fills
            // it in afterwards.
            return new ComingEvent[size];
        }
    };
}
