/*
 * Drives the profile screen reached from a home-list row. Each test starts with kim signed in and
 * lee shown in kim's home list, then clicks views and runs the main looper with idle(). It then
 * checks toasts, dialogs, the fragment in R.id.main_view and the documents read back from the
 * database. The helpers leeRow, openProfile and report search the activity built in homeWithLee,
 * so they only work after it has run. report can be called repeatedly on one profile view because
 * it always takes the newest dialog.
 */
package app.chatroom;

import static app.chatroom.UserListsTest.names;
import static app.chatroom.UserListsTest.row;
import static app.chatroom.UserListsTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.billing.ImageViewerFragment;
import app.dto.UserDTO;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.R;
import dto.ReportDTO;
import dto.TimeDTO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserActionsTest extends AppTest {
    /**
     * lee's first image URL; the photo test expects the viewer fragment to receive exactly this
     * string under "imgurl".
     */
    private static final String PHOTO = "file:///sdcard/lee1.png";
    private MainActivity a;

    /** lee, a woman, in the home list of kim, a man who is signed in. */
    @Before
    public void homeWithLee() {
        UserDTO lee = user("lee", "여성", 0);
        lee.setRegion1("부산광역시");
        lee.setRegion2("해운대구");
        // The state, smoke, drink and body codes are stored as strings; the profile test expects
        // them shown as the labels it lists.
        lee.setState("1");
        lee.setSmoke("1");
        lee.setDrink("2");
        lee.setBody("3");
        // A redate of NOW makes the profile show the online label; an old redate leaves that label
        // hidden, as UserListsTest checks.
        lee.setRedate(UserListsTest.NOW);
        lee.setImgUrl1(PHOTO);
        lee.setImgUrl1check(1);
        put("user/lee", lee);
        // kim is created last and signed in, because user() signs every new account out; main()
        // must come after this so the home list loads for kim.
        signedIn("kim", "남성", 3);
        a = main();
    }

    /**
     * Finds lee's row by its visible nickname and throws AssertionError if the list hides or lacks
     * her.
     */
    private View leeRow() {
        return row(a, R.id.userlist_recyclerview, R.id.userlist_name, "nick_lee");
    }

    /**
     * Clicks the row's image, runs the queued work and asserts that the profile replaced the main
     * view before returning its root view.
     */
    private View openProfile() {
        leeRow().findViewById(R.id.userlist_img).performClick();
        idle();
        Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.main_view);
        assertTrue(shown instanceof UserProfileFragment);
        return shown.requireView();
    }

    /**
     * reportCase 0 means no case is picked before submitting; the dialog is returned so callers
     * can check whether submitting closed it.
     */
    private Dialog report(View profile, int reportCase) {
        profile.findViewById(R.id.main_uf_report).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (reportCase != 0) d.findViewById(reportCase).performClick();
        d.findViewById(R.id.report_rport).performClick();
        idle();
        return d;
    }

    @Test
    public void profileShowsEveryFieldAndItsPhotoOpensTheViewer() {
        View p = openProfile();
        assertEquals(asList("(여성)", UserListsTest.AGE.replace("세", ""), "nick_lee", "부산광역시 해운대구", "돌싱", "흡연", "싫어함", "통통함", "접속중"),
                asList(text(p, R.id.main_uf_se), text(p, R.id.main_uf_age), text(p, R.id.main_uf_name), text(p, R.id.main_uf_region),
                        text(p, R.id.main_uf_state), text(p, R.id.main_uf_smoke), text(p, R.id.main_uf_drink), text(p, R.id.main_uf_body),
                        text(p, R.id.main_uf_login)));
        // lee has only a first image, so the second image view is removed from the layout entirely
        // rather than left blank.
        assertEquals(View.GONE, p.findViewById(R.id.main_uf_img2).getVisibility());
        p.findViewById(R.id.main_uf_img1).performClick();
        idle();
        Fragment viewer = a.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(viewer instanceof ImageViewerFragment);
        assertEquals(PHOTO, viewer.requireArguments().getString("imgurl"));
    }

    @Test
    public void likeFromTheListAndFromTheProfile() {
        leeRow().findViewById(R.id.userlist_fav).performClick();
        idle();
        assertEquals("찜 하였습니다.", toast());
        UserDTO lee = read("user/lee", UserDTO.class);
        assertEquals(true, lee.getFavlist().get("kim"));
        // Clearing lee's favlist and writing it back resets the like, so the profile click is
        // checked from the same unliked state as the list click.
        lee.getFavlist().clear();
        put("user/lee", lee);
        // Resetting makes the next toast() read the toast from the profile click and not the one
        // left by the list click.
        ShadowToast.reset();
        openProfile().findViewById(R.id.main_uf_fav).performClick();
        idle();
        assertEquals("찜 하였습니다.", toast());
        assertEquals(true, read("user/lee", UserDTO.class).getFavlist().get("kim"));
    }

    @Test
    public void reportNeedsACaseThenCountsIt() {
        View p = openProfile();
        // With no case chosen the dialog stays open, a toast asks for a case, and no report
        // document is created.
        assertTrue(report(p, 0).isShowing());
        assertEquals("신고 내용을 선택 해 주세요.", toast());
        assertFalse(read("report/lee").exists());
        assertFalse(report(p, R.id.report_case1).isShowing());
        assertEquals("신고가 완료되었습니다.", toast());
        // Repeated reports add to one document keyed by lee: two case1 reports and one case2
        // report give counts 2 and 1.
        report(p, R.id.report_case1);
        report(p, R.id.report_case2);
        ReportDTO r = read("report/lee", ReportDTO.class);
        assertEquals(asList(2, 1, "lee"), asList(r.getCase1(), r.getCase2(), r.getId()));
    }

    @Test
    public void blockMarksTheUserClearsItsUnreadAndHidesItsRow() {
        UserDTO kim = read("user/kim", UserDTO.class);
        // kim has 5 unread in total, 3 of them in lee's chat; blocking lee should subtract those 3
        // (5 − 3 = 2) and zero the chat's own count.
        kim.setUnread(5);
        put("user/kim", kim);
        TimeDTO chat = new TimeDTO();
        chat.setId("lee");
        chat.setUnread(3);
        put("user/kim/chat/lee", chat);
        // park is a copy of lee under another id and nickname, so after the block the home list
        // still has one row, which shows that only lee's row is hidden.
        UserDTO park = read("user/lee", UserDTO.class);
        park.setId("park");
        park.setNickname("nick_park");
        put("user/park", park);
        View p = openProfile();
        p.findViewById(R.id.main_uf_block).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.block_block).performClick();
        idle();
        assertEquals("해당 사용자가 차단되었습니다.", toast());
        assertEquals(true, read("user/lee", UserDTO.class).getBlockby().get("kim"));
        assertEquals(2, read("user/kim", UserDTO.class).getUnread());
        assertEquals(Integer.valueOf(0), read("user/kim/chat/lee", TimeDTO.class).getUnread());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof HomeFragment);
        assertEquals(asList("nick_park"), names(a, R.id.userlist_recyclerview, R.id.userlist_name));
        // After the block, renaming lee must not reach the open profile view; it keeps the
        // nickname it was built with.
        UserDTO lee = read("user/lee", UserDTO.class);
        lee.setNickname("renamed");
        put("user/lee", lee);
        assertEquals("nick_lee", text(p, R.id.main_uf_name));
    }

    @Test
    public void aDeletedAccountsProfileNeitherCrashesNorOpensAChat() {
        View p = openProfile();
        // lee's document is deleted while her profile is open; the chat button must then leave the
        // profile in place without crashing.
        doc("user/lee").delete();
        idle();
        p.findViewById(R.id.main_uf_chat).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof UserProfileFragment);
    }
}
