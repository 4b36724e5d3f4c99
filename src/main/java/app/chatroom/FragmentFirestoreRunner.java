package app.chatroom;

import androidx.fragment.app.Fragment;

public final class FragmentFirestoreRunner implements com.google.firebase.firestore.f.a_2 {

    public final int which;
    public final m9.r_2 ref;
    public final Fragment fragment;

    public FragmentFirestoreRunner(m9.r_2 ref, Fragment fragment, int which) {
        this.which = which;
        this.ref = ref;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        // 0 casts the fragment to ChatListFragment, any other value to UserProfileFragment. A
        // mismatch throws from within the transaction.
        switch (this.which) {
            case 0:
                return ChatListFragment.ChatListAdapter.ChatStartHandler.addToChatList(this.ref, (ChatListFragment) this.fragment, transaction);
            default:
                return UserProfileFragment.addBlockedUser(this.ref, (UserProfileFragment) this.fragment, transaction);
        }
    }
}
