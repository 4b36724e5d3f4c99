/*
 * Forwards a completed task, whether it succeeded or failed, to a fragment's static handler chosen
 * by kind.
 */
package app.chatroom;

import androidx.fragment.app.Fragment;

import app.region.SignupInfoFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FragmentCompleteListener implements OnCompleteListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentCompleteListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task task) {
        // Kind 0 lets the profile screen react to a password update; any other value hands the
        // task to the signup-info screen to save the push token, and the fragment must match that
        // type.
        switch (kind) {
            case 0:
                ProfileFragment.onPasswordUpdated((ProfileFragment) fragment, task);
                return;
            default:
                SignupInfoFragment.savePushToken((SignupInfoFragment) fragment, task);
                return;
        }
    }
}
