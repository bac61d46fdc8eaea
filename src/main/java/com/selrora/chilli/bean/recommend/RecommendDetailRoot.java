package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes meta and response through writeParcelable; both types must therefore be Parcelable.
 */
public class RecommendDetailRoot implements Parcelable {

    private Meta meta;
    private RecommendDetails response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The same flags go to both children so nested writes behave alike.
        parcel.writeParcelable(meta, i);
        parcel.writeParcelable(response, i);
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public RecommendDetails getResponse() {
        return response;
    }

    public void setResponse(RecommendDetails response) {
        this.response = response;
    }
}
