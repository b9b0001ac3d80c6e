// Stand-in for the JPush SDK (not served by any registry): a push service that is never reached.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
