/*
 * Holds either a chat-list row or a profile list item behind one click listener: each constructor
 * fixes kind and stores owner and data with the types its branch casts them back to, so the Object
 * fields always agree with kind.
 */
package app.chatroom;

import android.view.View;

import java.util.List;

public final class OwnerClickAction implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final Object owner;
    public final Object data;

    public OwnerClickAction(ChatListFragment.ChatListAdapter owner, int position, ChatListFragment ctx) {
        this.kind = 0;
        this.owner = owner;
        this.position = position;
        this.data = ctx;
    }

    public OwnerClickAction(ProfileFragment owner, List items, int position) {
        this.kind = 1;
        this.position = position;
        this.owner = owner;
        this.data = items;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 opens the chat list's report dialog; kind 1, reached through the default branch,
        // passes position first, then the profile fragment and item list, to the body-item
        // handler.
        switch (kind) {
            case 0:
                ChatListFragment.showReportDialog((ChatListFragment.ChatListAdapter) this.owner, this.position, (ChatListFragment) this.data, view);
                return;
            default:
                ProfileFragment.onBodyItemClick(this.position, (ProfileFragment) this.owner, (List) this.data, view);
                return;
        }
    }
}
