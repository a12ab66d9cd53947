/*
 * Screen that offers a purchase to stop ads. onCreate builds a BillingFlowManager with a
 * BillingListener and a BillingStateCallback, connects it, and shows a spinner until messageView
 * holds text. A Timer then rebuilds and reconnects that manager every few seconds while loadedUrl
 * stays null. So bInstance is shared state: the timer replaces it on the UI thread, and onClick
 * and onDestroy read it. Tapping the purchase button turns the manager's productDetails into flow
 * parameters and hands them to its billingClient together with this activity.
 */
package by.renrevex.tuber;

import util.ActivityInitializer;
import util.ActivityThemeHelper;
import util.LayoutUtils;
import util.ThemeHelper;

import payments.BillingListener;

import billing.BillingFlowManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StopAdsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced wholesale by each timer retry, so onClick and onDestroy work on whichever instance
     * is current when they run; the view fields below are bound in onCreate.
     */
    public BillingFlowManager bInstance;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    public LinearLayout contentlayout;
    public TextView messageView;
    public Button purchaseButton;

    @Override
    public void onClick(View v) {
        // A tap before the manager exists, or while its productDetails is null, does nothing, so
        // the button stays inert until details are present.
        if (bInstance == null || bInstance.productDetails == null) return;
        U3.f_2 productDetails = bInstance.productDetails;
        U3.e_2.a_2.a_3 builder = new U3.e_2.a_2.a_3();
        builder.a = productDetails;
        // The offer token comes from productDetails.a() when that is non-null; otherwise builder.b
        // stays unset and the params carry the product alone.
        if (productDetails.a() != null) {
            String offerToken = productDetails.a().d;
            if (offerToken != null) {
                builder.b = offerToken;
            }
        }
        if (builder.a == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        U3.e_2.a_2 productDetailsParams = new U3.e_2.a_2(builder);
        com.google.common.collect.K_2 paramsList = com.google.common.collect.u_2.u(productDetailsParams);
        ArrayList<U3.e_2.a_2> detailsList = new ArrayList<>(paramsList);
        boolean empty = detailsList.isEmpty();
        if (empty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        // Any null entry aborts with IllegalArgumentException before flowParams is created, so
        // billingClient never sees a partial list.
        for (U3.e_2.a_2 params : detailsList) {
            if (params == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        U3.e_2 flowParams = new U3.e_2();
        // optString yields an empty string for a missing key, so a first entry without packageName
        // sets flowParams.a to false.
        flowParams.a = !empty && !detailsList.get(0).a.b.optString("packageName").isEmpty();
        // No old purchase and no external transaction id are passed here
        int oldPurchaseGiven = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean noExternalTransactionId = TextUtils.isEmpty(null);
        if (oldPurchaseGiven != 0 && !noExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        // flowParams is completely filled before being handed to billingClient: b and d get fresh
        // values and c gets the validated detailsList.
        flowParams.b = new U3.e_2.b_2();
        flowParams.d = new ArrayList<>();
        flowParams.c = com.google.android.gms.internal.play_billing.y_2.n(detailsList);
        bInstance.billingClient.e(this, flowParams);
    }
    public Timer timer;
    public int i=0;
    public String loadedUrl;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme setup and ActivityInitializer run before super.onCreate and setContentView, so the
        // layout inflates with the chosen theme.
        ActivityThemeHelper.applyThemeSetting(this, ActivityThemeHelper.getThemeSetting(this));
        ThemeHelper.apply(this);
        ActivityThemeHelper.applyWindowTheme(this);
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_ads);
        purchaseButton = findViewById(R.id.purchase);
        contentlayout=findViewById(R.id.contentLayout);
        scrollView=findViewById(R.id.scrollView);
        progressBar=findViewById(R.id.loadingProgressBar);
        // The spinner starts hidden and is shown again below only when messageView has no text
        // yet.
        progressBar.setVisibility(View.GONE);
        messageView=findViewById(R.id.messagetext);
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        BillingListener billingCallbacks = new BillingListener(this);

        BillingStateCallback stateCallbacks = new BillingStateCallback(this);
        bInstance = new BillingFlowManager(StopAdsActivity.this, stateCallbacks);
        // The listener is attached after construction but before startConnection, so it is in
        // place once connecting begins.
        bInstance.billingListener = billingCallbacks;
        purchaseButton.setOnClickListener(this);
        if(messageView.getText()==null || messageView.getText().toString().isEmpty()) progressBar.setVisibility(View.VISIBLE);
        LayoutUtils.adjustContentLayout(contentlayout);
        LayoutUtils.adjustScrollView(scrollView);
        bInstance.startConnection();
        timer=new Timer();
        // Reconnect billing while nothing has been loaded, stopping after the fourth run
                timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first run comes 3000 ms after scheduling, then one every 4000 ms, and i
                // counts finished runs. On the fifth run, about 19 s in, i is 4 and cancel is
                // called, but that run still finishes its own reconnect when loadedUrl is null.
                if(i==4) timer.cancel();
                // TimerTask.run executes on the Timer's own thread, so view and manager changes
                // are posted with runOnUiThread; once loadedUrl is non-null the timer is cancelled
                // instead.
                if(loadedUrl==null)  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        if (bInstance != null) {
                            // The old client's a() is called before the manager is swapped for a
                            // new one with fresh callbacks, repeating the setup done in onCreate.
                            bInstance.billingClient.a();
                            BillingListener billingCallbacks = new BillingListener(StopAdsActivity.this);
                            BillingStateCallback stateCallbacks = new BillingStateCallback(StopAdsActivity.this);
                            bInstance = new BillingFlowManager(StopAdsActivity.this, stateCallbacks);
                            bInstance.billingListener = billingCallbacks;
                            bInstance.startConnection();
                        }
                    }
                });else timer.cancel();
                i++;

            }
        },3000,4000);
    }




    @Override
    public final void onDestroy() {
        // Only the current bInstance is reached here; instances replaced by the timer had a()
        // called when they were swapped out.
        if (bInstance != null) bInstance.billingClient.a();
        super.onDestroy();
    }
}
