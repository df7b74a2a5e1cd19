// Stand-in for the Getui push SDK's PushManager (see README): keeps what the app registers and the
// aliases it binds; no server is reached.
package com.igexin.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<? extends GTIntentService> intentService;
    private final Set<String> aliases = Collections.synchronizedSet(new HashSet<String>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        pushService = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
    }

    /** The intent service the app registered: the one a run calls as the push server. */
    public Class<? extends GTIntentService> getRegisteredIntentService() {
        return intentService;
    }

    public boolean bindAlias(Context context, String alias) {
        return aliases.add(alias);
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }

    /** The aliases bound to this client. */
    public Set<String> getBoundAliases() {
        return aliases;
    }
}
