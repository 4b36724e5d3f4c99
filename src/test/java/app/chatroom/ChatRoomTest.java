/*
 * Exercises an open chat room end to end: the chat list rows, opening a room, sending, banned
 * words and blocking, the one-time point a woman earns per partner, heart gifts and leaving. Every
 * test builds its pair of users through room(), which writes both user documents, both userdata
 * documents and the caller's chat document. It then opens the room by tapping the first chat list
 * row. Shared helpers come from ChatStartTest. Reads go through all() and read() after idling the
 * main looper, because Firestore results are delivered there.
 */
package app.chatroom;

import static app.chatroom.ChatStartTest.all;
import static app.chatroom.ChatStartTest.confirm;
import static app.chatroom.ChatStartTest.dialog;
import static app.chatroom.ChatStartTest.row;
import static app.chatroom.ChatStartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.dto.AskDTO;
import app.dto.BanDTO;
import app.dto.ChatDTO;
import app.dto.UserDTO;
import app.dto.UserdataDTO;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.R;
import dto.TimeDTO;
import fcm.sender.PushTest;
import fcm.stub.FcmReceiver;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ChatRoomTest extends AppTest {
    private MainActivity a;

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** kim or lee signed in with a chat with the other, which the other's chatlist unlocks; opened from the chat list. */
    private String room(String crId, String se, int heart, int unread) {
        // The partner always has the opposite sex and 0 hearts. Their chatlist already holds the
        // caller, so opening the room costs nothing.
        String desId = crId.equals("kim") ? "lee" : "kim";
        UserDTO des = user(desId, se.equals("남성") ? "여성" : "남성", 0);
        des.getChatlist().put(crId, true);
        put("user/" + desId, des);
        put("userdata/" + crId, new UserdataDTO());
        put("userdata/" + desId, new UserdataDTO());
        // Seeds the caller's chat document with an empty preview and the given unread count, so
        // that tests can check the count is cleared on open.
        put("user/" + crId + "/chat/" + desId, new TimeDTO("9000", "", desId, unread));
        UserDTO me = signedIn(crId, se, heart);
        me.setUnread(unread);
        me.getChatlist().put(desId, true);
        put("user/" + crId, me);
        a = main();
        a.findViewById(R.id.mainTopChatList).performClick();
        // The chat list has only this one entry, so row 0 is the partner's room.
        row(a, R.id.chatlist_recyclerview, 0).findViewById(R.id.cl_chatbtn).performClick();
        assertTrue(shown(a) instanceof ChatRoomFragment);
        return desId;
    }

    private void send(String text) {
        ((EditText) a.findViewById(R.id.main_chatroom_sendtxt)).setText(text);
        a.findViewById(R.id.main_chatroom_send).performClick();
        idle();
    }

    private List<ChatDTO> messages(String path) {
        return all(doc(path).collection("chating"), ChatDTO.class);
    }

    private List<AskDTO> trans() {
        return all(db.collection("trans"), AskDTO.class);
    }

    @Test
    public void chatListShowsNewestFirstWithUnreadBadgeAndPreview() {
        user("lee", "여성", 0);
        user("park", "여성", 0);
        signedIn("kim", "남성", 0);
        // Unread 2 on one chat and 0 on the other lets a single test cover the badge both showing
        // and hiding.
        put("user/kim/chat/lee", new TimeDTO("9000", "hello world again", "lee", 2));
        put("user/kim/chat/park", new TimeDTO("8000", "hi", "park", 0));
        a = main();
        a.findViewById(R.id.mainTopChatList).performClick();
        View newest = row(a, R.id.chatlist_recyclerview, 0);
        assertEquals("nick_park hi", text(newest, R.id.cl_name) + " " + text(newest, R.id.cl_lasttext));
        assertEquals(View.GONE, newest.findViewById(R.id.cl_unread).getVisibility());
        View older = row(a, R.id.chatlist_recyclerview, 1);
        // The 17-character preview is cut to its first 10 characters plus "...", and the unread
        // badge shows 2.
        assertEquals("nick_lee hello worl... 2",
                text(older, R.id.cl_name) + " " + text(older, R.id.cl_lasttext) + " " + text(older, R.id.cl_unread));
        assertTrue(older.findViewById(R.id.cl_unread).isShown());
    }

    @Test
    public void openingARoomShowsMessagesMarksThemReadAndClearsUnread() {
        // The caller's copy holds their own unread message "first" and the partner's message
        // "second". The partner's copy of "second" starts unread, so opening the room must flip it
        // to read.
        put("user/kim/chat/lee/chating/2", new ChatDTO("kim", "lee", "2026/01/01 10:00", "first", false, 0));
        put("user/kim/chat/lee/chating/1", new ChatDTO("lee", "kim", "2026/01/01 10:01", "second", true, 0));
        put("user/lee/chat/kim/chating/1", new ChatDTO("lee", "kim", "2026/01/01 10:01", "second", false, 0));
        room("kim", "남성", 3, 2);
        View theirs = row(a, R.id.chatroom_recyclerview, 0);
        assertEquals("second nick_lee", text(theirs, R.id.chat_txt1) + " " + text(theirs, R.id.chat_name));
        assertTrue(theirs.findViewById(R.id.chat_name).isShown());
        View mine = row(a, R.id.chatroom_recyclerview, 1);
        // The caller's own message, which the partner has not read, shows the unread marker.
        assertTrue(text(mine, R.id.chat_txt2).equals("first") && mine.findViewById(R.id.chat_unread).isShown());
        assertEquals(true, read("user/lee/chat/kim/chating/1", ChatDTO.class).getReadstate());
        // Opening the room clears both the user's total unread count and this chat's count.
        assertEquals(0, read("user/kim", UserDTO.class).getUnread());
        assertEquals(0, (int) read("user/kim/chat/lee", TimeDTO.class).getUnread());
    }

    @Test
    public void sendWritesBothCopiesTheChatListsUnreadAndThePush() throws Exception {
        FcmReceiver receiver = PushTest.receiver();
        // Gives the partner a push token so the send can address a push to the local FCM stub.
        put("pushtokens/lee", Collections.singletonMap("pushToken", "tok-lee"));
        room("kim", "남성", 3, 0);
        send("hello");
        assertEquals("hello hello", messages("user/kim/chat/lee").get(0).getMessage() + " " + messages("user/lee/chat/kim").get(0).getMessage());
        TimeDTO theirs = read("user/lee/chat/kim", TimeDTO.class);
        // The partner's chat document now points at the sender, previews the text and counts 1
        // unread. The partner's user total also becomes 1.
        assertEquals("kim hello 1", theirs.getId() + " " + theirs.getLasttext() + " " + theirs.getUnread());
        assertEquals("hello 1", read("user/kim/chat/lee", TimeDTO.class).getLasttext() + " " + read("user/lee", UserDTO.class).getUnread());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.main_chatroom_sendtxt));
        String push = PushTest.received(receiver).get(0);
        assertTrue(push, push.contains("tok-lee") && push.contains("nick_kim") && push.contains("hello"));
        receiver.stop();
    }

    @Test
    public void bannedWordsAndABlockedSenderSendNothing() {
        // A ban map with one word. Any message that contains it is refused with a toast naming the
        // word.
        put("manager/banword", new BanDTO(Collections.singletonMap("바보", true)));
        room("kim", "남성", 3, 0);
        send("너 바보");
        assertEquals("문자에 다음 금지 단어가 포함되어 있습니다: 바보", toast());
        UserDTO me = read("user/kim", UserDTO.class);
        // Marks the caller as blocked by the partner, so the next send is refused with the blocked
        // toast. Neither copy of the chat receives either message.
        me.getBlockby().put("lee", true);
        put("user/kim", me);
        send("hi");
        assertEquals("차단 상태", toast());
        assertTrue(messages("user/kim/chat/lee").isEmpty() && messages("user/lee/chat/kim").isEmpty());
    }

    @Test
    public void aWomanEarnsHerPointOncePerPartner() {
        // A woman with 0 hearts sees the points label instead of a heart count.
        room("lee", "여성", 0, 0);
        assertEquals("내 포인트", text(a.getWindow().getDecorView(), R.id.chat_hearttxt));
        send("hi");
        send("again");
        // Two sends still earn only 1 point, because the heartlist in her userdata marks this
        // partner after the first send. There is one trans row of "+1", yet both messages are
        // delivered.
        assertEquals(1, read("user/lee", UserDTO.class).getHeart());
        assertEquals(true, read("userdata/lee", UserdataDTO.class).getHeartlist().get("kim"));
        assertEquals("1 +1", trans().size() + " " + trans().get(0).getExplain2());
        assertEquals(2, messages("user/kim/chat/lee").size());
    }

    @Test
    public void aWomanWithoutAUserdataDocumentStillEarnsHerPoint() {
        room("lee", "여성", 0, 0);
        // With the userdata document deleted, the first send must still credit the point and
        // recreate the heartlist entry.
        doc("userdata/lee").delete();
        idle();
        send("hi");
        assertEquals("1 true", read("user/lee", UserDTO.class).getHeart() + " " + read("userdata/lee", UserdataDTO.class).getHeartlist().get("kim"));
    }

    private AlertDialog gift(int choice) {
        a.findViewById(R.id.chat_gift).performClick();
        AlertDialog d = dialog();
        // A choice of 0 presses the gift button with no amount selected.
        if (choice != 0) d.findViewById(choice).performClick();
        d.findViewById(R.id.gift_btn).performClick();
        idle();
        return d;
    }

    @Test
    public void giftWithoutChoiceToastsAndTooFewHeartsOfferTheShop() {
        room("kim", "남성", 20, 0);
        gift(0);
        assertEquals("선물 수량을 선택 해 주세요.", toast());
        dialog().dismiss();
        // The g3 amount is more than the 20 hearts held, so a shop offer appears. Confirming it
        // opens the shop, and no hearts move.
        gift(R.id.g3);
        assertEquals("하트가 부족합니다.", shadowOf(dialog()).getTitle().toString());
        assertTrue(confirm(a));
        assertEquals(20, read("user/kim", UserDTO.class).getHeart());
    }

    @Test
    public void giftMovesHeartsAndBothSidesGetTheMessage() {
        room("kim", "남성", 20, 0);
        UserDTO lee = read("user/lee", UserDTO.class);
        lee.setNumber("01022223333");
        put("user/lee", lee);
        gift(R.id.g2);
        // Gift g2 moves 10 hearts: the sender goes from 20 to 10 and the receiver from 0 to 10.
        // Both chat copies get the gift message with heartgift 10.
        assertEquals("10 10", read("user/kim", UserDTO.class).getHeart() + " " + read("user/lee", UserDTO.class).getHeart());
        for (String path : new String[] {"user/kim/chat/lee", "user/lee/chat/kim"}) {
            assertEquals("하트10개 선물! 10", messages(path).get(0).getMessage() + " " + messages(path).get(0).getHeartgift());
        }
        assertTrue(row(a, R.id.chatroom_recyclerview, 0).findViewById(R.id.chat_txt3).isShown());
        assertEquals(2, trans().size());
        // Each gift writes two trans rows. The receiver's row carries the receiver's number as its
        // dataid.
        assertTrue(trans().stream().anyMatch(t -> "lee".equals(t.getId()) && "01022223333".equals(t.getDataid())));
    }

    @Test
    public void aSecondGiftBeforeTheFirstLandsIsCheckedAgainstTheStoredHearts() {
        room("kim", "남성", 15, 0);
        a.findViewById(R.id.chat_gift).performClick();
        // The first g2 gift is sent without idling, so it is still in flight when gift() sends a
        // second one.
        dialog().findViewById(R.id.g2).performClick();
        dialog().findViewById(R.id.gift_btn).performClick();
        gift(R.id.g2);
        // Only one gift lands. After the first, 15 minus 10 leaves 5 stored, which cannot cover a
        // second gift of 10. The result is 5 and 10 hearts with two trans rows.
        assertEquals("5 10", read("user/kim", UserDTO.class).getHeart() + " " + read("user/lee", UserDTO.class).getHeart());
        assertEquals(2, trans().size());
    }

    @Test
    public void aManLeavesWithTheHeartRefunded() {
        room("kim", "남성", 3, 0);
        TextView name = a.findViewById(R.id.chat_topname);
        // A man leaving a room whose partner earned nothing from him is promised a refund, and 3
        // hearts become 4.
        leave("소모된 하트는 돌려 받습니다.");
        assertEquals(4, read("user/kim", UserDTO.class).getHeart());
        UserDTO lee = read("user/lee", UserDTO.class);
        assertFalse(lee.getChatlist().containsKey("kim"));
        assertFalse(read("user/kim/chat/lee").exists());
        assertEquals("방나가기 : lee", trans().get(0).getExplain1());
        lee.setNickname("renamed");
        put("user/lee", lee);
        // The room title was read when the room opened and does not follow a later nickname
        // change.
        assertEquals("nick_lee", name.getText().toString());
    }

    private void leave(String message) {
        a.findViewById(R.id.chat_out).performClick();
        idle();
        // The dialog's title and message are joined with a space, so an empty message leaves a
        // trailing space after the title.
        assertEquals("방을 나갈까요? " + message, shadowOf(dialog()).getTitle() + " " + shadowOf(dialog()).getMessage());
        confirm(a);
        assertTrue(shown(a) instanceof ChatListFragment);
    }

    private void leavesWithoutRefund(String crId, String se) {
        String desId = room(crId, se, 3, 0);
        // The partner's heartlist already names the caller, which marks the case where no refund
        // applies.
        put("userdata/" + desId, new UserdataDTO("", Collections.singletonMap(crId, true)));
        leave("");
        assertFalse(read("user/" + crId + "/chat/" + desId).exists());
        // No refund message is shown, and the hearts stay at 3 after leaving.
        assertEquals(3, read("user/" + crId, UserDTO.class).getHeart());
    }

    @Test
    public void aWomanConfirmsAndLeaves() {
        leavesWithoutRefund("lee", "여성");
    }

    @Test
    public void aManWhosePartnerEarnedHerPointLeavesWithoutRefund() {
        leavesWithoutRefund("kim", "남성");
    }
}
