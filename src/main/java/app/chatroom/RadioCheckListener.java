/*
 * Forwards radio group selection changes, with a shared IntRef, to one of two report-case handlers
 * picked by the which code.
 */
package app.chatroom;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Ref;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int which;
    public final Ref.IntRef ref;

    public RadioCheckListener(Ref.IntRef ref, int which) {
        this.which = which;
        this.ref = ref;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.which) {
            case 0:
                // The IntRef is a mutable holder passed by reference, so a value the handler
                // writes there is visible to whoever created this listener with it.
                ChatListFragment.onReportCaseChecked(this.ref, radioGroup, checkedId);
                return;
            default:
                FavListFragment.onReportCaseChanged(this.ref, radioGroup, checkedId);
                return;
        }
    }
}
