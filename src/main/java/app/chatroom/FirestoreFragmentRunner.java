package app.chatroom;

import androidx.fragment.app.Fragment;

public final class FirestoreFragmentRunner implements com.google.firebase.firestore.f.a_2 {
    public final int which;
    public final m9.r_2 ref;
    public final String key;
    public final Fragment fragment;

    public FirestoreFragmentRunner(m9.r_2 ref, String key, Fragment fragment, int which) {
        this.which = which;
        this.ref = ref;
        this.key = key;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        // key is passed unchanged to both routes. The fragment must be a HomeFragment for 0 and a
        // UserProfileFragment otherwise.
        switch (this.which) {
            case 0:
                return HomeFragment.UserListAdapter.applyReportCase1Transaction(this.ref, this.key, (HomeFragment) this.fragment, transaction);
            default:
                return UserProfileFragment.ChatRequestHandler.createChatDoc(this.ref, this.key, (UserProfileFragment) this.fragment, transaction);
        }
    }
}
