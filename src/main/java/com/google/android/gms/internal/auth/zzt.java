/*
 * Holds a zzab and a zzbw request for one RemoteCall. accept casts the client instance to zzi,
 * takes its service as zzp, and calls zzd with the request and a new zzx built from the zzab and
 * the TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzt implements RemoteCall {
    public final zzab zza;
    public final zzbw zzb;

    public zzt(zzab client, zzbw request) {
        this.zza = client;
        this.zzb = request;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientInstance, Object completionSource) throws RemoteException {
        ((zzp) ((zzi) clientInstance).getService()).zzd(new zzx(this.zza, (TaskCompletionSource) completionSource), this.zzb);
    }
}
