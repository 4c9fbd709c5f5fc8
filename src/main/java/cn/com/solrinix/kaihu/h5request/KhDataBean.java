package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.solrinix.kaihu.fragment.CaptureStandIn;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentSpec;

/**
 * What the opening page asks the app for (EssenceKhWebView reads it from the page's JSON): the
 * kind of capture (type 0 photo, 1-3 other captures, 4 video), its camera parameter, the
 * permissions it needs with their rationale, the JS function that takes the results, and the
 * capture screen (provider and presenter classes) when the page names one.
 */
public class KhDataBean implements Parcelable {

    private int type;
    private String cameraParam;
    private String[] permissions;
    private String rationale;
    private String callback;
    private String providerClass;
    private String presenterClass;

    public KhDataBean(int type, String cameraParam, String[] permissions, String rationale, String callback,
                      String providerClass, String presenterClass) {
        this.type = type;
        this.cameraParam = cameraParam;
        this.permissions = permissions == null ? new String[0] : permissions;
        this.rationale = rationale;
        this.callback = callback;
        this.providerClass = providerClass;
        this.presenterClass = presenterClass;
    }

    protected KhDataBean(Parcel in) {
        this(in.readInt(), in.readString(), in.createStringArray(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    public int getType() {
        return type;
    }

    public String getCameraParam() {
        return cameraParam;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRationale() {
        return rationale;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * The capture screen the page names (the capture stand-in when it names none), or null when
     * the classes are not in the app.
     */
    public FragmentSpec getFragmentSpec() {
        Bundle arguments = new Bundle();
        arguments.putString("param", cameraParam);
        if (providerClass == null || presenterClass == null) {
            return new FragmentSpec(CaptureStandIn.class, CaptureStandIn.class, arguments);
        }
        try {
            return new FragmentSpec(Class.forName(providerClass), Class.forName(presenterClass), arguments);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public H5Bridge createH5Bridge(Activity activity) {
        return new H5Bridge(activity, callback);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(cameraParam);
        dest.writeStringArray(permissions);
        dest.writeString(rationale);
        dest.writeString(callback);
        dest.writeString(providerClass);
        dest.writeString(presenterClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KhDataBean> CREATOR = new Creator<KhDataBean>() {
        @Override
        public KhDataBean createFromParcel(Parcel in) {
            return new KhDataBean(in);
        }

        @Override
        public KhDataBean[] newArray(int size) {
            return new KhDataBean[size];
        }
    };
}
