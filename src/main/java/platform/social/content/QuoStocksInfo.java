/*
 * Holds a stock's quote fields, descriptive fields and local watch-list flags, and carries them
 * across Android Parcels. The Parcel constructor reads values in exactly the order writeToParcel
 * writes them: three booleans as bytes, then five strings, three doubles and two ints. Adding,
 * removing or reordering a field must be done in both places, or later values are read into the
 * wrong fields.
 */
package platform.social.content;

import android.os.Parcel;
import android.os.Parcelable;

public class QuoStocksInfo implements Parcelable {

        /**
         * 股市基本行情
         */
        public String code;
        public String name;
        public String market;
        public double price;
        public double changePercent;  //涨幅
        public String currency;

        /**
         * 股市信息
         */
        public String industry;

        /**
         * 股市详细行情
         */
        public double volume;
        public int lotSize;  //每手股数
        public int precision;  //精度
        public boolean suspended;  //停盘标记
        /**
         * 本地自选信息
         */
        public boolean favorite;  //股市是否已自选
        /**
         * Starts false on the no-arg constructor, and is overwritten from the Parcel otherwise.
         */
        public boolean hidden = false;  //股市是否已自选被隐藏

        public QuoStocksInfo() {

        }

        public QuoStocksInfo(Parcel parcel) {
            // Each boolean comes back as one byte, where any non-zero byte means true.
            // writeToParcel writes 1 or 0.
            this.favorite = parcel.readByte() != 0;
            this.suspended = parcel.readByte() != 0;
            this.hidden = parcel.readByte() != 0;
            this.code = parcel.readString();
            this.name = parcel.readString();
            this.market = parcel.readString();
            this.industry = parcel.readString();
            this.currency = parcel.readString();
            this.price = parcel.readDouble();
            this.changePercent = parcel.readDouble();
            this.volume = parcel.readDouble();
            this.lotSize = parcel.readInt();
            this.precision = parcel.readInt();
        }

    /**
     * Both framework callbacks delegate to helpers. createFromParcel uses the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<QuoStocksInfo> CREATOR = new Creator<QuoStocksInfo>() {
        @Override
        public QuoStocksInfo createFromParcel(Parcel source) {
            return createInstance(source);
        }

        public QuoStocksInfo createInstance(Parcel source) {
            return new QuoStocksInfo(source);
        }

        @Override
        public QuoStocksInfo[] newArray(int size) {
            return createArray(size);
        }

        public QuoStocksInfo[] createArray(int size) {
            return new QuoStocksInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the Parcel holds no file descriptors; all the fields are plain values and
        // strings.
        return 0;
    }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The int parameter i (write flags) is not used; the layout is the same for every
            // call.
            parcel.writeByte((byte)(this.favorite ? 1:0));
            parcel.writeByte((byte)(this.suspended?1:0));
            parcel.writeByte((byte)(this.hidden?1:0));
            parcel.writeString(this.code);
            parcel.writeString(this.name);
            parcel.writeString(this.market);
            parcel.writeString(this.industry);
            parcel.writeString(this.currency);
            parcel.writeDouble(this.price);
            parcel.writeDouble(this.changePercent);
            parcel.writeDouble(this.volume);
            parcel.writeInt(this.lotSize);
            parcel.writeInt(this.precision);
        }
}
