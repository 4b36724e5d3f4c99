package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzx extends IStatusCallback.Stub {
    public final TaskCompletionSource zza;

    /**
     * The client argument is not kept; only the completion source is stored.
     */
    public zzx(zzab client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    /**
     * Passes null as result data, so zzab.zzf receives only the status.
     */
    @Override // com.google.android.gms.common.api.internal.IStatusCallback
    public final void onResult(Status status) {
        zzab.zzf(status, null, this.zza);
    }
}
