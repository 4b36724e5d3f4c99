/*
 * Checks the main screen's user lists (home, recommend, search, favourites and chat) by seeding
 * user documents, signing kim in and reading the rows the RecyclerViews lay out. The static
 * helpers rows, names, row and text are shared with UserActionsTest. They force a layout at a
 * fixed size, keep only the rows whose name label is shown, and read label text. NOW and AGE are
 * computed once, when the class loads, from the clock and from the 1995 birth year that user()
 * sets.
 */
package app.chatroom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dto.UserDTO;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.R;
import dto.TimeDTO;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class UserListsTest extends AppTest {
    /**
     * NOW uses the same 14-digit yyyyMMddHHmmss form as the seeded sudate and redate values; the
     * tests expect a user with this redate to show the online label.
     */
    static final String NOW = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    /**
     * The age is the plain difference of years with no birthday adjustment, so any user built by
     * user() is expected to show this text.
     */
    static final String AGE = (LocalDate.now().getYear() - 1995) + "세";

    /**
     * user() has already written its defaults, so seed overrides region and dates and writes the
     * document again; callers can change the returned DTO and put it once more.
     */
    private UserDTO seed(String id, String se, String region1, String sudate, String redate) {
        UserDTO u = user(id, se, 0);
        u.setRegion1(region1);
        u.setSudate(sudate);
        u.setRedate(redate);
        put("user/" + id, u);
        return u;
    }

    /** The rows of a list whose name label the user can see. */
    static List<View> rows(Activity a, int list, int name) {
        RecyclerView rv = a.findViewById(list);
        // An exact 1080×9000 px layout gives the list room for every row these small tests create,
        // so all of them exist as children when they are counted.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        List<View> rows = new ArrayList<>();
        // Checking whether the name label is shown excludes rows the adapter keeps but hides,
        // which the home test expects to have zero height.
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(name).isShown()) rows.add(rv.getChildAt(i));
        return rows;
    }

    static List<String> names(Activity a, int list, int name) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a, list, name)) names.add(text(row, name));
        return names;
    }

    static View row(Activity a, int list, int name, String nickname) {
        // Returns the first row whose name text matches; the AssertionError names the nickname
        // that was missing.
        for (View row : rows(a, list, name)) if (text(row, name).equals(nickname)) return row;
        throw new AssertionError("no row " + nickname);
    }

    static String text(View parent, int id) {
        // The id must name a TextView within parent; any other view type causes a
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheOtherSexNewestFirstWithoutBlockedUsers() {
        // lee and park are women and so are listed; choi is a man; han is blocked through kim's
        // entry in her blockby map; jung has block 1. han and jung have newer sudates than lee, so
        // their absence from the expected names shows that the filters apply, not the ordering.
        UserDTO lee = seed("lee", "여성", "부산광역시", "20260301000000", NOW);
        // The state change comes after seed, so the document is written again.
        lee.setState("1");
        put("user/lee", lee);
        seed("park", "여성", "서울특별시", "20260201000000", "20250101000000");
        seed("choi", "남성", "서울특별시", "20260501000000", NOW);
        UserDTO han = seed("han", "여성", "서울특별시", "20260401000000", NOW);
        han.getBlockby().put("kim", true);
        put("user/han", han);
        UserDTO jung = seed("jung", "여성", "서울특별시", "20260401000000", NOW);
        jung.setBlock(1);
        put("user/jung", jung);
        signedIn("kim", "남성", 3);
        MainActivity a = main();
        // Newest sudate first: lee's 20260301000000 puts her ahead of park's 20260201000000.
        assertEquals(asList("nick_lee", "nick_park"), names(a, R.id.userlist_recyclerview, R.id.userlist_name));
        RecyclerView list = a.findViewById(R.id.userlist_recyclerview);
        int hidden = 0;
        // Filtered users can stay in the adapter as hidden rows; exactly two such rows are
        // expected, each taking no height.
        for (int i = 0; i < list.getChildCount(); i++) if (!list.getChildAt(i).findViewById(R.id.userlist_name).isShown()) {
            hidden++;
            assertEquals("a hidden row takes no space", 0, list.getChildAt(i).getHeight());
        }
        assertEquals(2, hidden);
        View row = row(a, R.id.userlist_recyclerview, R.id.userlist_name, "nick_lee");
        assertEquals(asList("여성", AGE, "돌싱", "부산광역시", "접속중"), asList(text(row, R.id.userlist_se), text(row, R.id.userlist_age),
                text(row, R.id.userlist_state), text(row, R.id.userlist_region), text(row, R.id.userlist_login)));
        row = row(a, R.id.userlist_recyclerview, R.id.userlist_name, "nick_park");
        assertEquals("미혼", text(row, R.id.userlist_state));
        // park's redate is old, so her login label is INVISIBLE: it keeps its space but is not
        // drawn.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.userlist_login).getVisibility());
    }

    @Test
    public void recommendListsRecentlyActiveUsersOfTheOtherSex() {
        // choi is left out for being the same sex as kim; the expected order, lee then park,
        // follows redate from newest to oldest.
        seed("lee", "여성", "서울특별시", "20260101000000", NOW);
        seed("choi", "남성", "서울특별시", "20260101000000", "20250101000000");
        seed("park", "여성", "서울특별시", "20260101000000", "20260101000000");
        signedIn("kim", "남성", 3);
        MainActivity a = main();
        a.findViewById(R.id.mainTopRecomLayout).performClick();
        idle();
        assertEquals(asList("nick_lee", "nick_park"), names(a, R.id.recom_recyclerview, R.id.userlist_name));
    }

    @Test
    public void aRowShowsTheLoginLabelOnceItsUserComesOnline() {
        UserDTO lee = seed("lee", "여성", "서울특별시", "20260101000000", "20250101000000");
        lee.getFavlist().put("kim", true);
        put("user/lee", lee);
        signedIn("kim", "남성", 3);
        TimeDTO chat = new TimeDTO();
        chat.setId("lee");
        chat.setLast("1");
        put("user/kim/chat/lee", chat);
        MainActivity a = main();
        // Each entry holds the tab to click, the list, the name label id and the login label id.
        int[][] lists = {{R.id.mainTopFavList, R.id.favlist_recyclerview, R.id.favlist_name, R.id.favlist_login},
                {R.id.mainTopChatList, R.id.chatlist_recyclerview, R.id.cl_name, R.id.cl_login}};
        for (int[] list : lists) {
            // Before each tab opens, lee's redate is set back to an old value so her label starts
            // hidden. The fresh redate written next must then show the label while the list stays
            // open, with no second click.
            lee.setRedate("20250101000000");
            put("user/lee", lee);
            a.findViewById(list[0]).performClick();
            idle();
            assertEquals(View.INVISIBLE, row(a, list[1], list[2], "nick_lee").findViewById(list[3]).getVisibility());
            // A new timestamp is made here, because NOW was fixed when the class loaded.
            lee.setRedate(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            put("user/lee", lee);
            View login = row(a, list[1], list[2], "nick_lee").findViewById(list[3]);
            assertEquals(asList(View.VISIBLE, "접속중"), asList(login.getVisibility(), ((TextView) login).getText().toString()));
        }
    }

    /** Blocking lee from a row takes her chat's unread count off once; her later messages count again. */
    @Test
    public void blockFromAListSubtractsTheChatsUnreadOnce() {
        // A first value of 0 stands for the home list, which is already shown, so no tab is
        // clicked for it.
        int[][] lists = {{0, R.id.userlist_recyclerview, R.id.userlist_name, R.id.userlist_block},
                {R.id.mainTopRecomLayout, R.id.recom_recyclerview, R.id.userlist_name, R.id.userlist_block},
                {R.id.mainTopSearch, R.id.serch_recyclerview, R.id.userlist_name, R.id.userlist_block},
                {R.id.mainTopFavList, R.id.favlist_recyclerview, R.id.favlist_name, R.id.favlist_block},
                {R.id.mainTopChatList, R.id.chatlist_recyclerview, R.id.cl_name, R.id.cl_block}};
        for (int[] list : lists) {
            // The base class's @Before reset runs only once per test method, so it is called again
            // so that each list starts from empty data and a new account.
            emptyStandIns();
            UserDTO lee = seed("lee", "여성", "부산광역시", "20260101000000", NOW);
            lee.getFavlist().put("kim", true);
            put("user/lee", lee);
            UserDTO kim = signedIn("kim", "남성", 3);
            // All 3 of kim's unread messages come from lee's chat, so the block must bring kim's
            // total to exactly 0.
            kim.setUnread(3);
            put("user/kim", kim);
            TimeDTO chat = new TimeDTO();
            chat.setId("lee");
            chat.setLast("1");
            chat.setUnread(3);
            put("user/kim/chat/lee", chat);
            MainActivity a = main();
            if (list[0] != 0) a.findViewById(list[0]).performClick();
            idle();
            // The search list stays empty until a region is picked; city_8 is the region lee lives
            // in, as the search test below asserts.
            if (list[0] == R.id.mainTopSearch) {
                a.findViewById(R.id.serch_btn).performClick();
                ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.city_8, 0);
                idle();
            }
            row(a, list[1], list[2], "nick_lee").findViewById(list[3]).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.block_block).performClick();
            idle();
            assertEquals(0, read("user/kim", UserDTO.class).getUnread());
            kim = read("user/kim", UserDTO.class);
            // Setting both counts to 1 stands for a new message arriving after the block. Reading
            // back 1 and 1 shows that the subtraction does not run again on later changes.
            kim.setUnread(1);
            put("user/kim", kim);
            chat.setUnread(1);
            put("user/kim/chat/lee", chat);
            assertEquals(asList(1, 1), asList(read("user/kim", UserDTO.class).getUnread(), read("user/kim/chat/lee", TimeDTO.class).getUnread()));
        }
    }

    @Test
    public void favouritesListTheLikedUsersAndUnfavouriteDropsTheRow() {
        // choi also likes kim but is the same sex, and park does not like kim, so only lee should
        // be listed.
        UserDTO lee = seed("lee", "여성", "서울특별시", "20260101000000", NOW);
        lee.getFavlist().put("kim", true);
        put("user/lee", lee);
        UserDTO choi = seed("choi", "남성", "서울특별시", "20260101000000", NOW);
        choi.getFavlist().put("kim", true);
        put("user/choi", choi);
        seed("park", "여성", "서울특별시", "20260101000000", NOW);
        signedIn("kim", "남성", 3);
        MainActivity a = main();
        a.findViewById(R.id.mainTopFavList).performClick();
        idle();
        assertEquals(asList("nick_lee"), names(a, R.id.favlist_recyclerview, R.id.favlist_name));
        // The fav button on a favourites row removes the like. The map entry becomes false rather
        // than being deleted, and the row drops out of the list.
        row(a, R.id.favlist_recyclerview, R.id.favlist_name, "nick_lee").findViewById(R.id.favlist_fav).performClick();
        idle();
        assertEquals("찜해제하였습니다.", toast());
        assertEquals(false, read("user/lee", UserDTO.class).getFavlist().get("kim"));
        assertEquals(Collections.emptyList(), names(a, R.id.favlist_recyclerview, R.id.favlist_name));
    }

    @Test
    public void searchListsTheOtherSexOfTheChosenRegion() {
        seed("lee", "여성", "부산광역시", "20260101000000", NOW);
        seed("park", "여성", "서울특별시", "20260101000000", NOW);
        seed("choi", "남성", "부산광역시", "20260101000000", NOW);
        signedIn("kim", "남성", 3);
        MainActivity a = main();
        a.findViewById(R.id.mainTopSearch).performClick();
        idle();
        a.findViewById(R.id.serch_btn).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.city_8, 0);
        idle();
        // The label is looked up from the window's decor view, because it sits outside the list
        // rows.
        assertEquals("부산광역시", text(a.getWindow().getDecorView(), R.id.serch_txt));
        assertEquals(asList("nick_lee"), names(a, R.id.serch_recyclerview, R.id.userlist_name));
    }
}
