package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.common.DateFormatter;
import app.dto.AskDto;
import app.dto.UserDTO;
import app.listener.SkuDetailsListener;
import app.ui.BillFiveClickListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzga;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.fenvotro.dooriseo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import n6.PurchasesListener;

import org.json.JSONObject;

public final class BillingFragment extends DialogFragment implements k1.g_2 {
    private static final String PREF_FILE = "MyPref";
    public static final BillingCompanion Companion = new BillingCompanion(null);
    private Context mContext;
    private SharedPreferences preferenceObject;
    private SharedPreferences.Editor preferenceEditObject;
    private final List<String> skuItemList = d.b_2.e(new String[]{"dooriseo.heart.3", "dooriseo.heart.10", "dooriseo.heart.20", "dooriseo.heart.30", "dooriseo.heart.100"});
    private TextView pop_billing_title;
    private TextView bill_close;
    private TextView bill_heart;
    private LinearLayout bill_b1;
    private LinearLayout bill_b2;
    private LinearLayout bill_b3;
    private LinearLayout bill_b4;
    private LinearLayout bill_b5;
    private k1.a_2 billingClient;

    public static final class BillingCompanion {
        private BillingCompanion() {
        }

        public BillingCompanion(m9.f defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.mContext;
        this.billingClient = new k1.b_2(new b2.d_2(), context, this);
        Context context2 = this.mContext;
        SharedPreferences sharedPreferences = context2.getSharedPreferences(PREF_FILE, 0);
        this.preferenceObject = sharedPreferences;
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

        this.bill_b1.setOnClickListener(new BillOneClickListener(this, 1));
        this.bill_b2.setOnClickListener(new BillTwoClickListener(this, 2));
        this.bill_b3.setOnClickListener(new BillThreeClickListener(this, 3));
        this.bill_b4.setOnClickListener(new BillFourClickListener(this, 3));
        this.bill_b5.setOnClickListener(new BillFiveClickListener(this, 4));
        this.bill_close.setOnClickListener(new BillCloseClickListener(this, 3));

        AppSession.setFirestore(FirebaseFirestore.d());
        AppSession.setAuth(FirebaseAuth.getInstance());
        FirebaseAuth auth = AppSession.getAuth();
        b6.q_2 currentUser;
        String email;
        if (auth != null && (currentUser = auth.f_3) != null) {
            email = currentUser.p();
        } else {
            email = null;
        }
        AppSession.setCurrentUserEmail(email);
        String currentUserEmail = AppSession.getCurrentUserEmail();
        AppSession.setCrId(currentUserEmail != null ? s9.m_2.X(currentUserEmail, "@") : null);

        FirebaseFirestore firestore = AppSession.getFirestore();
        if (firestore != null) {
            DocumentReference dref = firestore.b("user").j(String.valueOf(AppSession.getCrId()));

            dref.a(new EventCallback(this, 1));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        k1.a_2 billingClient = this.billingClient;
        k1.b_2 billingClientImpl = (k1.b_2) billingClient;
        billingClientImpl.h(k1.v_2.b(12));
        try {
            if (billingClientImpl.d != null) {
                k1.f0 broadcastManager = billingClientImpl.d;
                k1.e0_2 firstReceiver = broadcastManager.d;
                Context firstContext = broadcastManager.a;
                synchronized (firstReceiver) {
                    if (firstReceiver.a) {
                        firstContext.unregisterReceiver(firstReceiver);
                        firstReceiver.a = false;
                    } else {
                        zzb.zzk("BillingBroadcastManager", "Receiver is not registered.");
                    }
                }
                k1.e0_2 secondReceiver = broadcastManager.e;
                Context secondContext = broadcastManager.a;
                synchronized (secondReceiver) {
                    if (secondReceiver.a) {
                        secondContext.unregisterReceiver(secondReceiver);
                        secondReceiver.a = false;
                    } else {
                        zzb.zzk("BillingBroadcastManager", "Receiver is not registered.");
                    }
                }
            }
            if (billingClientImpl.h != null) {
                k1.t_2 serviceConnection = billingClientImpl.h;
                Object lock = serviceConnection.a;
                synchronized (lock) {
                    serviceConnection.c = null;
                    serviceConnection.b = true;
                }
            }
            if (billingClientImpl.h != null && billingClientImpl.g != null) {
                zzb.zzj("BillingClient", "Unbinding from service.");
                billingClientImpl.e.unbindService(billingClientImpl.h);
                billingClientImpl.h = null;
            }
            billingClientImpl.g = null;
            ExecutorService executor = billingClientImpl.v;
            if (executor != null) {
                executor.shutdownNow();
                billingClientImpl.v = null;
            }
        } catch (Exception e) {
            zzb.zzl("BillingClient", "There was an exception while ending connection!", e);
        } finally {
            billingClientImpl.a = 3;
        }
    }

    private final void handlePurchases(List<? extends Purchase> purchases) {
        for (Purchase purchase : purchases) {
            JSONObject purchaseJson = purchase.c;
            int purchaseState = 1;
            // any state other than 4 (pending) counts as purchased
            if ((purchaseJson.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                String originalJson = purchase.a;
                String signature = purchase.b;
                if (verifyValidSignature(originalJson, signature)) {
                    consumePurchase(purchase);
                    String str = (String) purchase.a().get(0);
                    addHeartToUser(str);
                    savePurchaseItemValueToPref(str, true);
                } else {
                    Context context = this.mContext;
                    Toast.makeText(context, "Error: Invalid Purchase", Toast.LENGTH_SHORT).show();
                }
            } else {
                JSONObject jSONObject = purchase.c;
                if (jSONObject.optInt("purchaseState", 1) == 4) {
                    purchaseState = 2;
                }
                if (purchaseState != 2) {
                    String sku = (String) purchase.a().get(0);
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
        JSONObject jSONObject = purchase.c;
        String purchaseToken = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        k1.e_2 build = new k1.e_2();
        build.a = purchaseToken;
        k1.a_2 billingClient = this.billingClient;
        ConsumeResponseListener listener = new ConsumeResponseListener(this);
        k1.b_2 billingClientImpl = (k1.b_2) billingClient;

        if (!billingClientImpl.a()) {
            BillingResult notReady = b_2.i;
            billingClientImpl.g(k1.v_2.a(2, 4, notReady));
            onConsumeResponse(this, notReady, build.a);
        } else if (billingClientImpl.f(new k1.m_2(billingClientImpl, build, listener), 30000L, new k1.n_2(billingClientImpl, build, listener), billingClientImpl.b()) == null) {
            BillingResult unavailable = billingClientImpl.d();
            billingClientImpl.g(k1.v_2.a(25, 4, unavailable));
            onConsumeResponse(this, unavailable, build.a);
        }
    }

    private static final void consumePurchase$lambda12(BillingFragment this$0, BillingResult billingResult, String purchaseToken) {
        if (billingResult.a != 0) {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error consuming purchase.", Toast.LENGTH_SHORT).show();
        }
    }

    private final void addHeartToUser(String productId) {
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

        AskDto heartdto = new AskDto(null, null, null, null, null, 31, null);
        heartdto.setId(AppSession.getCrId());
        heartdto.setDataid(AppSession.getCrNumber());
        heartdto.setExplain1("하트구입");
        String num = "+"+String.valueOf(heartCount);
        heartdto.setExplain2(num);
        heartdto.setDate(nowTime.toString());

        // reversed timestamp used as the document id
        long timeReverse = 9999999999999L - System.currentTimeMillis();

        String tsString = String.valueOf(timeReverse);

        FirebaseFirestore firestoredb = AppSession.getFirestore();
        if(firestoredb != null) {
            firestoredb.b("trans").j(tsString).f(heartdto);
        }

        m9.r_2 tsDoc = new m9.r_2();
        FirebaseFirestore dddd = AppSession.getFirestore();
        tsDoc.a = dddd != null ? dddd.b("user").j(String.valueOf(AppSession.getCrId())) : null;

        FirebaseFirestore dddd2 = AppSession.getFirestore();
        if(dddd2 != null) {
            dddd2.f(new HeartTransaction(heartCount,tsDoc));
        }

        Context context = this.mContext;
        Toast.makeText(context, "하트 구매가 완료되었습니다.", Toast.LENGTH_SHORT).show();
    }

    private final void savePurchaseItemValueToPref(String productId, boolean value) {
        SharedPreferences.Editor editor = this.preferenceEditObject;
        editor.putBoolean(productId, value).apply();
    }

    @Override
    public z0.a_2 getDefaultViewModelCreationExtras() {
        return z0.a_2.a_3.b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        setStyle(1, 0);
        return onCreateDialog;
    }

    private final void initiatePurchase(String productId) {
        List skuList = d.b_2.d(productId);
        ArrayList skuListCopy = new ArrayList<>(skuList);
        k1.a_2 billingClient = this.billingClient;
        SkuDetailsListener listener = new SkuDetailsListener(this);
        k1.b_2 billingClientImpl = (k1.b_2) billingClient;
        int errorCode;
        BillingResult failure;
        if (!billingClientImpl.a()) {
            errorCode = 2;
            failure = b_2.i;
        } else {
            if (!TextUtils.isEmpty("inapp")) {
                if (billingClientImpl.f(new k1.j_2(billingClientImpl, "inapp", skuListCopy, listener), 30000L, new k1.k_2(billingClientImpl, listener), billingClientImpl.b()) == null) {
                    BillingResult unavailable = billingClientImpl.d();
                    billingClientImpl.g(k1.v_2.a(25, 8, unavailable));
                    listener.a(unavailable, null);
                }
                return;
            }
            zzb.zzk("BillingClient", "Please fix the input params. SKU type can't be empty.");
            errorCode = 49;
            failure = b_2.d;
        }
        billingClientImpl.g(k1.v_2.a(errorCode, 8, failure));
        listener.a(failure, null);
    }

    private final void queryPurchases() {
        k1.a_2 billingClient = this.billingClient;
        PurchasesListener listener = new PurchasesListener(this);
        k1.b_2 billingClientImpl = (k1.b_2) billingClient;

        if (!billingClientImpl.a()) {
            BillingResult notReady = b_2.i;
            billingClientImpl.g(k1.v_2.a(2, 9, notReady));
            onQueryPurchasesResponse(this, notReady, zzai.zzk());
            return;
        }

        if (TextUtils.isEmpty("inapp")) {
            zzb.zzk("BillingClient", "Please provide a valid product type.");
            BillingResult params = b_2.e;
            billingClientImpl.g(k1.v_2.a(50, 9, params));
            onQueryPurchasesResponse(this, params, zzai.zzk());
            return;
        }

        if (billingClientImpl.f(new k1.q_2(billingClientImpl,
                listener), 30000L, new k1.l_2(billingClientImpl,
                listener), billingClientImpl.b()) == null) {
            BillingResult unavailable = billingClientImpl.d();
            billingClientImpl.g(k1.v_2.a(25, 9, unavailable));
            onQueryPurchasesResponse(this, unavailable, zzai.zzk());
        }
    }

    private static final void queryPurchases$lambda9(BillingFragment this$0, BillingResult billingResult, List purchases) {
        if (billingResult.a == 0) {
            this$0.handlePurchases(purchases);
        } else {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error: " + billingResult.b, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<? extends Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            handlePurchases(purchases);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        k1.a_2 billingClient = this.billingClient;
        k1.c_2 listener = new k1.c_2() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.a == 0) {
                    queryPurchases();
                } else {
                    Context context = mContext;
                    Toast.makeText(context, "Error: " + billingResult.b, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Context context = mContext;
                Toast.makeText(context, "Billing service disconnected.", Toast.LENGTH_SHORT).show();
            }
        };
        k1.b_2 billingClientImpl = (k1.b_2) billingClient;

        if (billingClientImpl.a()) {
            zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingClientImpl.h(k1.v_2.b(6));
            listener.onBillingSetupFinished(b_2.h);
            return;
        }

        int state = billingClientImpl.a;
        if (state == 1) {
            zzb.zzk("BillingClient",
                    "Client is already in the process of connecting to billing service.");
            BillingResult billingResult = b_2.c;
            int errorCode = 37;
            billingClientImpl.g(k1.v_2.a(errorCode, 6, billingResult));

            listener.onBillingSetupFinished(billingResult);
            return;

        }

        if (billingClientImpl.a == 3) {
            zzb.zzk("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            BillingResult billingResult = b_2.i;
            int errorCode = 38;
            billingClientImpl.g(k1.v_2.a(errorCode, 6, billingResult));

            listener.onBillingSetupFinished(billingResult);
            return;

        }

        billingClientImpl.a = 1;
        zzb.zzj("BillingClient", "Starting in-app billing setup.");
        billingClientImpl.h = new k1.t_2(billingClientImpl, listener);
        Intent marketIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        marketIntent.setPackage("com.android.vending");
        PackageManager packageManager = billingClientImpl.e.getPackageManager();
        List<ResolveInfo> intentServices = packageManager.queryIntentServices(marketIntent, 0);

        if (intentServices == null || intentServices.isEmpty()) {
            billingClientImpl.a = 0;
            zzb.zzj("BillingClient", "Billing service unavailable on device.");
            BillingResult billResult = b_2.b;
            int errorCode = 41;
            billingClientImpl.g(k1.v_2.a(errorCode, 6, billResult));
            listener.onBillingSetupFinished(billResult);
            return;
        }

        ResolveInfo resolveInfo = intentServices.get(0);
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo == null) {
            billingClientImpl.a = 0;
            zzb.zzj("BillingClient", "Billing service unavailable on device.");
            BillingResult billResult = b_2.b;
            int errorCode = 1;
            billingClientImpl.g(k1.v_2.a(errorCode, 6, billResult));
            listener.onBillingSetupFinished(billResult);
            return;
        }

        String packageName = serviceInfo.packageName;
        String className = serviceInfo.name;
        if ("com.android.vending".equals(packageName) && className != null) {
            ComponentName component = new ComponentName(packageName, className);
            Intent intent = new Intent(marketIntent);
            intent.setComponent(component);
            intent.putExtra("playBillingLibraryVersion", billingClientImpl.b);
            if (!billingClientImpl.e.bindService(intent, billingClientImpl.h, 1)) {
                zzb.zzk("BillingClient", "Connection to Billing service is blocked.");
                billingClientImpl.a = 0;
                zzb.zzj("BillingClient", "Billing service unavailable on device.");
                BillingResult billResult = b_2.b;
                int errorCode = 39;
                billingClientImpl.g(k1.v_2.a(errorCode, 6, billResult));
                listener.onBillingSetupFinished(billResult);
                return;
            }
            zzb.zzj("BillingClient", "Service was bonded successfully.");
            return;
        }

        zzb.zzk("BillingClient", "The device doesn't have valid Play Store.");
        billingClientImpl.a = 0;
        zzb.zzj("BillingClient", "Billing service unavailable on device.");
        BillingResult billResult = b_2.b;
        int errorCode = 40;
        billingClientImpl.g(k1.v_2.a(errorCode, 6, billResult));
        listener.onBillingSetupFinished(billResult);
    }

    private static final void initiatePurchase$lambda5(BillingFragment this$0, BillingResult billingResult, List skuDetailsList) {
        if (billingResult.a == 0) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
                ArrayList arrayList = new ArrayList<>();
                arrayList.add(skuDetails);
                boolean hasDetails = !arrayList.isEmpty();
                if (!hasDetails) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (!hasDetails) {
                    throw null;
                }
                if (arrayList.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                if (arrayList.size() > 1) {
                    SkuDetails firstDetails = (SkuDetails) arrayList.get(0);
                    String firstType = firstDetails.a();
                    int typeCheckSize = arrayList.size();
                    for (int index = 0; index < typeCheckSize; index++) {
                        SkuDetails otherDetails = (SkuDetails) arrayList.get(index);
                        if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                && !firstType.equals(otherDetails.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = firstDetails.b.optString("packageName");
                    int packageCheckSize = arrayList.size();
                    for (int index = 0; index < packageCheckSize; index++) {
                        SkuDetails otherDetails = (SkuDetails) arrayList.get(index);
                        if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                && !firstPackage.equals(otherDetails.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                k1.d_2 params = new k1.d_2();
                params.a = hasDetails && !((SkuDetails) arrayList.get(0)).b.optString("packageName").isEmpty();
                params.b = null;
                params.c = null;
                int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                if (hasOldSku != 0 && hasExternalTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                k1.d_2.b_2 updateParams = new k1.d_2.b_2();
                updateParams.a = null;
                updateParams.c = 0;
                updateParams.b = null;
                params.d = updateParams;
                params.f = new ArrayList<>(arrayList);
                params.g = false;
                params.e = zzai.zzk();
                k1.a_2 billingClient = this$0.billingClient;
                Activity requireActivity = this$0.requireActivity();
                k1.b_2 clientImpl = (k1.b_2) billingClient;
                if (clientImpl.d != null && clientImpl.d.b != null) {
                    BillingResult failure;
                    zzga failureEvent;
                    if (!clientImpl.a()) {
                        failure = b_2.i;
                        failureEvent = k1.v_2.a(2, 2, failure);
                    } else {
                        ArrayList arrayList2 = new ArrayList<>();
                        arrayList2.addAll(params.f);
                        List arrayList3 = params.e;
                        SkuDetails skuDetails2 = (SkuDetails) zzan.zza(arrayList2, null);
                        k1.d_2.a_2 productDetailsParams = (k1.d_2.a_2) zzan.zza(arrayList3, null);
                        if (skuDetails2 == null) {
                            productDetailsParams.getClass();
                            throw null;
                        }
                        String productId = skuDetails2.b.optString("productId");
                        String skuType = skuDetails2.a();
                        if (!skuType.equals("subs") || clientImpl.i) {
                            k1.d_2.b_2 subscriptionParams;
                            int containLegacyCallParams;
                            if (params.b == null && params.c == null && (subscriptionParams = params.d).b == null
                                    && subscriptionParams.c == 0 && !params.a && !params.g) {
                                containLegacyCallParams = 0;
                            } else {
                                containLegacyCallParams = 1;
                            }
                            int errorCode;
                            BillingResult unsupported;
                            if (containLegacyCallParams != 0 && !clientImpl.k) {
                                zzb.zzk("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                errorCode = 18;
                                unsupported = b_2.f;
                            } else if (arrayList2.size() > 1 && !clientImpl.p) {
                                zzb.zzk("BillingClient",
                                        "Current client doesn't support multi-item purchases.");
                                errorCode = 19;
                                unsupported = b_2.l;
                            } else {
                                if (arrayList3.isEmpty() || clientImpl.q) {
                                    BillingResult launchFailure;
                                    zzga launchFailureEvent;
                                    int eventCode;
                                    Callable callable;
                                    if (clientImpl.k) {
                                        boolean enablePendingPurchases = clientImpl.l;
                                        clientImpl.t.getClass();
                                        clientImpl.t.getClass();
                                        boolean enableAlternativeBilling = clientImpl.u;
                                        String libraryVersion = clientImpl.b;
                                        Bundle extraParams = new Bundle();
                                        extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                        int prorationMode = params.d.c;
                                        if (prorationMode != 0) {
                                            extraParams.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(params.b)) {
                                            extraParams.putString("accountId", params.b);
                                        }
                                        if (!TextUtils.isEmpty(params.c)) {
                                            extraParams.putString("obfuscatedProfileId", params.c);
                                        }
                                        if (params.g) {
                                            extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(params.d.a)) {
                                            extraParams.putString("oldSkuPurchaseToken", params.d.a);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(params.d.b)) {
                                            extraParams.putString("originalExternalTransactionId", params.d.b);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("paymentsPurchaseParams", null);
                                        }
                                        if (enablePendingPurchases) {
                                            extraParams.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (enableAlternativeBilling) {
                                            extraParams.putBoolean("enableAlternativeBilling", true);
                                        }
                                        int hasPackageName;
                                        ArrayList<String> additionalSkus;
                                        ArrayList<String> additionalSkuTypes;
                                        if (!arrayList2.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> offerIds = new ArrayList<>();
                                            ArrayList<Integer> offerTypes = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            boolean hasOfferIdToken = false;
                                            boolean hasOfferId = false;
                                            int hasOfferType = 0;
                                            boolean hasSerializedDocId = false;
                                            for (SkuDetails skuDetails4 : (ArrayList<SkuDetails>) arrayList2) {
                                                if (!skuDetails4.b.optString("skuDetailsToken").isEmpty()) {
                                                    skuDetailsTokens.add(skuDetails4.b.optString("skuDetailsToken"));
                                                }
                                                String offerIdToken = skuDetails4.b.optString("offerIdToken");
                                                if (offerIdToken.isEmpty()) {
                                                    offerIdToken = skuDetails4.b.optString("offer_id_token");
                                                }
                                                String offerId = skuDetails4.b.optString("offer_id");
                                                int offerType = skuDetails4.b.optInt("offer_type");
                                                String serializedDocId = skuDetails4.b.optString("serializedDocid");
                                                offerIdTokens.add(offerIdToken);
                                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                offerIds.add(offerId);
                                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                                offerTypes.add(Integer.valueOf(offerType));
                                                hasOfferType |= offerType != 0 ? 1 : 0;
                                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                                serializedDocIds.add(serializedDocId);
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (hasOfferIdToken) {
                                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            }
                                            if (hasOfferId) {
                                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                            }
                                            if (hasOfferType != 0) {
                                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                            }
                                            if (hasSerializedDocId) {
                                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            int skuCount = arrayList2.size();
                                            hasPackageName = 1;
                                            if (skuCount > 1) {
                                                additionalSkus = new ArrayList<>(arrayList2.size() - 1);
                                                additionalSkuTypes = new ArrayList<>(arrayList2.size() - 1);
                                                for (int index = 1; index < arrayList2.size(); index++) {
                                                    additionalSkus.add(((SkuDetails) arrayList2.get(index)).b.optString("productId"));
                                                    additionalSkuTypes.add(((SkuDetails) arrayList2.get(index)).a());
                                                }
                                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                                extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            hasPackageName = 1;
                                            additionalSkus = new ArrayList<>(arrayList3.size() - 1);
                                            additionalSkuTypes = new ArrayList<>(arrayList3.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            if (arrayList3.size() > 0) {
                                                ((k1.d_2.a_2) arrayList3.get(0)).getClass();
                                                throw null;
                                            }
                                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                                extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !clientImpl.n) {
                                            launchFailure = b_2.m;
                                            launchFailureEvent = k1.v_2.a(21, 2, launchFailure);
                                            clientImpl.g(launchFailureEvent);
                                            clientImpl.c(launchFailure);
                                            return;
                                        }
                                        if (!TextUtils.isEmpty(skuDetails2.b.optString("packageName"))) {
                                            extraParams.putString("skuPackageName", skuDetails2.b.optString("packageName"));
                                        } else {
                                            if (productDetailsParams != null) {
                                                throw null;
                                            }
                                            hasPackageName = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("accountName", null);
                                        }
                                        Intent rawIntent = requireActivity.getIntent();
                                        if (rawIntent == null) {
                                            zzb.zzk("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(rawIntent.getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = rawIntent.getStringExtra("PROXY_PACKAGE");
                                            extraParams.putString("proxyPackage", proxyPackage);
                                            try {
                                                extraParams.putString("proxyPackageVersion",
                                                        clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                extraParams.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        int apiVersion = clientImpl.q && !arrayList3.isEmpty() ? 17
                                                : clientImpl.o && hasPackageName != 0 ? 15 : clientImpl.l ? 9 : 6;
                                        eventCode = 78;
                                        callable = new k1.o_2(clientImpl, apiVersion, productId, skuType, params, extraParams);
                                    } else {
                                        eventCode = 80;
                                        callable = new k1.h0_2(clientImpl, productId, skuType);
                                    }
                                    Future buyIntentFuture = clientImpl.f(callable, 5000L, null, clientImpl.c);
                                    launch: {
                                        int failureCode;
                                        try {
                                            if (buyIntentFuture == null) {
                                                BillingResult notReady = b_2.i;
                                                clientImpl.g(k1.v_2.a(25, 2, notReady));
                                                clientImpl.c(notReady);
                                                return;
                                            }
                                            Bundle buyIntentBundle = (Bundle) buyIntentFuture.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                                            String responseDetails = zzb.zzg(buyIntentBundle, "BillingClient");
                                            if (responseCode != 0) {
                                                zzb.zzk("BillingClient",
                                                        "Unable to buy item, Error response code: " + responseCode);
                                                BillingResult unableToBuy = b_2.a(responseCode, responseDetails);
                                                clientImpl.g(k1.v_2.a(buyIntentBundle != null ? 23 : eventCode, 2, unableToBuy));
                                                clientImpl.c(unableToBuy);
                                                return;
                                            }
                                            Intent intent = new Intent(requireActivity, ProxyBillingActivity.class);
                                            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                            requireActivity.startActivity(intent);
                                            break launch;
                                        } catch (TimeoutException | CancellationException e2) {
                                            zzb.zzl("BillingClient",
                                                    "Time out while launching billing flow. Try to reconnect", e2);
                                            failureCode = 4;
                                            launchFailure = b_2.j;
                                        } catch (Exception e3) {
                                            zzb.zzl("BillingClient",
                                                    "Exception while launching billing flow. Try to reconnect", e3);
                                            failureCode = 5;
                                            launchFailure = b_2.i;
                                        }
                                        launchFailureEvent = k1.v_2.a(failureCode, 2, launchFailure);
                                        clientImpl.g(launchFailureEvent);
                                        clientImpl.c(launchFailure);
                                        return;
                                    }
                                    BillingResult okResult = b_2.a;
                                    return;
                                }
                                zzb.zzk("BillingClient",
                                        "Current client doesn't support purchases with ProductDetails.");
                                errorCode = 20;
                                unsupported = b_2.n;
                            }
                            clientImpl.g(k1.v_2.a(errorCode, 2, unsupported));
                            clientImpl.c(unsupported);
                            return;
                        }
                        zzb.zzk("BillingClient",
                                "Current client doesn't support subscriptions.");
                        failure = b_2.k;
                        failureEvent = k1.v_2.a(9, 2, failure);
                    }
                    clientImpl.g(failureEvent);
                    clientImpl.c(failure);
                } else {
                    clientImpl.g(k1.v_2.a(12, 2, b_2.p));
                }
            }
        } else {
            Context context = this$0.mContext;
            Toast.makeText(context, "Error: " + billingResult.b, Toast.LENGTH_SHORT).show();
        }
    }

    private static final void onBillOneClick$lambda1(BillingFragment billingFragment, View view) {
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
        billingFragment.dismiss();
    }

    private static final void onHeartDocumentLoaded$lambda7(BillingFragment billingFragment, n6.f snapshot, FirebaseFirestoreException exception) {
        if (snapshot == null) {
            return;
        }
        UserDTO prfinfo = snapshot.e(UserDTO.class);
        TextView textView = billingFragment.bill_heart;
        textView.setText(String.valueOf(prfinfo != null ? Integer.valueOf(prfinfo.getHeart()) : null));
        AppSession.setCrNumber(prfinfo != null ? prfinfo.getNumber() : null);
    }

    private static final Transaction applyHeartIncrement$lambda8(m9.r_2 tsDoc, int heartCount, Transaction transaction) throws FirebaseFirestoreException {
        UserDTO userDTO = transaction.a((DocumentReference) tsDoc.a).e(UserDTO.class);
        if(userDTO != null){
            Integer currresult = userDTO.getHeart();
            int ncount = currresult.intValue() + heartCount;
            userDTO.setHeart(ncount);
        }
        transaction.c((DocumentReference) tsDoc.a, userDTO);
        return transaction;
    }

    public static void onBillOneClick(BillingFragment billingFragment, View view) {
        onBillOneClick$lambda1(billingFragment, view);
    }

    public static void onInitiatePurchaseDetails(BillingFragment billingFragment, BillingResult billingResult, ArrayList list) {
        initiatePurchase$lambda5(billingFragment, billingResult, list);
    }

    public static void onQueryPurchasesResponse(BillingFragment billingFragment, BillingResult billingResult, List list) {
        queryPurchases$lambda9(billingFragment, billingResult, list);
    }

    public static void onBillFourClick(BillingFragment billingFragment, View view) {
        onBillFourClick$lambda4(billingFragment, view);
    }

    public static Transaction applyHeartIncrement(m9.r_2 tsDoc, int heartCount, Transaction transaction)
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

    public static void onHeartDocumentLoaded(BillingFragment billingFragment, n6.f snapshot, FirebaseFirestoreException exception) {
        onHeartDocumentLoaded$lambda7(billingFragment, snapshot, exception);
    }

}
