/*
 * Passes a view click, with a captured IntRef, fragment, string and AlertDialog, to a report
 * handler: type 0 calls ChatListFragment.submitReport and any other type
 * FavListFragment.onReportConfirmed. The fragment is cast only at click time, so it must match the
 * type or the click throws ClassCastException.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Ref;

public final class FragmentClickAdapter implements View.OnClickListener {
    public final int type;
    public final Ref.IntRef ref;
    public final Fragment fragment;
    public final String value;
    public final AlertDialog dialog;

    public FragmentClickAdapter(Ref.IntRef ref, Fragment fragment, String value, AlertDialog alertDialog, int type) {
        this.type = type;
        this.ref = ref;
        this.fragment = fragment;
        this.value = value;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChatListFragment.submitReport(this.ref, (ChatListFragment) this.fragment, this.value, this.dialog, view);
                return;
            default:
                FavListFragment.onReportConfirmed(this.ref, (FavListFragment) this.fragment, this.value, this.dialog, view);
                return;
        }
    }
}
