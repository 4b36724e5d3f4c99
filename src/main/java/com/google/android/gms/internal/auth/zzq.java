/*
 * Holds a zzab and a string for one RemoteCall. accept casts the client instance to zzi, takes its
 * service as zzp, and calls zzh with the string and a new zzy built from the zzab and the
 * TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzq implements RemoteCall {
    public final zzab zza;
    public final String zzb;

    public zzq(zzab client, String str) {
        this.zza = client;
        this.zzb = str;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientInstance, Object completionSource) throws RemoteException {
        ((zzp) ((zzi) clientInstance).getService()).zzh(new zzy(this.zza, (TaskCompletionSource) completionSource), this.zzb);
    }
}
