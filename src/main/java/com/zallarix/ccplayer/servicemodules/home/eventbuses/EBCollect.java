/*
 * Parcelable event carrying a collect operation's state, progress, total and done flag, written
 * and read field by field after the BaseEB fields.
 */
package com.zallarix.ccplayer.servicemodules.home.eventbuses;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallenia.arch.multiprocess.BaseEB;

/**
 * 区分提交收藏的反抗
 */
public class EBCollect extends BaseEB {
	public EBCollect() {
	}

	/**
	 * 提交收藏
	 */
	public static final int TYPE_COLLECT = 3;
	public int state;
	public int progress;
	public int total;
	public boolean isDone;

	/**
	 * Factory that sets all four fields on a fresh instance.
	 */
	public static EBCollect create(int state, int progress, int total, boolean isDone) {
		EBCollect ebCollect = new EBCollect();
		ebCollect.state = state;
		ebCollect.isDone = isDone;
		ebCollect.progress = progress;
		ebCollect.total = total;
		return ebCollect;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Order must match the Parcel constructor: state, progress, total, then isDone as one
		// byte, 1 or 0.
		dest.writeInt(this.state);
		dest.writeInt(this.progress);
		dest.writeInt(this.total);
		dest.writeByte(isDone ? (byte) 1 : (byte) 0);
	}

	protected EBCollect(Parcel in) {
		super(in);
		this.state = in.readInt();
		this.progress = in.readInt();
		this.total = in.readInt();
		// Any nonzero byte reads as true.
		this.isDone = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<EBCollect> CREATOR = new Parcelable.Creator<EBCollect>() {
		@Override
		public EBCollect createFromParcel(Parcel source) {
			return new EBCollect(source);
		}

		@Override
		public EBCollect[] newArray(int size) {
			return new EBCollect[size];
		}
	};
}
