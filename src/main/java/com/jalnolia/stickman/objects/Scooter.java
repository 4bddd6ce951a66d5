/*
 * Vehicle that applies a self-righting angular impulse on every update, after the base vehicle
 * logic runs.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnolia.stickman.GameHandle;

/** 我的小车 **/
public class Scooter extends Vehicle {
    // ==== 私有 ====
    final float ForceMax = (float) (Math.PI / 2);
    final float ForceMin = (float) -(Math.PI / 2);

    public Scooter(GameHandle handle, Vector2 position) {
        super(handle, position);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        updateVehicle();
    }

    /** 更新车子 **/
    private void updateVehicle() {
        // Folds the body angle into -π/2..π/2 so upside-down counts as upright.
        float angle = info.getAngle();
        while (angle > (float) Math.PI) {
            angle -= (float) Math.PI;
        }
        while (angle < -(float) Math.PI) {
            angle += (float) Math.PI;
        }
        if (angle > (float) (Math.PI / 2)) {
            angle -= (float) Math.PI;
        }
        if (angle < -(float) (Math.PI / 2)) {
            angle += (float) Math.PI;
        }
        // The impulse opposes the folded angle with a gain of 0.2 times mass and the angular
        // velocity with a gain of 0.05 times mass, then is clamped to plus or minus mass. Example:
        // mass 10, angle 0.5 and no spin give -1.
        float angularImpulse = MathUtils.clamp(angle * (info.getMass() * -0.2f) + info.getAngleVelocity() * (info.getMass() * -0.05f), -info.getMass(), info.getMass());
        vehicleBody.applyAngularImpulse(angularImpulse, true);
    }
}
