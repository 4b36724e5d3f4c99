package com.google.android.gms.internal.auth;

import a3.c_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzz extends zzl {
    public final TaskCompletionSource zza;

    public zzz(zzab client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    /**
     * Forwards both the status and the result data to zzab.zzf with the stored completion source.
     */
    @Override // com.google.android.gms.internal.auth.zzl
    public final void zzb(Status status, c_2 resultData) {
        zzab.zzf(status, resultData, this.zza);
    }
}
