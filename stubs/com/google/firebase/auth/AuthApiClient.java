// Stand-in for the sign-in service's API client, which the host provides.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.List;

import app.callback.TenantOptions;
import core.AppInstance;

public class AuthApiClient {
    /** Custom-token sign-in; the task answers with the request it was given: app, options, token. */
    public Task<List<Object>> zza(AppInstance app, TenantOptions options, String token) {
        return Tasks.forResult(Arrays.asList(app, options, token));
    }
}
