// Stand-in for the sign-in service, which the host provides.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

import core.AppInstance;

public class FirebaseAuth {
    private static final Map<AppInstance, FirebaseAuth> INSTANCES = new HashMap<>();
    public final AppInstance a;
    public final AuthApiClient e = new AuthApiClient();
    /** Tenant id, or null. */
    public String i;

    private FirebaseAuth(AppInstance app) {
        a = app;
    }

    public static synchronized FirebaseAuth getInstance(AppInstance app) {
        return INSTANCES.computeIfAbsent(app, FirebaseAuth::new);
    }
}
