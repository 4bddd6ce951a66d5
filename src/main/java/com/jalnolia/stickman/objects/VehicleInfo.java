/*
 * Holds a vehicle's tuning and live driving state. The constructor reads the saved upgrade levels
 * to pick speed, fuel and turn values. setMass, called by Vehicle.calculateMass, scales the jump,
 * turn and drive forces by the total mass. Each frame the vehicle first asks for drive and turn
 * forces, then calls update with the main body. getDriveForce uses up fuel and notifies listeners
 * on low fuel and on an empty tank.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.CarDataLoader;

/**
 * 游戏车辆信息
 */
public class VehicleInfo {

    private Vector2 velocity = new Vector2();
    private Vector2 position = new Vector2();
    private float jumpImplus;
    private float revolveForce;
    private float angle;
    private float angleVelocity;
    private float MAX_FORCE = 10f;
    private float oil;
    private float mass;

    private Array<VehicleInfoListener> listeners = new Array<VehicleInfoListener>();

    private float velocityShow = 0;
    float startHeight;

    float velocityOffset = 0.05F;
    private float remindOil = 0;
    private boolean oidRemind = false;
    private Vehicle vehicle;
    private boolean oidOut;
    private float revolveFactor;
    CarDataLoader.CarConfig config;
    protected float MAX_SPEED;

    /**
     * Slots 0, 1 and 2 of the car level give speed, fuel and turn, and level 0 is treated as 1. In
     * the menu, speed always uses level 1. The reminder threshold is 15% of the car's maximum
     * fuel, so 100 gives 15.
     */
    public VehicleInfo(Vehicle vehicle, CarDataLoader.CarConfig config) {
        this.vehicle = vehicle;
        this.config = config;
        int level = Setting.getCarLevel(VehicleConfig.CARID, 0);
        if(level == 0){
            level = 1;
        }
        if(vehicle.handle instanceof GameHandleMenu)
            level = 1;
        MAX_SPEED = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(level).speedUp;
        level = Setting.getCarLevel(VehicleConfig.CARID, 1);
        if(level == 0){
            level = 1;
        }
        oil = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(level).fuel;
        // 车扭矩
        level = Setting.getCarLevel(VehicleConfig.CARID, 2);
        if(level == 0){
            level = 1;
        }
        revolveFactor = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(level).turn;
        remindOil = Constant.MAX_FUEL[VehicleConfig.CARID] * 0.15F;
    }

    /**
     * Removes 0.041 per call, one call per driving frame. Dropping below 0 clamps the fuel to 0,
     * sets oidOut and fires oidOff once, since later calls return early. The low-fuel reminder
     * fires once until setOil clears it.
     */
    public boolean useOil(){
        if(oidOut)
            return false;
        oil = oil - 0.041F;
        if(oil < 0){
            oil = 0F;
            oidOut = true;
            for(int i = 0; i < listeners.size; ++i)
                listeners.get(i).oidOff();
        }
        if(!oidRemind && oil < remindOil){
            for(int i = 0; i < listeners.size; ++i)
                listeners.get(i).oidRemind();
            oidRemind = true;
        }
        return true;
    }

    /**
     * MAX_FORCE = 2.8 × mass × (MAX_SPEED / level-1 speed)² × config.force. For example, mass 10,
     * a speed ratio of 1.2 and force 1 give 2.8 × 10 × 1.44 = 40.32. startHeight uses the position
     * last stored by update.
     */
    public void setMass(float mass){
        jumpImplus = Constant.Jump[VehicleConfig.CARID] * mass;
        revolveForce = revolveFactor * mass;
        this.mass = mass;
        float maxSpeedBase = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(1).speedUp;
        MAX_FORCE = 2.8F * mass * (float) Math.pow(MAX_SPEED / maxSpeedBase, 2) * config.force;
        startHeight = position.y - vehicle.handle.getSceneHeight(position.x);
    }

    public float getStartHeight() {
        return startHeight;
    }

    public float getJumpImplus() {
        return jumpImplus;
    }

    public float getMass() {
        return mass;
    }

    public boolean isOidOut(){
        return oidOut;
    }

    /**
     * velocityShow moves toward the real speed by at most 0.05 per call and holds while within
     * 0.05 of it, so shown 3.0 with real 3.5 becomes 3.05. While gaming with no fuel, the game
     * ends once |vx| falls below 1.
     */
    public void update(Body body){
        velocity.set(body.getLinearVelocity());
        angleVelocity = body.getAngularVelocity();
        angle = body.getAngle();
        position.set(body.getPosition());
        if(velocityShow < velocity.len() - velocityOffset)
            velocityShow += velocityOffset;
        else if(velocityShow > velocity.len() + velocityOffset)
            velocityShow -= velocityOffset;
        // 判断油是否出
        if( vehicle.handle.getState() == GameHandle.GameState.gaming && oidOut && velocity.x < 1 && velocity.x > -1)
            vehicle.end(GameHandle.EndState.oilOff);
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getAngleVelocity(){
        return angleVelocity;
    }

    /**
     * The smoothed speed is scaled to display units and truncated.
     */
    public int getVelocityShow(){
        return (int) (velocityShow * VehicleConfig.SPEED_RATIO);
    }

    public float getLeftOil(){
        return oil;
    }

    /**
     * Left gives +revolveForce only while angular velocity is below 2, and right gives
     * -revolveForce only while it is above -2, capping the spin rate either way.
     */
    public float getRevolveForce(byte state){
        float result = 0;
        if(state == 0)
            return 0F;
        else if(state == -1 && angleVelocity < 2)
            result = revolveForce;
        else if(state == 1 && angleVelocity > -2)
            result = -revolveForce;
        return result;
    }

    /**
     * Speed is measured in display units. Accelerating gives 0 above MAX_SPEED while moving
     * forward, and double force while rolling backward. Braking mirrors this with negative force.
     * Every driving state except 0 uses fuel.
     */
    public float getDriveForce(byte state){
        float speed = velocity.len() * VehicleConfig.SPEED_RATIO;
        float force = 0;
        if(state == 0 || oidOut)
            return 0;
        else if(state == 1){
            useOil();
            if(speed > MAX_SPEED && velocity.x >= 0)
                return 0;
            if(velocity.x < 0){
                force = 2 * MAX_FORCE;
            }else {
                force = MAX_FORCE;
            }
        }else if(state == -1){
            useOil();
            if(speed > MAX_SPEED && velocity.x <= 0)
                return 0;
            if(velocity.x > 0){
                force = -2 * MAX_FORCE;
            }else {
                force = -MAX_FORCE;
            }
        }else {
            useOil();
        }
        return force;
    }

    /**
     * Notified by useOil on low fuel and when the tank runs dry.
     */
    public interface VehicleInfoListener{
        public void oidRemind();
        public void oidOff();
    }

    public void addVehicleInfoListener(VehicleInfoListener listener){
        listeners.add(listener);
    }

    public float getAngle() {
        return angle;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    /**
     * Before start, the argument is replaced by the level's full fuel. Both fuel flags are
     * cleared, so the reminder and the out-of-fuel end can fire again.
     */
    public void setOil(float oil) {
        this.oil = oil;
        if(!vehicle.start){
            int level = Setting.getCarLevel(VehicleConfig.CARID, 1);
            if(level == 0){
                level = 1;
            }
            this.oil = CarDataLoader.carDatas.get(VehicleConfig.CARID).get(level).fuel;
        }
        oidRemind = false;
        oidOut = false;
    }
}
