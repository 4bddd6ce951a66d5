// Stand-in for the store library's Play Billing wrapper (com.dm.doodlestorelibrary.BillingDataSource). Without Play
// Billing its set-up never completes, so DoodleStore refuses every buy; only a test's completePurchase grants one.
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

/**
 * A single shared instance, built on the first getInstance call, keeps the three listeners set
 * last by setListener. completePurchase needs both of those calls first: it passes a one-SKU
 * purchase with response code 0 to the purchase listener, then starts a consume. doConsumePurchase
 * reports the consume as finished at once.
 */
public class BillingDataSource {
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, List<Purchase> purchases);
    }

    public interface OnConsumeStartListener {
        void onConsumeStart(Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);
    }

    private static final int BILLING_REPORT_NOT_SETUP = 10000;
    private static BillingDataSource instance;

    private OnIabPurchaseFinishedListener purchaseFinishedListener;
    private OnConsumeStartListener consumeStartListener;
    private OnConsumeFinishedListener consumeFinishedListener;

    public static BillingDataSource getInstance(Application application, String[] inappSkus,
            String[] subscriptionSkus, String[] autoConsumeSkus, String base64PublicKey) {
        if (instance == null) {
            instance = new BillingDataSource();
        }
        return instance;
    }

    public void setListener(OnIabPurchaseFinishedListener purchaseFinished,
            OnConsumeStartListener consumeStart, OnConsumeFinishedListener consumeFinished) {
        purchaseFinishedListener = purchaseFinished;
        consumeStartListener = consumeStart;
        consumeFinishedListener = consumeFinished;
    }

    public boolean IsBillingSetupComplete() {
        return false;
    }

    public int BillingReportCode() {
        return BILLING_REPORT_NOT_SETUP;
    }

    public boolean hasSkuDetails(String sku) {
        return false;
    }

    public boolean canPurchase(String sku) {
        return false;
    }

    public String getSkuPrice(String sku) {
        return "";
    }

    public void launchBillingFlow(Activity activity, String sku, String oldSku, String extra) {
    }

    public void doConsumePurchase(Purchase purchase) {
        consumeFinishedListener.onConsumeFinished(purchase);
    }

    public void resume() {
    }

    public void destory() {
    }

    /** Test hook: Play reports a paid purchase of sku, which is then consumed as the store asks. */
    public static void completePurchase(String sku) {
        Purchase purchase = new Purchase(sku);
        instance.purchaseFinishedListener.onIabPurchaseFinished(new BillingResult(0, ""),
                Collections.singletonList(purchase));
        instance.consumeStartListener.onConsumeStart(purchase);
    }
}
