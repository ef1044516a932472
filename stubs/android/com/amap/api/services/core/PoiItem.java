/*
 * Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core): a named place, a hit of a
 * place search. Its text form is its name; two with the same id are equal. Parcelable, as the app returns
 * it in an Intent.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String adName = "";
    private String businessArea = "";

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PoiItem && String.valueOf(poiId).equals(String.valueOf(((PoiItem) obj).poiId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(poiId).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six values go into the parcel, and createFromParcel must read them back in
        // the same order; the SDK's PoiItem carries many more fields, such as city name and
        // telephone, that this one lacks.
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adName);
        dest.writeString(businessArea);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {
            String poiId = source.readString();
            LatLonPoint point = source.readParcelable(LatLonPoint.class.getClassLoader());
            PoiItem item = new PoiItem(poiId, point, source.readString(), source.readString());
            item.adName = source.readString();
            item.businessArea = source.readString();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
