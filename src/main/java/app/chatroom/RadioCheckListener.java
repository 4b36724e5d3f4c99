package app.chatroom;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int which;
    public final m9.q_2 ref;

    public RadioCheckListener(m9.q_2 ref, int which) {
        this.which = which;
        this.ref = ref;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Case 0 reports from the chat list, any other value from the favourites list. The checked
        // id is forwarded unchanged.
        switch (this.which) {
            case 0:
                ChatListFragment.ChatListAdapter.onReportCaseChecked(this.ref, radioGroup, checkedId);
                return;
            default:
                FavListFragment.FavAdapter.onReportCaseChanged(this.ref, radioGroup, checkedId);
                return;
        }
    }
}
