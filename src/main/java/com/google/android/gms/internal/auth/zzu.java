package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.AccountChangeEventsRequest;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    public final zzab zza;
    public final AccountChangeEventsRequest zzb;

    public zzu(zzab client, AccountChangeEventsRequest request) {
        this.zza = client;
        this.zzb = request;
    }

    /**
     * Sends the stored AccountChangeEventsRequest to zze on the zzp service, with a zzz callback holding this
     * call's completion source.
     */
    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientInstance, Object completionSource) throws RemoteException {
        ((zzp) ((zzi) clientInstance).getService()).zze(new zzz(this.zza, (TaskCompletionSource) completionSource), this.zzb);
    }
}
