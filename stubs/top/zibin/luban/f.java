// Stand-in for Luban under the obfuscated name that CommentDetailActivity uses (f.a(context) =
// Luban.with, a(File) = load, a(g) = setCompressListener, a() = launch); hands on to Luban.
package top.zibin.luban;

import android.content.Context;

import java.io.File;

public class f {

    private final Luban luban;

    private f(Context context) {
        luban = Luban.with(context);
    }

    public static f a(Context context) {
        return new f(context);
    }

    public f a(File file) {
        luban.load(file);
        return this;
    }

    public f a(final g listener) {
        luban.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                listener.a();
            }

            @Override
            public void onSuccess(java.io.File file) {
                listener.a(file);
            }

            @Override
            public void onError(Throwable e) {
                listener.a(e);
            }
        });
        return this;
    }

    public void a() {
        luban.launch();
    }
}
