/*
 * Holds the helpers that the chat tests share, and checks what happens when the chat button on the
 * home list is tapped. row() forces a layout so list rows exist. all() waits for a query by idling
 * the looper. confirm() presses the positive button of the latest dialog. A man pays one heart
 * after a confirming dialog, unless the partner's chatlist already names him. A man with no hearts
 * is offered the shop. A woman opens the room straight away.
 */
package app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.BillingFragment;
import app.dto.AskDTO;
import app.dto.UserDTO;
import app.dto.UserdataDTO;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import dto.TimeDTO;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatStartTest extends AppTest {

    /** The row at pos, laid out in a tall list so that every row has a view. */
    static View row(FragmentActivity a, int listId, int pos) {
        idle();
        RecyclerView list = a.findViewById(listId);
        // Measures and lays out at 1080 by 4000 exactly, so that every row in these short lists
        // gets a view holder. Without this, findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Fragment shown(FragmentActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    /** A query's documents (AppTest.await cannot wait on the main thread). */
    static <T> List<T> all(Query query, Class<T> type) {
        Task<QuerySnapshot> task = query.get();
        // Idling runs the main looper, which completes the task before getResult reads it.
        idle();
        return task.getResult().toObjects(type);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the latest dialog; true when that opened the shop. */
    static boolean confirm(FragmentActivity a) {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The shop is shown as a dialog under the "tag" tag, not in main_view.
        return a.getSupportFragmentManager().findFragmentByTag("tag") instanceof BillingFragment;
    }

    /** crId signed in taps the chat button of the other user (kim or lee) on the home list. */
    private MainActivity tapChat(String crId, String se, int heart, boolean unlocked) {
        String desId = crId.equals("kim") ? "lee" : "kim";
        UserDTO des = user(desId, se.equals("남성") ? "여성" : "남성", 0);
        // An unlocked partner already lists the caller, so the tap skips payment.
        if (unlocked) des.getChatlist().put(crId, true);
        put("user/" + desId, des);
        put("userdata/" + desId, new UserdataDTO());
        put("userdata/" + crId, new UserdataDTO());
        signedIn(crId, se, heart);
        MainActivity a = main();
        row(a, R.id.userlist_recyclerview, 0).findViewById(R.id.userlist_chatbtn).performClick();
        idle();
        return a;
    }

    private static void assertRoom(MainActivity a, String desId) {
        assertEquals(desId, ((ChatRoomFragment) shown(a)).getDesId());
    }

    @Test
    public void manPaysOneHeartAfterTheDialog() {
        MainActivity a = tapChat("kim", "남성", 3, false);
        // The prompt quotes the current heart count, here 3.
        assertEquals("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : 3 개", shadowOf(dialog()).getMessage().toString());
        confirm(a);
        assertRoom(a, "lee");
        // One heart is spent, leaving 3 minus 1, which is 2. The partner's chatlist now names the
        // caller, and the new chat document starts with 0 unread.
        assertEquals(2, read("user/kim", UserDTO.class).getHeart());
        assertEquals(true, read("user/lee", UserDTO.class).getChatlist().get("kim"));
        TimeDTO chat = read("user/kim/chat/lee", TimeDTO.class);
        assertEquals("lee 0", chat.getId() + " " + chat.getUnread());
        List<AskDTO> trans = all(db.collection("trans"), AskDTO.class);
        assertEquals(1, trans.size());
        // The spend is logged as one trans row with the amount "-1".
        assertEquals("kim 채팅사용 : lee -1", trans.get(0).getId() + " " + trans.get(0).getExplain1() + " " + trans.get(0).getExplain2());
    }

    @Test
    public void unlockedChatOpensAtOnce() {
        MainActivity a = tapChat("kim", "남성", 3, true);
        assertRoom(a, "lee");
        // No dialog appears and no heart is spent.
        assertEquals(3, read("user/kim", UserDTO.class).getHeart());
    }

    @Test
    public void noHeartsOffersTheShop() {
        MainActivity a = tapChat("kim", "남성", 0, false);
        assertEquals("하트가 부족합니다.", shadowOf(dialog()).getTitle().toString());
        // With 0 hearts the tap only offers the shop, and the partner's chatlist stays empty.
        assertTrue(confirm(a));
        assertTrue(read("user/lee", UserDTO.class).getChatlist().isEmpty());
    }

    @Test
    public void womanOpensTheChatAtOnce() {
        MainActivity a = tapChat("lee", "여성", 0, false);
        assertRoom(a, "kim");
        // Even without paying, the partner's chatlist gains her entry.
        assertEquals(true, read("user/kim", UserDTO.class).getChatlist().get("lee"));
    }
}
