/*
 * Forwards a row click to a static handler picked by kind, passing the adapter, row position and
 * fragment captured when the listener was built, together with the clicked view.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Fragment fragment;

    public AdapterClickListener(RecyclerView.Adapter adapter, int position, Fragment fragment, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 opens the user profile from the chat list and any other value runs the search
        // screen's favorite handler; adapter and fragment are cast to that branch's types, so a
        // mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                ChatListFragment.openUserProfile((ChatListFragment.ChatListAdapter) adapter, position, (ChatListFragment) fragment, view);
                return;
            default:
                SearchFragment.onFavoriteClick((SearchFragment.UserListAdapter) adapter, position, (SearchFragment) fragment, view);
                return;
        }
    }
}
