/*
 * Hosts the main screen, which has five top tab buttons and a container that shows one fragment at
 * a time. Each tab click builds a fresh fragment and replaces whatever is in R.id.main_view, so no
 * tab keeps its state between visits. On the first launch the activity picks the starting screen
 * from the launching intent. The getters give the hosted fragments the tab views so they can paint
 * the current tab, as MainTabsTest checks.
 */
package com.fenvotro.dooriseo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.chatroom.ChatListFragment;
import app.chatroom.FavListFragment;
import app.chatroom.HomeFragment;
import app.chatroom.ProfileFragment;
import app.chatroom.RecomFragment;
import app.chatroom.SearchFragment;

/**
 * Main screen: five top tabs over the container R.id.main_view. The fragment shown paints the tabs
 * in its onResume. An "fcm" extra (from a push) opens the chat list instead of the home list.
 */
public final class MainActivity extends AppCompatActivity {

    private TextView mainTopRecomLayout;
    private TextView mainTopFavList;
    private TextView mainTopChatList;
    private TextView mainTopProfile;
    private TextView mainTopSearch;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        mainTopRecomLayout = findViewById(R.id.mainTopRecomLayout);
        mainTopFavList = findViewById(R.id.mainTopFavList);
        mainTopChatList = findViewById(R.id.mainTopChatList);
        mainTopProfile = findViewById(R.id.mainTopProfile);
        mainTopSearch = findViewById(R.id.mainTopSearch);

        mainTopRecomLayout.setOnClickListener(v -> showTab(new RecomFragment()));
        mainTopFavList.setOnClickListener(v -> showTab(new FavListFragment()));
        mainTopChatList.setOnClickListener(v -> showTab(new ChatListFragment()));
        mainTopProfile.setOnClickListener(v -> showTab(new ProfileFragment()));
        mainTopSearch.setOnClickListener(v -> showTab(new SearchFragment()));

        // Only a fresh start picks a screen. After the activity is recreated, the fragment manager
        // restores the fragment that was already showing, and adding another one here would
        // replace it. Any non-null "fcm" value opens the chat list, whatever its text.
        if (bundle == null) {
            showTab(this.getIntent().getStringExtra("fcm") != null ? new ChatListFragment() : new HomeFragment());
        }
    }

    /**
     * The replace is not added to the back stack, so Back never returns to the previous tab.
     */
    private void showTab(Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction().replace(R.id.main_view, fragment).commit();
    }

    public final TextView getMainTopRecomLayout() {
        return mainTopRecomLayout;
    }

    public final TextView getMainTopFavList() {
        return mainTopFavList;
    }

    public final TextView getMainTopChatList() {
        return mainTopChatList;
    }

    public final TextView getMainTopProfile() {
        return mainTopProfile;
    }

    public final TextView getMainTopSearch() {
        return mainTopSearch;
    }
}
