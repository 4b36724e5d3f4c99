/*
 * Checks the screens reached from the profile tab: the block list, the notice, the terms banner
 * with its dialogs, and a user's profile photo viewer. fromProfile() signs in a user, opens the
 * profile tab and clicks one button. click() returns whatever fragment then sits in main_view.
 * Dialog fragments are found under the "tag" tag instead.
 */
package app.chatroom;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.*;
import app.dto.*;
import com.fenvotro.dooriseo.*;
import java.io.File;
import java.util.Map;
import org.junit.Test;

public class SideScreensTest extends AppTest {
    private MainActivity main;

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    private Fragment fromProfile(int button) {
        signedIn("kim", "남성", 3);
        main = main();
        main.getMainTopProfile().performClick();
        idle();
        return click(button);
    }

    private Fragment click(int id) {
        main.findViewById(id).performClick();
        idle();
        return shown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void blockListShowsBlockedUsersAndUnblocks() {
        UserDTO lee = user("lee", "여성", 0);
        // One user is blocked by the signed-in user and another, and a third user blocks no one.
        // Only that one row must be listed.
        lee.setBlockby(new java.util.HashMap<>(Map.of("kim", true, "park", true)));
        put("user/lee", lee);
        user("choi", "여성", 0);
        Fragment list = fromProfile(R.id.pro_blocklist);
        RecyclerView rv = list.requireView().findViewById(R.id.blocklist_recyclerview);
        rv.layout(0, 0, 1000, 2000);
        // Without a measure, layout alone still produces the single row checked below.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("nick_lee", text(rv.getChildAt(0), R.id.bl_name));
        rv.getChildAt(0).findViewById(R.id.bl_block).performClick();
        idle();
        assertEquals("차단 해제 되었습니다.", toast());
        // Unblocking removes only the signed-in user's entry from the block map, and the row
        // disappears.
        assertEquals(Map.of("park", true), read("user/lee", UserDTO.class).getBlockby());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(click(R.id.bl_back) instanceof ProfileFragment);
    }

    @Test
    public void noticeShowsManagerNotice() {
        put("manager/notice", new NoticeDTO("", "점검 안내"));
        Fragment notice = fromProfile(R.id.pro_notice);
        assertEquals("점검 안내", text(notice.requireView(), R.id.m_notice_txt));
        // An empty image URL hides the notice image.
        assertEquals(View.GONE, main.findViewById(R.id.m_notice_img).getVisibility());
        assertTrue(click(R.id.m_notice_back) instanceof ProfileFragment);
        put("manager/notice", new NoticeDTO("file:///notice.png", "이벤트"));
        assertEquals("이벤트", text(click(R.id.pro_notice).requireView(), R.id.m_notice_txt));
        // The notice is read again on each visit, so the new text and image show without
        // restarting the app.
        assertEquals(View.VISIBLE, main.findViewById(R.id.m_notice_img).getVisibility());
    }

    @Test
    public void termsButtonsOpenTheirKind() {
        assertTrue(fromProfile(R.id.pro_terms) instanceof MainBannerFragment);
        String[] titles = main.getResources().getStringArray(R.array.terms_titles);
        int[] buttons = {R.id.m_btn1, R.id.m_btn2, R.id.m_btn3, R.id.m_btn4};
        FragmentManager fm = main.getSupportFragmentManager();
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            TermsDialogFragment terms = (TermsDialogFragment) fm.findFragmentByTag("tag");
            // Button i opens the terms dialog with kind i+1 and the i-th title from terms_titles.
            // Closing it removes the fragment.
            assertEquals(String.valueOf(i + 1), terms.requireArguments().getString("kind"));
            assertEquals(titles[i], text(terms.requireView(), R.id.terms_title));
            terms.requireView().findViewById(R.id.terms_close).performClick();
            idle();
            assertNull(fm.findFragmentByTag("tag"));
        }
        assertTrue(click(R.id.m_banner_back) instanceof ProfileFragment);
    }

    @Test
    public void profilePhotoOpensViewerThatClosesOnTap() throws Exception {
        UserDTO lee = user("lee", "여성", 0);
        // Sets the photo check flag to 1 and gives a local file URL, so the profile shows a photo
        // that can be tapped.
        lee.setImgUrl1check(1);
        lee.setImgUrl1(Uri.fromFile(new File("src/main/res/drawable/foci.png").getAbsoluteFile()).toString());
        put("user/lee", lee);
        signedIn("kim", "남성", 3);
        main = main();
        Bundle args = new Bundle();
        args.putString("desId", "lee");
        UserProfileFragment profile = new UserProfileFragment();
        profile.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_view, profile).addToBackStack(null).commit();
        idle();
        click(R.id.main_uf_img1);
        DialogFragment viewer = (ImageViewerFragment) main.getSupportFragmentManager().findFragmentByTag("tag");
        ImageView image = viewer.requireView().findViewById(R.id.imageviewer_img);
        // The image may arrive after the dialog opens, so the loop waits up to 100 times 50 ms,
        // idling each time.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());
        // Tapping the image closes the viewer.
        image.performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
    }
}
