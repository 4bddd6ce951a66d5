/*
 * Shows a time-limited sale and logs an analytics event when it is built. setTimeHandle shows the
 * remaining time and starts a half-second repeating action that advances the shared TimeHandle,
 * refreshes the label and closes the dialog when the timer is done. update also closes it once
 * Setting.checkLimitSale clears Setting.showDaliyLimitDialog. The buy button passes product type 6
 * to the listener.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

public class LimitSaleDialog extends BaseDialog {
    LimitSaleDialogListener storeDialogListener;
    int carId = 9;
    TimeHandle timeHandle;

    public LimitSaleDialog() {
        super();
        TAG = "limitSale";
        load();
        FlurryUtils.LTO_show();
    }

    public void setStoreDialogListener(LimitSaleDialogListener storeDialogListener) {
        this.storeDialogListener = storeDialogListener;
    }

    public void setTimeHandle(TimeHandle timeHandle) {
        this.timeHandle = timeHandle;
        ((Label) findActor("levelTime")).setText(this.timeHandle.getLeftTime());
        // Clearing existing actions first keeps repeated setTimeHandle calls from running several
        // timers on the label.
        findActor("levelTime").getActions().clear();
        findActor("levelTime").addAction(Actions.forever(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Advances the singleton, but reads the text from the stored handle. A null string
                // leaves the label unchanged.
                TimeHandle.getInstance().update();
                String time = LimitSaleDialog.this.timeHandle.getLeftTime();
                if (time != null) {
                    ((Label) findActor("levelTime")).setText(time);
                }
                if (TimeHandle.getInstance().isDone()){
                    close();
                }
            }
        }))));
    }

    @Override
    public void update() {
        super.update();
        Setting.checkLimitSale();
        if (!Setting.showDaliyLimitDialog){
            close();
        }
    }

    public interface LimitSaleDialogListener {
        void buy(int type);
    }

    @Override
    public void initBtns() {
        super.initBtns();
        findActor("sale_btn_buy", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (isTouched)
                    storeDialogListener.buy(6);
                FlurryUtils.LTO_buy();
            }
        });
    }
}
