/*
 * Holds a zzab, an Account, a string and a Bundle for one RemoteCall. accept casts the client
 * instance to zzi, takes its service as zzp, and calls zzf with a new zzw built from the zzab and
 * the TaskCompletionSource, followed by the account, string and bundle in that order.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzs implements RemoteCall {
    public final zzab zza;
    public final Account zzb;
    public final String zzc;
    public final Bundle zzd;

    public zzs(zzab client, Account account, String str, Bundle bundle) {
        this.zza = client;
        this.zzb = account;
        this.zzc = str;
        this.zzd = bundle;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientInstance, Object completionSource) throws RemoteException {
        ((zzp) ((zzi) clientInstance).getService()).zzf(new zzw(this.zza, (TaskCompletionSource) completionSource), this.zzb, this.zzc, this.zzd);
    }
}
