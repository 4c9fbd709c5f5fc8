package com.midenia.choiassociatedpress.account.logical;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One option of a catalog list (investment plate, invest style): its id and its title. Equal when
 * both are equal; toString is the title.
 */
public class NumWithValue implements Parcelable {
    public int num;
    public String value;

    public NumWithValue() {
    }

    /** The ids joined with sep, as the modify request sends them: e.g. "3,7". */
    public static String join(String sep, List<NumWithValue> items) {
        StringBuilder sb = new StringBuilder();
        for (NumWithValue item : items) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item.num);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NumWithValue)) {
            return false;
        }
        NumWithValue other = (NumWithValue) o;
        return num == other.num && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return 31 * num + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeString(value);
    }

    public static final Creator<NumWithValue> CREATOR = new Creator<NumWithValue>() {
        @Override
        public NumWithValue createFromParcel(Parcel in) {
            NumWithValue item = new NumWithValue();
            item.num = in.readInt();
            item.value = in.readString();
            return item;
        }

        @Override
        public NumWithValue[] newArray(int size) {
            return new NumWithValue[size];
        }
    };
}
