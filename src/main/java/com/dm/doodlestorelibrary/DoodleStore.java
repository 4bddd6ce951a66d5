/*
 * Wraps a BillingDataSource for a fixed set of Goods. The constructor collects their skus,
 * onCreate builds the data source and registers three callbacks, and buy, getPrice and
 * consumePurchase forward to it. Purchase results go to a static PurchaseFinishedListener.
 * Consumption is either handed to a static InAppBillingStartConsumeListener or done at once, and a
 * finished consume notifies each matching Goods. Calls follow the activity: onCreate first,
 * onResume on each resume and onDestroy at the end. Before onCreate, below Lollipop or after
 * onDestroy the data source is null, so billing calls do nothing or return a neutral value.
 */
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class DoodleStore {
    private static final String TAG = "DoodleStore";
    /**
     * Set in onCreate and left null below Lollipop; alert then shows nothing.
     */
    Activity activity;

    public interface InAppBillingStartConsumeListener {
        void onInAppBillingStartConsume(Purchase purchase);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseSuccess();

        void onPurchaseFail(String reason);
    }

    /**
     * These values match the billing library's response codes, so OK can be compared directly with
     * BillingResult.getResponseCode().
     */
    int SERVICE_TIMEOUT = -3;
    int FEATURE_NOT_SUPPORTED = -2;
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ITEM_UNAVAILABLE = 4;
    int DEVELOPER_ERROR = 5;
    int ERROR = 6;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
    /**
     * Local report codes start at 10000 so they stay apart from the library codes above.
     */
    int billingReportCode_NotSetup = 10000;
    int billingReportCode_Disconnect = 10001;
    int billingReportCode_CanNotPurchase = 10002;
    int billingReportCode_NoSkuDetails = 10003;
    int billingReportCode_Null = 10004;


    private BillingDataSource billingDataSource;

    private Goods[] goodsArray;
    private String[] goodsSkus;


    /**
     * goods is cloned so later changes to the caller's array do not reach goodsArray. goodsSkus[i]
     * is the sku of goodsArray[i]; with no goods, both arrays are empty.
     */
    public DoodleStore(String base64EncodedPublicKey, Goods... goods) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.goodsArray = goods.clone();

        goodsSkus = new String[goods.length];
        for (int i = 0; i < goods.length; i++) {
            goodsSkus[i] = goods[i].sku;
        }
    }

    /**
     * Static, so one listener is shared by every DoodleStore and can be set before any instance
     * exists.
     */
    static InAppBillingStartConsumeListener inAppBillingStartConsumeListener;

    public static void setInAppBillingStartConsumeListener(InAppBillingStartConsumeListener listener) {
        inAppBillingStartConsumeListener = listener;
    }

    static PurchaseFinishedListener purchaseFinishedListener;

    public static void setPurchaseFinishedListener(PurchaseFinishedListener listener) {
        purchaseFinishedListener = listener;
    }

    BillingDataSource.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new BillingDataSource.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(BillingResult result, List<Purchase> purchases) {
            // With no listener registered, the result is dropped. Any code other than OK,
            // including USER_CANCELED, counts as a failure and passes on the debug message.
            if (purchaseFinishedListener != null) {
                if (result.getResponseCode() == OK) {
                    purchaseFinishedListener.onPurchaseSuccess();
                } else {
                    purchaseFinishedListener.onPurchaseFail(result.getDebugMessage());
                }
            }
        }
    };
    BillingDataSource.OnConsumeStartListener onConsumeStartListener = new BillingDataSource.OnConsumeStartListener() {
        @Override
        public void onConsumeStart(Purchase purchase) {
            // The purchase is consumed here only when no listener is set; otherwise the whole
            // consume step is left to that listener.
            if (inAppBillingStartConsumeListener != null) {
                inAppBillingStartConsumeListener.onInAppBillingStartConsume(purchase);
            } else {
                consumePurchase(purchase);
            }

        }
    };
    BillingDataSource.OnConsumeFinishedListener onConsumeFinishedListener = new BillingDataSource.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase) {
            // notify every goods whose sku is part of the consumed purchase
            for (Goods goods1 : goodsArray) {
                // A purchase that carries several skus notifies several goods, and goods that
                // share a sku are all notified.
                if (purchase.getSkus().contains(goods1.getSku())) {
                    goods1.onPurchaseSuccess(purchase);
                }
            }
        }
    };


    // public key (encoded with base64) handed to the billing data source
    String base64EncodedPublicKey;


    public void onCreate(Activity activity) {
        // Below Lollipop nothing is set up, so billingDataSource and activity stay null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        this.activity = activity;

        Application application = activity.getApplication();

        billingDataSource = BillingDataSource.getInstance(application, goodsSkus, null, goodsSkus, base64EncodedPublicKey);
        billingDataSource.setListener(onIabPurchaseFinishedListener, onConsumeStartListener, onConsumeFinishedListener);
    }

   

    public void consumePurchase(Purchase purchase) {
        if (billingDataSource == null) {
            return;
        }
        billingDataSource.doConsumePurchase(purchase);
    }

    public void buy(Goods goods) {
        buy(goods, "", "");
    }

    public void buy(Goods goods, String oldSku, String extra) {
        if (billingDataSource == null) {
            return;
        }

        // Any nonzero code stops the purchase with a toast. For example, a sku whose details have
        // not loaded yields 10003 and the message "Not support, sorry! code=10003".
        int code = getBillingReportCode(goods);
        if (code != 0) {
            complain("Not support, sorry! code=" + code);
            return;
        }

        android.util.Log.i(TAG, "start purchase");
        billingDataSource.launchBillingFlow(activity, goods.getSku(), oldSku, extra);
    }

    /**
     * Checks run in this order and the first failure wins: no data source gives 10004, unfinished
     * setup gives the data source's own code, missing sku details give 10003, a sku that cannot be
     * bought gives 10002, and otherwise OK (0).
     */
    public int getBillingReportCode(Goods goods) {
        if (billingDataSource == null) {
            return billingReportCode_Null;
        }
        if (!billingDataSource.IsBillingSetupComplete()) {
            return billingDataSource.BillingReportCode();
        }
        if (!billingDataSource.hasSkuDetails(goods.getSku())) {
            return billingReportCode_NoSkuDetails;
        }

        if (!billingDataSource.canPurchase(goods.getSku())) {
            return billingReportCode_CanNotPurchase;
        }
        return OK;
    }

    public String getPrice(Goods goods) {
        if (billingDataSource == null) {
            return "";
        }
        // Price text comes straight from the data source for the goods' sku.
        return billingDataSource.getSkuPrice(goods.getSku());
    }


    /**
     * activity.onResume must call this
     */
    public void onResume() {
        if (billingDataSource != null) {
            billingDataSource.resume();
        }
    }

    /**
     * activity.onDestroy must call this
     */
    public void onDestroy() {
        android.util.Log.d(TAG, "Destroying DoodleStore");

        if (billingDataSource != null) {
            billingDataSource.destory();
        }
        // Nulled after destroy so later calls take their null branches instead of using a
        // destroyed source.
        billingDataSource = null;
    }


    void complain(String message) {
        android.util.Log.e(TAG, "****Error: " + message);
        alert(message);
    }


    void alert(String message) {
        // The toast is wrapped in try, so a failure to show it only prints the stack trace and
        // does not break the caller.
        try {
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
