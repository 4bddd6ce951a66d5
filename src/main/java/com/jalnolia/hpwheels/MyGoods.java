/*
 * Grants the reward for one store product when its purchase succeeds: coins by amount, or the
 * special package when the amount is 200. It then removes ads for flagged products and refreshes
 * the game. The activity passed in must be a DoodleActivity, because the success handler casts it.
 */
package com.jalnolia.hpwheels;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.dm.doodlestorelibrary.Goods;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.FlurryUtils;

public class MyGoods extends Goods {

    private int increment;
    private boolean adFree;
    private String paramString;
    private Activity mainActivity;
    public MyGoods(Activity activity, String paramString, int increment, boolean adFree) {
        super(paramString);
        this.paramString = paramString;
        mainActivity = activity;
        this.adFree = adFree;
        this.increment = increment;

    }

    @Override
    public void onPurchaseSuccess(Purchase purchase){
        Log.i("MyGoods", "onPurchaseSuccess() :" + increment);
        // This package adds 10000 coins and unlocks car 9 only when it is still locked, so repeat
        // purchases keep that car's level.
        if (increment == 200){
            Setting.limitSale();
            Setting.addCoins(10000);
            if (!Setting.isCarUnLocked(9)) {
                Setting.unLockCar(9);
                Setting.setCarLevel(9, 2, 2);
            }
            Setting.limitSale();
        }else {
            FlurryUtils.Coin_buy(paramString);
            Setting.addCoins(increment);
        }

        if (adFree) {
            Setting.adFree();
            ((DoodleActivity) mainActivity).closeFeatureView();
        }
        ((DoodleActivity) mainActivity).game.update();
        FlurryUtils.LTO_success();
        FlurryUtils.LTO_Level(Config.levelId);
    }

}
