/*
 * Stock row model that is filled from JSON and also passed between Android components as a
 * Parcelable. type() hands the row to the provider's getItemLayout, which picks the list layout.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * isWindBlockData and blockId are not parceled, so after a round trip they read false and null.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.QuoStockItemTypeProvider;
import com.midenia.choiassociatedpress.quotation.ViewTypeResolver;

public class QuoStocks implements Parcelable, ViewTypeResolver {

    public String status;

    /**
     * 是否在 头部
     */
    public boolean isToper;

    /**
     * 是否在 尾部
     */
    public boolean isFooter;

    public String symbol;

    public String name;

    public boolean isExplaned = false;

    public String topChainName;

    public double change;
    public double last;
    public int weight;
    public boolean isWindBlockData = false;
    @JSONField(name = "head_num")
    public float headNum;
    public String col1;
    public String col2;
    public double cmc;
    public String desc;
    public String blockId;


    /**
     * Double dispatch: the provider decides the layout from this concrete object.
     */
    @Override
    public int type(QuoStockItemTypeProvider typeFactory) {
        return typeFactory.getItemLayout(this);
    }

    /**
     * Lets JSON parsing and callers create an empty instance; the Parcel constructor below is only
     * for unparceling.
     */
    public QuoStocks() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 or 0. The constructor reads any nonzero byte back as
        // true.
        dest.writeByte(this.isToper ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFooter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExplaned ? (byte) 1 : (byte) 0);
        dest.writeString(this.topChainName);
        dest.writeString(this.status);
        dest.writeString(this.symbol);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeDouble(this.last);
        dest.writeDouble(this.change);
        dest.writeDouble(this.cmc);
        dest.writeInt(this.weight);
        dest.writeFloat(this.headNum);
        dest.writeString(this.col1);
        dest.writeString(this.col2);
    }

    /**
     * Reads must match writeToParcel exactly: three bytes, five strings, three doubles, an int, a
     * float, two strings. A field added or moved on one side only shifts every later read.
     */
    public QuoStocks(Parcel in) {
        this.isToper = in.readByte() != 0;
        this.isFooter = in.readByte() != 0;
        this.isExplaned = in.readByte() != 0;
        this.topChainName = in.readString();
        this.status = in.readString();
        this.symbol = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.last = in.readDouble();
        this.change = in.readDouble();
        this.cmc = in.readDouble();
        this.weight = in.readInt();
        this.headNum = in.readFloat();
        this.col1 = in.readString();
        this.col2 = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QuoStocks> CREATOR = new Parcelable.Creator<QuoStocks>() {
        @Override
        public QuoStocks createFromParcel(Parcel source) {
            return new QuoStocks(source);
        }

        @Override
        public QuoStocks[] newArray(int size) {
            return new QuoStocks[size];
        }
    };
}
