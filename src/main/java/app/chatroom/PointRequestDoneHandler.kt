/*
 * Callback taking a Void? result: it shows a short toast on the fragment's context, then dismisses
 * the dialog it was built with.
 */
package app.chatroom

import android.app.AlertDialog
import android.widget.Toast

class PointRequestDoneHandler(
    private val fragment: ProfileFragment,
    private val alertDialog: AlertDialog
) : (Void?) -> Unit {
    override fun invoke(aVoid: Void?) {
        Toast.makeText(fragment.mContext, "포인트신청이 완료되었습니다.", Toast.LENGTH_SHORT).show()
        alertDialog.dismiss()
    }
}
