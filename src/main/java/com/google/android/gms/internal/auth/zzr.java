/*
 * Holds a zzab and an Account for one RemoteCall. accept casts the client instance to zzi, takes
 * its service as zzp, and calls zzg with the account and a new zzaa built from the zzab and the
 * TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzr implements RemoteCall {
    public final zzab zza;
    public final Account zzb;

    public zzr(zzab client, Account account) {
        this.zza = client;
        this.zzb = account;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientInstance, Object completionSource) throws RemoteException {
        ((zzp) ((zzi) clientInstance).getService()).zzg(new zzaa(this.zza, (TaskCompletionSource) completionSource), this.zzb);
    }
}
