/*
 * Covers the profile tab's own edits: region pickers, habit and photo buttons with the save
 * button, the password rules and change, and the point request dialog. profileTab() signs in a
 * user with number N1 and opens the tab. save() fills both password fields, presses save and
 * returns the resulting toast. Popup menu choices are made through the Robolectric shadow's click
 * listener. The photo save finishes asynchronously, so the test polls for it.
 */
package app.chatroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.widget.*;
import app.dto.*;
import com.fenvotro.dooriseo.*;
import com.google.android.gms.tasks.Task;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.*;

public class ProfileTest extends AppTest {
    private MainActivity main;

    private void profileTab() {
        UserDTO kim = signedIn("kim", "남성", 3);
        kim.setNumber("N1");
        put("user/kim", kim);
        main = main();
        main.getMainTopProfile().performClick();
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void pick(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, because no real menu is drawn.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    private String save(String pass1, String pass2) {
        ((EditText) main.findViewById(R.id.pro_pass1)).setText(pass1);
        ((EditText) main.findViewById(R.id.pro_pass2)).setText(pass2);
        click(R.id.pro_update);
        return toast();
    }

    @Test
    public void editsRegionHabitsAndPhoto() throws Exception {
        profileTab();
        assertEquals("nick_kim", text(R.id.pro_name));
        click(R.id.pro_region1);
        pick(R.id.city_2);
        // Choosing a new province resets the city field to its placeholder, so saving is refused
        // until a city is picked.
        assertEquals("시/군", text(R.id.pro_region2));
        assertEquals("지역(시/군)을 선택 해 주세요.", save("", ""));
        click(R.id.pro_region2);
        pick(R.id.kyeongki_12);
        for (int id : new int[] {R.id.pro_smoke2, R.id.pro_drink3, R.id.pro_body6, R.id.pro_img2}) click(id);
        ShadowActivity.IntentForResult pickPhoto = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickPhoto.intent.getAction());
        // Returns a real drawable file as the picked photo so that the upload has bytes to store.
        Uri photo = Uri.fromFile(new File("src/main/res/drawable/foci.png").getAbsoluteFile());
        shadowOf(main).receiveResult(pickPhoto.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Saving right after picking is refused while the photo is still being stored.
        assertEquals("사진이 저장중입니다.\n조금 있다 다시 버튼을 눌러주세요.", save("", ""));
        // Retries the save up to 100 times with 50 ms waits, about 5 seconds, until the success
        // toast appears.
        for (int i = 0; i < 100 && !"정보가 수정되었습니다.".equals(save("", "")); i++) Thread.sleep(50);
        assertEquals("정보가 수정되었습니다.", toast());
        UserDTO saved = read("user/kim", UserDTO.class);
        assertEquals("경기도 수원시 2 3 6", String.join(" ", saved.getRegion1(), saved.getRegion2(), saved.getSmoke(),
                saved.getDrink(), saved.getBody()));
        // The second image URL is stored as a file URI ending in 02.png, and the file it points to
        // is not empty.
        assertTrue(saved.getImgUrl2(), saved.getImgUrl2().startsWith("file:") && saved.getImgUrl2().endsWith("02.png"));
        assertTrue(new File(Uri.parse(saved.getImgUrl2()).getPath()).length() > 0);
    }

    @Test
    public void passwordRulesThenChangeAllowsNewSignIn() {
        profileTab();
        // The rules are checked in this order: whitespace, fewer than 8 characters (5 here),
        // letters and digits both required, then the two entries must match.
        assertEquals("비밀번호에 공백을 포함할 수 없습니다.", save("ab cd1234", "ab cd1234"));
        assertEquals("비밀번호가 너무 짧습니다.\n(8자 이상)", save("abc12", "abc12"));
        assertEquals("비밀번호에 문자와 숫자를 포함해주세요.", save("abcdefgh", "abcdefgh"));
        assertEquals("설정한 비밀번호와 재입력이 같지 않습니다.", save("newpass99", "newpass98"));
        assertEquals("정보수정 및 비밀번호가 변경되었습니다.", save("newpass99", "newpass99"));
        assertEquals("", text(R.id.pro_pass1));
        auth.signOut();
        // After the change, the old password must fail and the new one must succeed.
        Task<?> old = auth.signInWithEmailAndPassword("kim@members.example", PASSWORD);
        idle();
        assertFalse(old.isSuccessful());
        Task<?> fresh = auth.signInWithEmailAndPassword("kim@members.example", "newpass99");
        idle();
        assertTrue(fresh.isSuccessful());
    }

    @Test
    public void pointRequestWritesRefund() {
        profileTab();
        click(R.id.pro_point);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Sending with every field empty is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.point_send).performClick();
        assertEquals("모든 항목을 입력 해 주세요.", toast());
        int[] fields = {R.id.point_name, R.id.point_bank, R.id.point_number, R.id.point_money};
        String[] values = {"김철수", "국민", "123-45", "50000"};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        dialog.findViewById(R.id.point_send).performClick();
        idle();
        assertEquals("포인트신청이 완료되었습니다.", toast());
        assertFalse(dialog.isShowing());
        Task<com.google.firebase.firestore.QuerySnapshot> task = db.collection("refund").get();
        idle();
        RefundDTO refund = task.getResult().toObjects(RefundDTO.class).get(0);
        // The date cannot be known in advance, so the expected record copies it from the stored
        // one. The rest must match, including state 0 and the user's number N1.
        assertEquals(new RefundDTO("김철수", "123-45", "국민", "50000", 0, refund.getDate(), "N1"), refund);
        assertEquals(14, refund.getDate().length());
    }
}
