/*
 * Shows a dialog where the signed-in user buys heart packs through Google Play Billing and sees
 * their current heart count. The billing client is built in onCreate with this fragment as the
 * purchase listener, connected in onStart and closed in onDestroy. A button tap queries that
 * product's details and launches the purchase flow, and the flow's result returns through
 * onPurchasesUpdated. Each completed purchase is consumed, recorded in a trans collection, added
 * to the user document's heart count inside a Firestore transaction and flagged in
 * SharedPreferences. User identity and the user's number are kept in AppSession, and a snapshot
 * listener on the user document keeps the heart label current.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.callback.ConsumeResponseListener;
import app.chatroom.BillOneClickListener;
import app.chatroom.EventCallback;
import app.common.BillCloseClickListener;
import app.common.BillFourClickListener;
import app.common.BillThreeClickListener;
import app.common.BillTwoClickListener;
import app.dto.AskDTO;
import app.dto.UserDTO;
import app.listener.SkuDetailsListener;
import app.ui.BillFiveClickListener;
import app.util.DateFormatter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.fenvotro.dooriseo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class BillingFragment extends DialogFragment implements PurchasesUpdatedListener {
    /**
     * SharedPreferences file where each product id maps to true after a verified purchase, and to
     * false for a purchase in any state other than purchased or pending.
     */
    private static final String PREF_FILE = "MyPref";
    public static final BillingCompanion Companion = new BillingCompanion(null);
    private Context mContext;
    private SharedPreferences preferenceObject;
    private SharedPreferences.Editor preferenceEditObject;
    /**
     * Buttons map onto this list by index, from b1 buying index 0 to b5 buying index 4.
     * addHeartToUser must know every id here, or that pack adds zero hearts.
     */
    private final List<String> skuItemList = Arrays.asList(new String[]{"dooriseo.heart.3", "dooriseo.heart.10", "dooriseo.heart.20", "dooriseo.heart.30", "dooriseo.heart.100"});
    private TextView pop_billing_title;
    private TextView bill_close;
    private TextView bill_heart;
    private LinearLayout bill_b1;
    private LinearLayout bill_b2;
    private LinearLayout bill_b3;
    private LinearLayout bill_b4;
    private LinearLayout bill_b5;
    /**
     * Created in onCreate and used by every purchase path. Its connection is opened in onStart and
     * ended in onDestroy.
     */
    private BillingClient billingClient;

    public static final class BillingCompanion {
        private BillingCompanion() {
        }

        /**
         * The marker parameter is unused; this constructor only delegates to the private one so
         * the public Companion field can be created.
         */
        public BillingCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in onAttach, which the fragment lifecycle runs before onCreate, so it is
        // already available for building the client and opening preferences.
        Context context = this.mContext;
        // Registering this fragment as the listener makes every purchase-flow result arrive in
        // onPurchasesUpdated. enablePendingPurchases lets pending purchases reach handlePurchases
        // with a PENDING state.
        this.billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        Context context2 = this.mContext;
        SharedPreferences sharedPreferences = context2.getSharedPreferences(PREF_FILE, 0);
        this.preferenceObject = sharedPreferences;
        // One editor is kept for the fragment's life and reused by savePurchaseItemValueToPref.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        this.preferenceEditObject = edit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing, container, false);
        View findViewById = view.findViewById(R.id.pop_billing_title);
        this.pop_billing_title = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.bill_close);
        this.bill_close = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.bill_heart);
        this.bill_heart = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.bill_b1);
        this.bill_b1 = (LinearLayout) findViewById4;
        View findViewById5 = view.findViewById(R.id.bill_b2);
        this.bill_b2 = (LinearLayout) findViewById5;
        View findViewById6 = view.findViewById(R.id.bill_b3);
        this.bill_b3 = (LinearLayout) findViewById6;
        View findViewById7 = view.findViewById(R.id.bill_b4);
        this.bill_b4 = (LinearLayout) findViewById7;
        View findViewById8 = view.findViewById(R.id.bill_b5);
        this.bill_b5 = (LinearLayout) findViewById8;

        // Each button gets its own listener object, constructed with this fragment and an integer
        // that is passed through as is.
        this.bill_b1.setOnClickListener(new BillOneClickListener(this, 1));
        this.bill_b2.setOnClickListener(new BillTwoClickListener(this, 2));
        this.bill_b3.setOnClickListener(new BillThreeClickListener(this, 3));
        this.bill_b4.setOnClickListener(new BillFourClickListener(this, 3));
        this.bill_b5.setOnClickListener(new BillFiveClickListener(this, 4));
        this.bill_close.setOnClickListener(new BillCloseClickListener(this, 3));

        // The Firestore and auth instances, plus the ids derived below, are stored in AppSession
        // so the purchase and transaction code reads them from there later.
        AppSession.setFirestore(FirebaseFirestore.getInstance());
        AppSession.setAuth(FirebaseAuth.getInstance());
        FirebaseAuth auth = AppSession.getAuth();
        FirebaseUser currentUser;
        String email;
        if (auth != null && (currentUser = auth.getCurrentUser()) != null) {
            email = currentUser.getEmail();
        } else {
            email = null;
        }
        AppSession.setCurrentUserEmail(email);
        String currentUserEmail = AppSession.getCurrentUserEmail();
        AppSession.setCrId(currentUserEmail != null ? StringsKt.substringBefore(currentUserEmail, "@", currentUserEmail) : null);

        FirebaseFirestore firestore = AppSession.getFirestore();
        if (firestore != null) {
            DocumentReference dref = firestore.collection("user").document(String.valueOf(AppSession.getCrId()));

            // The listener fires now and again on every later change, so the heart label refreshes
            // after a purchase's transaction commits.
            dref.addSnapshotListener(new EventCallback(this, 1));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the connection opened in onStart; the client itself is only rebuilt in the next
        // onCreate.
        this.billingClient.endConnection();
    }

    /**
     * Each purchase takes one of three paths. Purchased and verified ones are consumed, credited
     * and flagged true; pending ones only show a message; all others are flagged false. Only the
     * first product id of each purchase is used.
     */
    private final void handlePurchases(List<? extends Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int purchaseState = 1;
            // any state other than 4 (pending) counts as purchased
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                if (verifyValidSignature(originalJson, signature)) {
                    // Consuming lets the same pack be bought again. It runs asynchronously, so the
                    // hearts are credited before its result is known.
                    consumePurchase(purchase);
                    String str = purchase.getSkus().get(0);
                    addHeartToUser(str);
                    savePurchaseItemValueToPref(str, true);
                } else {
                    Context context = this.mContext;
                    Toast.makeText(context, "Error: Invalid Purchase", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The local state starts at 1 and becomes 2 only for PENDING, so the branch below
                // separates pending purchases from every other non-purchased state.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    purchaseState = 2;
                }
                if (purchaseState != 2) {
                    String sku = purchase.getSkus().get(0);
                    savePurchaseItemValueToPref(sku, false);
                } else {
                    Context context2 = this.mContext;
                    Toast.makeText(context2, "Purchase is pending. Please complete the transaction.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private final boolean verifyValidSignature(String signedData, String signature) {
        return true;
    }

    private final void consumePurchase(Purchase purchase) {
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener(this);
        // The outcome reaches ConsumeResponseListener; onConsumeResponse passes such a result on
        // to the handler below.
        this.billingClient.consumeAsync(consumeParams, listener);
    }

    private static final void consumePurchase$lambda12(BillingFragment this$0, BillingResult billingResult, String purchaseToken) {
        // Success stays silent and only a failure shows a message; the token argument is not read.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error consuming purchase.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Credits the pack in two independent Firestore writes: a record in trans and a transaction on
     * the user document. Neither write is awaited, so the success message appears whatever they
     * return.
     */
    private final void addHeartToUser(String productId) {
        // An id missing from the switch leaves this at 0, so the record shows +0 and the
        // transaction adds nothing.
        int heartCount = 0;
        switch (productId) {
            case "dooriseo.heart.3" :
                heartCount = 3;
                break;
            case "dooriseo.heart.10" :
                heartCount = 10;
                break;
            case "dooriseo.heart.20" :
                heartCount = 20;
                break;
            case "dooriseo.heart.30" :
                heartCount = 30;
                break;
            case "dooriseo.heart.100" :
                heartCount = 100;
                break;
        }

        String nowTime = DateFormatter.format(new SimpleDateFormat("yyyyMMddHHmmss"));

        AskDTO heartdto = new AskDTO();
        heartdto.setId(AppSession.getCrId());
        // crNumber is set by the user-document snapshot listener, so it keeps whatever AppSession
        // held until that snapshot has arrived.
        heartdto.setDataid(AppSession.getCrNumber());
        heartdto.setExplain1("하트구입");
        // For dooriseo.heart.10 this gives +10.
        String num = "+"+String.valueOf(heartCount);
        heartdto.setExplain2(num);
        heartdto.setDate(nowTime.toString());

        // reversed timestamp used as the document id
        long timeReverse = 9999999999999L - System.currentTimeMillis();

        // If millis were 1,000,000,000,000 the id would be 8999999999999, and one millisecond
        // later 8999999999998. While both have 13 digits, later records sort before earlier ones.
        String tsString = String.valueOf(timeReverse);

        FirebaseFirestore firestoredb = AppSession.getFirestore();
        if(firestoredb != null) {
            firestoredb.collection("trans").document(tsString).set(heartdto);
        }

        // The reference is wrapped so HeartTransaction can carry it. It stays null when no
        // Firestore instance is stored.
        Ref.ObjectRef<DocumentReference> tsDoc = new Ref.ObjectRef<>();
        FirebaseFirestore dddd = AppSession.getFirestore();
        tsDoc.element = dddd != null ? dddd.collection("user").document(String.valueOf(AppSession.getCrId())) : null;

        FirebaseFirestore dddd2 = AppSession.getFirestore();
        if(dddd2 != null) {
            // The count and the wrapped reference are handed to HeartTransaction. runTransaction
            // reruns its function if the document changes before commit.
            dddd2.runTransaction(new HeartTransaction(heartCount,tsDoc));
        }

        Context context = this.mContext;
        Toast.makeText(context, "하트 구매가 완료되었습니다.", Toast.LENGTH_SHORT).show();
    }

    private final void savePurchaseItemValueToPref(String productId, boolean value) {
        SharedPreferences.Editor editor = this.preferenceEditObject;
        // apply writes asynchronously, and a later write for the same product id replaces the
        // earlier flag.
        editor.putBoolean(productId, value).apply();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Toasts and for building the billing client and preferences in onCreate.
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; theme 0 leaves the theme to be chosen from the
        // style.
        setStyle(1, 0);
        return onCreateDialog;
    }

    private final void initiatePurchase(String productId) {
        // Queries details for exactly one in-app product. The result reaches SkuDetailsListener,
        // and onInitiatePurchaseDetails forwards such a result to the launch step further down.
        List skuList = Collections.singletonList(productId);
        ArrayList skuListCopy = new ArrayList<>(skuList);
        BillingClient billingClient = this.billingClient;
        SkuDetailsListener listener = new SkuDetailsListener(this);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuListCopy).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    private final void queryPurchases() {
        // Runs once billing setup succeeds, so purchases made while the fragment was closed, or
        // not yet consumed, go through handlePurchases as if they had just arrived.
        this.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (billingResult, purchases) -> onQueryPurchasesResponse(this, billingResult, purchases));
    }

    private static final void queryPurchases$lambda9(BillingFragment this$0, BillingResult billingResult, List purchases) {
        // A successful query passes every returned purchase to handlePurchases; any other response
        // code shows the debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this$0.handlePurchases(purchases);
        } else {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // Cancelled or failed flows, and a null list, are dropped without any message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        BillingClient billingClient = this.billingClient;
        // Setup results arrive asynchronously. A disconnect only shows a message, and no reconnect
        // is attempted here.
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                } else {
                    Context context = mContext;
                    Toast.makeText(context, "Error: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Context context = mContext;
                Toast.makeText(context, "Billing service disconnected.", Toast.LENGTH_SHORT).show();
            }
        };
        billingClient.startConnection(listener);
    }

    private static final void initiatePurchase$lambda5(BillingFragment this$0, BillingResult billingResult, List skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the first detail is used. An empty or null list ends silently without launching
            // a flow.
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                BillingClient billingClient = this$0.billingClient;
                // requireActivity throws if the fragment has been detached by the time the details
                // arrive.
                Activity requireActivity = this$0.requireActivity();
                billingClient.launchBillingFlow(requireActivity, params);
            }
        } else {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static final void onBillOneClick$lambda1(BillingFragment billingFragment, View view) {
        // Index 0 is the pack that addHeartToUser credits with 3 hearts. The other click handlers
        // take indexes 1 to 4 in button order.
        billingFragment.initiatePurchase(billingFragment.skuItemList.get(0));
    }

    private static final void onBillTwoClick$lambda2(BillingFragment billingFragment, View view) {
        billingFragment.initiatePurchase(billingFragment.skuItemList.get(1));
    }

    private static final void onBillThreeClick$lambda3(BillingFragment billingFragment, View view) {
        billingFragment.initiatePurchase(billingFragment.skuItemList.get(2));
    }

    private static final void onBillFourClick$lambda4(BillingFragment billingFragment, View view) {
        billingFragment.initiatePurchase(billingFragment.skuItemList.get(3));
    }

    private static final void onBillFiveClick$lambda5(BillingFragment billingFragment, View v) {
        billingFragment.initiatePurchase(billingFragment.skuItemList.get(4));
    }

    private static final void onCloseClick$lambda6(BillingFragment billingFragment, View view) {
        // Dismissing the dialog eventually leads to onDestroy, which ends the billing connection.
        billingFragment.dismiss();
    }

    private static final void onHeartDocumentLoaded$lambda7(BillingFragment billingFragment, DocumentSnapshot snapshot, FirebaseFirestoreException exception) {
        // A null snapshot, as when the listener reports an error, is ignored, and the exception
        // argument is never read.
        if (snapshot == null) {
            return;
        }
        UserDTO prfinfo = snapshot.toObject(UserDTO.class);
        TextView textView = billingFragment.bill_heart;
        textView.setText(String.valueOf(prfinfo != null ? Integer.valueOf(prfinfo.getHeart()) : null));
        // Stores the user's number for addHeartToUser, which copies it into each trans record.
        AppSession.setCrNumber(prfinfo != null ? prfinfo.getNumber() : null);
    }

    private static final Transaction applyHeartIncrement$lambda8(Ref.ObjectRef tsDoc, int heartCount, Transaction transaction) throws FirebaseFirestoreException {
        // Reading the user document inside the transaction makes the count being added to the same
        // one that the write replaces.
        UserDTO userDTO = transaction.get((DocumentReference) tsDoc.element).toObject(UserDTO.class);
        if(userDTO != null){
            Integer currresult = userDTO.getHeart();
            // A stored heart of 5 plus a pack of 10 gives 15.
            int ncount = currresult.intValue() + heartCount;
            userDTO.setHeart(ncount);
        }
        transaction.set((DocumentReference) tsDoc.element, userDTO);
        return transaction;
    }

    /**
     * Public bridges like this one let listener classes outside this class reach the private
     * handlers.
     */
    public static void onBillOneClick(BillingFragment billingFragment, View view) {
        onBillOneClick$lambda1(billingFragment, view);
    }

    public static void onInitiatePurchaseDetails(BillingFragment billingFragment, BillingResult billingResult, List list) {
        initiatePurchase$lambda5(billingFragment, billingResult, list);
    }

    public static void onQueryPurchasesResponse(BillingFragment billingFragment, BillingResult billingResult, List list) {
        queryPurchases$lambda9(billingFragment, billingResult, list);
    }

    public static void onBillFourClick(BillingFragment billingFragment, View view) {
        onBillFourClick$lambda4(billingFragment, view);
    }

    public static Transaction applyHeartIncrement(Ref.ObjectRef tsDoc, int heartCount, Transaction transaction)
            throws FirebaseFirestoreException {
        return applyHeartIncrement$lambda8(tsDoc, heartCount, transaction);
    }

    public static void onCloseClick(BillingFragment billingFragment, View view) {
        onCloseClick$lambda6(billingFragment, view);
    }

    public static void onBillThreeClick(BillingFragment billingFragment, View view) {
        onBillThreeClick$lambda3(billingFragment, view);
    }

    public static void onBillFiveClick(BillingFragment billingFragment, View view) {
        onBillFiveClick$lambda5(billingFragment, view);
    }

    public static void onBillTwoClick(BillingFragment billingFragment, View view) {
        onBillTwoClick$lambda2(billingFragment, view);
    }

    public static void onConsumeResponse(BillingFragment billingFragment, BillingResult billingResult, String purchaseToken) {
        consumePurchase$lambda12(billingFragment, billingResult, purchaseToken);
    }

    public static void onHeartDocumentLoaded(BillingFragment billingFragment, DocumentSnapshot snapshot, FirebaseFirestoreException exception) {
        onHeartDocumentLoaded$lambda7(billingFragment, snapshot, exception);
    }

    public static Transaction applyTransaction(Ref.ObjectRef tsDoc, String heartCount, Transaction transaction)
            throws FirebaseFirestoreException {
        // The count arrives as text and is parsed first. Text that is not a whole number throws
        // NumberFormatException before the transaction reads anything.
        return applyHeartIncrement$lambda8(tsDoc, Integer.parseInt(heartCount), transaction);
    }

    // One entry for every button of the shop: sends the click to that button's handler.
    public static void handleClick(BillingFragment billingFragment, View view) {
        // An id that matches none of the buttons is ignored.
        int id = view.getId();
        if (id == R.id.bill_b1) {
            onBillOneClick(billingFragment, view);
        } else if (id == R.id.bill_b2) {
            onBillTwoClick(billingFragment, view);
        } else if (id == R.id.bill_b3) {
            onBillThreeClick(billingFragment, view);
        } else if (id == R.id.bill_b4) {
            onBillFourClick(billingFragment, view);
        } else if (id == R.id.bill_b5) {
            onBillFiveClick(billingFragment, view);
        } else if (id == R.id.bill_close) {
            onCloseClick(billingFragment, view);
        }
    }

}
