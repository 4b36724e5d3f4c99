/*
 * Drives the heart shop from the profile tab against test backends. It checks the shown heart
 * count, the behaviour when billing is unavailable, and how reported purchases are handled.
 * Pending purchases must credit nothing. Completed ones must add hearts to the user document,
 * refresh the label and write one "trans" record.
 */
package app.billing;

import static org.junit.Assert.*;

import android.widget.TextView;
import app.dto.*;
import com.android.billingclient.api.*;
import com.fenvotro.dooriseo.*;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.List;
import org.junit.Test;

public class BillingTest extends AppTest {
    /**
     * Signs in a user with 7 hearts and number N7, then opens profile and then the shop button.
     * The shop is found by the "tag" fragment tag rather than in main_view.
     */
    private BillingFragment shop() {
        UserDTO kim = signedIn("kim", "남성", 7);
        kim.setNumber("N7");
        put("user/kim", kim);
        MainActivity main = main();
        main.getMainTopProfile().performClick();
        idle();
        main.findViewById(R.id.pro_shop).performClick();
        idle();
        return (BillingFragment) main.getSupportFragmentManager().findFragmentByTag("tag");
    }

    private static String hearts(BillingFragment shop) {
        return ((TextView) shop.requireView().findViewById(R.id.bill_heart)).getText().toString();
    }

    private List<AskDTO> trans() {
        Task<QuerySnapshot> task = db.collection("trans").get();
        idle();
        return task.getResult().toObjects(AskDTO.class);
    }

    private void report(BillingFragment shop, String sku, int state) throws Exception {
        // Builds a minimal purchase JSON. A purchaseState of 4 is treated as pending, and 0 is
        // treated as completed, as the assertions below show.
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok\",\"purchaseState\":" + state + "}";
        shop.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase(json, "sig")));
        idle();
    }

    @Test
    public void shopShowsHeartsAndUnavailableBillingCreditsNothing() {
        BillingFragment shop = shop();
        assertEquals("7", hearts(shop));
        assertTrue(toast(), toast().startsWith("Error: "));
        shop.requireView().findViewById(R.id.bill_b2).performClick();
        idle();
        assertTrue(toast(), toast().startsWith("Error: "));
        assertEquals(7, read("user/kim", UserDTO.class).getHeart());
        assertTrue(trans().isEmpty());
    }

    @Test
    public void reportedPurchaseCreditsHeartsAndWritesTrans() throws Exception {
        BillingFragment shop = shop();
        report(shop, "dooriseo.heart.30", 4);
        assertEquals("Purchase is pending. Please complete the transaction.", toast());
        assertEquals(7, read("user/kim", UserDTO.class).getHeart());
        // Product heart.10 adds 10 to the stored 7, giving 17, in both the document and the label.
        // The trans row copies the user's number N7, and its date is 14 characters long.
        report(shop, "dooriseo.heart.10", 0);
        assertEquals("하트 구매가 완료되었습니다.", toast());
        assertEquals(17, read("user/kim", UserDTO.class).getHeart());
        assertEquals("17", hearts(shop));
        List<AskDTO> records = trans();
        String date = records.get(0).getDate();
        assertEquals(List.of(new AskDTO("kim", date, "하트구입", "+10", "N7")), records);
        assertEquals(14, date.length());
    }
}
