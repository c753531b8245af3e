// Stand-in for JPush (cn.jpush.android.api, which no served package holds): registration id,
// tags, alias and the stopped state are kept in memory. Custom messages reach the app as a
// broadcast of ACTION_MESSAGE_RECEIVED with EXTRA_TITLE and EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String registrationId;
    private static final Set<String> tags = new HashSet<>();
    private static String alias;

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * setTags, setAlias and deleteAlias take effect at once here and send no reply, unlike JPush,
     * where the change goes to its server and the result comes back later through a
     * JPushMessageReceiver callback.
     */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public static synchronized String getAlias() {
        return alias;
    }
}
