package com.dm.doodlestorelibrary;

import com.android.billingclient.api.Purchase;

/**
 * One product of the store, named by its SKU; subclasses grant it in onPurchaseSuccess.
 */
public abstract class Goods {
    String sku;

    public Goods(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Grants the product after a completed purchase of this SKU.
     */
    public abstract void onPurchaseSuccess(Purchase purchase);
}
