/*
 * Screen that offers a purchase to stop ads. onCreate builds a BillingFlowManager with a
 * BillingListener and a BillingStateCallback, connects it, and shows a spinner until messageView
 * holds text. A Timer then rebuilds and reconnects that manager every few seconds while loadedUrl
 * stays null. So bInstance is shared state: the timer replaces it on the UI thread, and onClick
 * and onDestroy read it. Tapping the purchase button turns the manager's productDetails into flow
 * parameters and hands them to its billingClient together with this activity.
 */
package by.renrevex.tuber;

import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.LayoutUtils;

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

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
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
        ProductDetails productDetails = bInstance.productDetails;
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            String offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
            if (offerToken != null) {
                builder.setOfferToken(offerToken);
            }
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(builder.build())).build();
        bInstance.billingClient.launchBillingFlow(this, flowParams);
    }
    public Timer timer;
    public int i=0;
    public String loadedUrl;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme setup and ActivityInitializer run before super.onCreate and setContentView, so the
        // layout inflates with the chosen theme.
        ActivityThemeHelper.applyTheme(this);
        ActivityThemeHelper.applyWindowTheme(this);
        ActivityInitializer.init(this);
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
        LayoutUtils.applySystemBarInsets(contentlayout);
        LayoutUtils.applySystemBarInsets(scrollView);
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
                            // The old client's endConnection() is called before the manager is
                            // swapped for a new one with fresh callbacks, repeating the setup done
                            // in onCreate.
                            bInstance.billingClient.endConnection();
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
        // Only the current bInstance is reached here; instances replaced by the timer had
        // endConnection() called when they were swapped out.
        if (timer != null) timer.cancel();
        if (bInstance != null) bInstance.billingClient.endConnection();
        super.onDestroy();
    }
}
