// Stand-in for Luban's OnCompressListener under the obfuscated name that CommentDetailActivity
// uses: a() = onStart, a(File) = onSuccess, a(Throwable) = onError.
package top.zibin.luban;

import java.io.File;

public interface g {
    void a();

    void a(File file);

    void a(Throwable e);
}
