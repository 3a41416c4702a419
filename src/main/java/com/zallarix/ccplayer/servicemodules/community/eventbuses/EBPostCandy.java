/*
 * Carries a candy count, type and score as an event that extends BaseEB and can be written to and
 * read from a Parcel. create fills a new instance, writeToParcel writes the base data and then the
 * three ints, and the protected Parcel constructor reads them back in the same order. CREATOR is
 * the factory that Parcelable requires for rebuilding instances.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallenia.arch.multiprocess.BaseEB;

public class EBPostCandy extends BaseEB {

    public int candyCount;
    public int candyType;
    public int candyScore;
    
    public static EBPostCandy create(int candyCount, int candyType, int candyScore) {
        EBPostCandy candy = new EBPostCandy();
        candy.candyCount = candyCount;
        candy.candyType = candyType;
        candy.candyScore = candyScore;
        return candy;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its data first; the Parcel constructor calls super(in) first, so
        // the two sequences stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(candyCount);
        dest.writeInt(candyType);
        dest.writeInt(candyScore);
    }

    public EBPostCandy() {
    }

    protected EBPostCandy(Parcel in) {
        super(in);
        // These reads must stay in the same order as the writes in writeToParcel, or the values
        // land in the wrong fields.
        candyCount = in.readInt();
        candyType = in.readInt();
        candyScore = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<EBPostCandy> CREATOR = new Parcelable.Creator<EBPostCandy>() {
        @Override
        public EBPostCandy createFromParcel(Parcel source) {
            return new EBPostCandy(source);
        }

        @Override
        public EBPostCandy[] newArray(int size) {
            return new EBPostCandy[size];
        }
    };
}
