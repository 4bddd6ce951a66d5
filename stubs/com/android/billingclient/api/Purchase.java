// Stand-in for Play Billing 4.x's com.android.billingclient.api.Purchase: only the purchased SKUs.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;

public class Purchase {
    private final ArrayList<String> skus;

    /**
     * Play Billing's constructor takes the purchase JSON and a signature instead.
     */
    public Purchase(String... skus) {
        this.skus = new ArrayList<>(Arrays.asList(skus));
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
