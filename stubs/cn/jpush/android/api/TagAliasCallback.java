// Stand-in for JPush's TagAliasCallback (push service; no registry serves JPush): the result of
// setting the alias and tags, code 0 on success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
