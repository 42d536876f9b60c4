// Stand-in for the upload eligibility values of Play services.
package com.google.android.gms.internal.measurement;

public enum zzin {
    CLIENT_UPLOAD_ELIGIBLE,
    NO_JOB_SERVICE
}
