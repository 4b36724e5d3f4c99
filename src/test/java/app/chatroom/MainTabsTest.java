/*
 * Checks that each tab shows its fragment in main_view and that exactly the current tab has the
 * yellow background. It also checks that an "fcm" launch extra starts on the chat list instead of
 * home.
 */
package app.chatroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabsTest extends AppTest {
    private static final int[] TABS = {R.id.mainTopRecomLayout, R.id.mainTopFavList, R.id.mainTopChatList, R.id.mainTopProfile, R.id.mainTopSearch};

    private static void assertScreen(MainActivity a, Class<?> screen, int tab) {
        assertEquals(screen, a.getSupportFragmentManager().findFragmentById(R.id.main_view).getClass());
        // Drawables from the same resource share a ConstantState, so comparing those states tells
        // whether a tab uses the yellow drawable.
        Object yellow = ContextCompat.getDrawable(a, R.drawable.util_btn_yellow).getConstantState();
        for (int t : TABS) assertEquals(t == tab, a.findViewById(t).getBackground().getConstantState() == yellow);
    }

    @Test
    public void tabsOpenTheirScreensAndPaintTheCurrentTab() {
        signedIn("kim", "남성", 3);
        MainActivity a = main();
        assertScreen(a, HomeFragment.class, R.id.mainTopRecomLayout);
        Class<?>[] screens = {FavListFragment.class, ChatListFragment.class, ProfileFragment.class, SearchFragment.class, RecomFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Clicks start from the second tab and wrap around. With i at 4, TABS[5 % 5] is
            // TABS[0], the recommendation tab, which shows RecomFragment.
            int tab = TABS[(i + 1) % TABS.length];
            a.findViewById(tab).performClick();
            idle();
            assertScreen(a, screens[i], tab);
        }
    }

    @Test
    public void fcmExtraOpensTheChatList() {
        signedIn("kim", "남성", 3);
        // Builds the activity with the extra so onCreate takes the chat list branch.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fcm", "fcm")).setup().get();
        idle();
        assertScreen(a, ChatListFragment.class, R.id.mainTopChatList);
    }
}
