package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupInfoFragment;

import kotlin.jvm.internal.Ref;

/**
 * One click listener shared by two screens. Type 0 needs a ChatRoomFragment and an AlertDialog;
 * any other type needs a SignupInfoFragment and a Ref.BooleanRef target.
 */
public final class ClickListenerAdapter implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;
    public final Object target;

    public ClickListenerAdapter(Fragment fragment, Object target, int type) {
        this.type = type;
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.blockUser((ChatRoomFragment) this.fragment, (AlertDialog) this.target, view);
                return;
            default:
                SignupInfoFragment.selectBodyOption1((SignupInfoFragment) this.fragment, (Ref.BooleanRef) this.target, view);
                return;
        }
    }
}
