/*
 * Opens a new FragmentTransaction on the given manager; the caller must still add operations and
 * commit it before anything changes.
 */
package app.util;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Begins a fragment transaction. Callers pass the same manager twice; the transaction runs on it.
 */
public final class FragmentTransactions {

    private FragmentTransactions() {
    }

    public static FragmentTransaction begin(FragmentManager manager, FragmentManager host) {
        return manager.beginTransaction();
    }
}
