/*
 * Builds a physics vehicle with a stick driver from loaded world data, then drives it each frame
 * from player input. The factory calls loadData, which records driver seat offsets and calls
 * loadPose. loadPose loads the bodies at loadPosition, loads the driver Role at the seat offset
 * for the current pose, merges and sorts images, attaches the driver, engages the hand brake and
 * sums mass into VehicleInfo. initBodies sorts bodies into wheels, driving wheels, join points and
 * the main body, and the contact listener keeps per-wheel contact sets. Input methods set
 * driveState and revolveState, which update turns into impulses each step.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.misalix.rube.BodyData;
import com.misalix.rube.CustomProperties;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.Point;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.Comparator;
import java.util.Iterator;

public class Vehicle extends GameObject {

	Role role;
	Body vehicleBody;
	Contact contact;
	OrthographicCamera camera;

	/**
	 * Last drive force computed by dealDriveforce; coast resets it to zero.
	 */
	float forceOnWheel;

	/**
	 * Bodies whose name contains joinPoint, keyed by the number after the last underscore, so
	 * joinPoint_2 is stored under 2.
	 */
	protected ArrayMap<Integer, Body> jointBody = new ArrayMap<Integer, Body>();
	private Vector2 startPosition = new Vector2();

	CarDataLoader.CarConfig config;
    public VehicleInfo info;

	/**
	 * The car config and pose table come from the car selected by VehicleConfig.CARID. breakRaio
	 * is scaled by the config's broken factor. loadPosition starts at the start position, so the
	 * first loadPose places the car there.
	 */
	public Vehicle(GameHandle handle, Vector2 startPosition) {
		super(handle);
		this.startPosition.set(startPosition);
		camera = handle.getCamera();
        this.config = CarDataLoader.carconfigs.get(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
        info = new VehicleInfo(this, config);
		world = handle.getWorld();
		posesData = CarDataLoader.poseDatas.get(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
		breakRaio *= config.broken;
		role = new Role(world, handle);
		this.loadPosition.set(startPosition);
	}

	/**
	 * Driver seat offsets keyed by pose number; loadPose adds the offset for the current pose to
	 * loadPosition to place the driver.
	 */
	ArrayMap<Integer, Vector2> driverPosition = new ArrayMap<Integer, Vector2>();
    /**
     * Must run before any pose change, because loadPose reads data and driverPosition. A body
     * named driverPosition_3 is stored under key 3; a name whose last underscore part is not a
     * number makes parseInt throw.
     */
    public void loadData(WorldData data) {
        this.data = data;
        // 附加数据
        for(BodyData bodyData : data.getBodyList()){
            String name = bodyData.getName();
            if(name.contains("driverPosition")){
                String[] stringSplit = name.split("_");
                int key = Integer.parseInt(stringSplit[stringSplit.length - 1]);
                driverPosition.put(key, bodyData.getPosition());
            }
        }
        loadPose();
    }

	/**
	 * poseId indexes posesData, which maps a pose name to its driverPosition key; poseTime grows
	 * only before start and throttles pose switching.
	 */
	private int poseId;
	private float poseTime;
	private ArrayMap<String, Integer> posesData;
	/**
	 * Steps to the previous pose, wrapping from 0 to posesData.size - 1. It acts at most once per
	 * half second of accumulated poseTime, and reloads the car at its start position.
	 */
	public void prePose(){
	    if(poseTime < 0.5F){
	        return;
        }
	    poseTime = 0;
	    loadPosition.set(startPosition);
        --poseId;
        if(poseId < 0){
            poseId = posesData.size - 1;
        }
        loadPose();
    }
    /**
     * Steps to the next pose with wrap-around: with 3 poses, poseId 2 becomes 3, then 3 % 3 = 0.
     */
    public void nextPose(){
        if(poseTime < 0.5F){
            return;
        }
        poseTime = 0;
        loadPosition.set(startPosition);
        ++poseId;
        poseId %= posesData.size;
        loadPose();
    }
	/**
	 * Set by start(). While it is false, update accumulates poseTime and VehicleInfo.setOil
	 * refills to the level's full fuel.
	 */
	boolean start = false;

	/**
	 * Distance from the vehicle position to the driver's position, measured at start.
	 */
	float carLength;

    @Override
    public void  start(){
        super.start();
        this.start = true;
        if(drivingWheels.size > 1){
            wheelNumPercent = 0.5f;
        }
        role.start();
        tmpVector.set(info.getPosition());
        tmpVector.sub(role.getPosition());
        carLength = tmpVector.len();
    }

    private String poseName;
    /**
     * The pose name is the posesData key at poseId. The driver file is chosen by the saved relo
     * id, or 0 in the menu.
     */
    protected void loadPose() {
        this.poseName = posesData.getKeyAt(poseId);
        load(data, loadPosition, 0F);
        int reloId = Setting.getReloId();
        if(handle instanceof GameHandleMenu){
            reloId = 0;
        }
        WorldData roleData = JsonLoader.load("data/relos/relo_" + reloId + ".json");
        tmpVector.set(loadPosition);
        // posesData maps the pose name to the driverPosition key, giving the seat offset from the
        // load position.
        tmpVector.add(driverPosition.get(posesData.get(poseName)));
        role.load(roleData, tmpVector, poseName);
        images.addAll(role.getImages());

        // Sorting ascending by image index merges driver and vehicle images into one drawing
        // order.
        images.sort(new Comparator<ImageUtils>() {
            @Override
            public int compare(ImageUtils o1, ImageUtils o2) {
                if(o1.getImageIndex() > o2.getImageIndex())
                    return 1;
                else if(o1.getImageIndex() < o2.getImageIndex())
                    return -1;
                else
                    return 0;
            }
        });
        joinVehicle();
        handle.loadComplete();
        // The hand brake is engaged after loading, so the driving wheels keep fixed rotation until
        // accelerate or brake releases them.
        handBreak(true);
        // Runs after all bodies exist, so VehicleInfo's jump impulse, turn force and maximum force
        // scale with the total mass.
        calculateMass();
    }

    /**
     * Scales the density of every fixture on every body by config.weight; for example, weight 1.5
     * turns density 2 into 3.
     */
    protected void initFeatures(){
        for(int i = 0; i < bodies.size; ++i){
            for(Fixture fixture : bodies.get(i).getFixtureList()){
                Filter filter = fixture.getFilterData();
                filter.maskBits = (short) (fixture.getFilterData().maskBits & 0xFFFF);
                fixture.setFilterData(filter);
                // 设置密度
                fixture.setDensity(fixture.getDensity() * config.weight);
            }
        }
    }

	/**
	 * Attaches the driver to the main body through the role.
	 */
	public void joinVehicle() {
		role.joinVehicle(null, null, vehicleBody);
	}

	/**
	 * True when any tracked wheel has at least one contact recorded by the contact listener.
	 */
	public boolean isOnRoad(){
	    for(Array<Integer> contacts : wheelContacts.values()){
	        if(contacts.size > 0)
	            return true;
        }
	    return false;
    }
    /**
     * The jump impulse drops by 10 for each unit the car sits above its start height over the
     * ground. For example, impulse 100 at 2 units higher gives 80. Horizontal velocity is set to
     * 15 before the impulse.
     */
    public void jumpTutorial(){
        float implus = info.getJumpImplus() - (info.getPosition().y - handle.getSceneHeight(info.getPosition().x) - info.getStartHeight()) * 10;
        tmpVector.set(0, implus);
        vehicleBody.setLinearVelocity(15, 0);
        vehicleBody.applyLinearImpulse(tmpVector, vehicleBody.getPosition(), true);
    }
    /**
     * Jumps only with fuel left, a wheel touching something, and at least one wheel remaining; the
     * upward impulse is applied at the body's position.
     */
    public void jump() {
        if(!info.isOidOut() && isOnRoad() && wheels.size > 0){
            tmpVector.set(0, info.getJumpImplus());
            vehicleBody.applyLinearImpulse(tmpVector, vehicleBody.getPosition(), true);
        }
    }

	// 车轮接触感应
    Array<Body> wheels = new Array<Body>();
    /**
     * For each wheel, the hash codes of its current contacts; isOnRoad and the one-wheel timer in
     * update count the non-empty entries.
     */
    ArrayMap<Body, Array<Integer>> wheelContacts = new ArrayMap<Body, Array<Integer>>();
    @Override
    protected void initBodies() {
        super.initBodies();
        {
            bodies.begin();
            Iterator<Body> bodyIterator = bodies.iterator();
            while (bodyIterator.hasNext()) {
                Body body = bodyIterator.next();
                body.setLinearDamping(0.1F);
                BodyListeners.set(body, contactListener);
                CustomProperties property = customProperties.get(body);
                String name = (String) property.get("Name");
                body.setUserData(this);
                // joinPoint bodies get low gravity and skip all the wheel and role checks below.
                if (name.contains("joinPoint")) {
                    String[] stringSplit = name.split("_");
                    int key = Integer.parseInt(stringSplit[stringSplit.length - 1]);
                    jointBody.put(key, body);
                    body.setGravityScale(0.1f);
                    continue;
                }
                // Any name containing wheel counts for contact tracking and damping, but only
                // exactly wheel_back gets friction 3 and is driven.
                if (name.contains("wheel")) {
                    body.setLinearDamping(0.5F);
                    wheels.add(body);
                }
                if (name.equals("wheel_back")) {
                    body.getFixtureList().get(0).setFriction(3F);
                    drivingWheels.add(body);
                } else if (name.equals("vehicle_body")) {
                    vehicleBody = body;
                } else if (name.contains("driverPosition")) {
                    remove(body);
                } else if (name.equals("platform")) {
                    remove(body);
                }
            }
            bodies.end();
        }

        // Relies on a body named vehicle_body having been found in the loop.
        vehicleBody.setAngularDamping(1F);

        initFeatures();

        // 为了计算接触了几个车轮
        for(int i = 0; i < wheels.size; ++i)
            wheelContacts.put(wheels.get(i), new Array<Integer>());
    }

    /**
     * beginContact adds the contact's hash to the wheel's list and endContact removes it.
     * postSolve checks each joint on the touched body with checkJoint and breaks those that fail.
     */
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, Fixture a, Fixture b, boolean contactA) {
            super.beginContact(contact, a, b, contactA);
            Vehicle.this.contact = contact;
            // contactA tells which fixture belongs to this vehicle's body.
            Body body = contactA ? a.getBody() : b.getBody();
            if (body != null && wheels.contains(body, false))
                wheelContacts.get(body).add(contact.hashCode());
        }

        @Override
        public void postSolve(Contact contact, Fixture a, Fixture b, ContactImpulse impulse, boolean contactA) {
            super.postSolve(contact, a, b, impulse, contactA);
            Body body = contactA ? a.getBody() : b.getBody();
            if(body != null){
                Array<JointEdge> joints = body.getJointList();
                for(int i = 0; i < joints.size; ++i){
                    if(checkJoint(joints.get(i).joint, body))
                        breakJoint(joints.get(i).joint);
                }
            }
        }

        @Override
        public void endContact(Contact contact, Fixture a, Fixture b, boolean contactA) {
            super.endContact(contact, a, b, contactA);
            Body body = contactA ? a.getBody() : b.getBody();
            if (wheels.contains(body, false))
                wheelContacts.get(body).removeValue(contact.hashCode(), false);
        }
    };

	/**
	 * Does nothing when already accelerating or out of fuel; otherwise it releases the hand brake
	 * and starts the looping engine sound.
	 */
	public void accelerate() {
	    if(driveState == 1 || info.isOidOut())
	        return;
		handBreak(false);
        driveState = 1;
        handle.playSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

	boolean handBreak;
    /**
     * Toggles fixed rotation on the driving wheels; the early return skips calls that would not
     * change the state.
     */
    private void handBreak(boolean is) {
	    if(handBreak == is)
	        return;
        handBreak = is;
        for(int i = 0; i < drivingWheels.size; ++i){
            drivingWheels.get(i).setFixedRotation(is);
        }
    }

    /**
     * Sets driveState to -1, which getDriveForce turns into a reverse force; it is ignored when
     * out of fuel or already braking.
     */
    public void brake() {
	    if(info.isOidOut() || driveState == -1)
	        return;
        handBreak(false);
        driveState = -1;
        handle.playSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

	/**
	 * Always stops the sound and zeros the force; the hand brake stays released.
	 */
	public void coast() {
        driveState = 0;
        forceOnWheel = 0;
        handle.stopSoundLoop(Constant.VEHICLE_NAME[VehicleConfig.CARID]);
	}

    /**
     * -1 for left, 1 for right and 0 for none; update passes it to getRevolveForce each step.
     */
    private byte revolveState = 0;
	public void leftRound() {
        if(revolveState == -1 || info.isOidOut())
            return;
	    revolveState = -1;
	}
	public void rightRound() {
        if(info.isOidOut() || revolveState == 1)
            return;
	    revolveState = 1;
    }
	public void resetRound() {
	    revolveState = 0;
    }

	/**
	 * 1 for accelerate, -1 for brake and 0 for coast.
	 */
	protected byte driveState = 0;
	Array<Body> drivingWheels = new Array<Body>();

    private float wheelNumPercent = 1;

    float forcePercent = 1;
    /**
     * forcePercent scales the drive impulse: time 2.5 gives 1.0, and time 5 gives 2.0.
     */
    public void autoMove(float time) {
	    forcePercent = time * 0.4F;
	    accelerate();
    }

    /**
     * Reloads the current pose at the checkpoint with the checkpoint's oil; before start, setOil
     * refills to full instead.
     */
    public void reset(){
        Point checkPoint = handle.getCheckPoint();
        loadPosition.set(checkPoint.x, checkPoint.y);
        info.setOil(handle.getCheckPointUtil().getOil());
        loadPose();
    }

    /**
     * Impulse = -force × forcePercent × step time per driving wheel, skipping wheels spinning
     * faster than 40 either way. For example, force 100 with forcePercent 1 and a step time of
     * 0.02 gives an impulse of -2.
     */
    private void dealDriveforce(){
        forceOnWheel = info.getDriveForce(driveState) * wheelNumPercent;
        for(int i = 0; i < drivingWheels.size; ++i ){
            Body wheelBody = drivingWheels.get(i);
            if(wheelBody.getAngularVelocity() > 40 || wheelBody.getAngularVelocity() < -40)
                continue;
            drivingWheels.get(i).applyAngularImpulse(- forceOnWheel * forcePercent * WorldConfig.WORLD_STEPTIME, true);
        }
    }

    private float oneWheelTime;
    @Override
	public void update(float delta) {
        if(!start)
            poseTime += delta;
        dealDriveforce();
        vehicleBody.applyAngularImpulse(info.getRevolveForce(revolveState), true);
        if(forceAccelerate){
            forceAccelerate();
        }
        if(handle.getState() == GameHandle.GameState.gaming){
            int num = 0;
            for(Array<Integer> contacts : wheelContacts.values()){
                if(contacts.size > 0)
                    ++num;
            }
            if(num == 1)
                oneWheelTime += delta;
        }
        info.update(vehicleBody);
		role.update(delta);
	}

	private boolean forceAccelerate = false;
	private Vector2 loadPosition = new Vector2();
	private float acceleAngle = 0;
	/**
	 * Pushes the body along acceleAngle in radians with a force of 20 × mass; angle 0 pushes along
	 * +x.
	 */
	private void forceAccelerate(){
	    tmpVector.set((float)Math.cos(acceleAngle), (float)Math.sin(acceleAngle));
	    tmpVector.scl(info.getMass());
	    tmpVector.scl(20);
	    vehicleBody.applyForceToCenter(tmpVector, true);
    }
    public void setForceAccelerate(boolean accelerate, float angle){
	    this.forceAccelerate = accelerate;
	    this.acceleAngle = angle;
    }

	@Override
	public void breakJoint(Joint jt) {
		dealBreakJoint(jt);
		super.breakJoint(jt);
	}

	/**
	 * Breaking a wheel joint drops that wheel from all tracking lists and ends the game with
	 * carBroken once no driving wheels remain. Any other joint ends it only if its Name contains
	 * majorJoint.
	 */
	private void dealBreakJoint(Joint jt){
		Body body1 = jt.getBodyA();
		Body body2 = jt.getBodyB();
		if(jt instanceof WheelJoint){
			// 删除车轮
			if(wheels.contains(body1, false)){
				wheels.removeValue(body1, false);
				drivingWheels.removeValue(body1, false);
				wheelContacts.removeKey(body1);
			}else if(wheels.contains(body2, false)){
				wheels.removeValue(body2, false);
				drivingWheels.removeValue(body2, false);
				wheelContacts.removeKey(body2);
			}
			if(drivingWheels.size == 0)
				end(GameHandle.EndState.carBroken);
		}else {
			CustomProperties property = customProperties.get(jt);
			if(property != null){
				String name = (String) property.get("Name");
				if(name != null && name.contains("majorJoint")){
					end(GameHandle.EndState.carBroken);
				}
			}
		}
	}

	public void end(GameHandle.EndState state) {
		handle.end(state);
	}

	/**
	 * Sums every body's mass; VehicleInfo derives its forces from this total.
	 */
	private void calculateMass(){
	    float mass = 0;
	    for(Body body : bodies)
	        mass += body.getMass();
	    info.setMass(mass);
	}

	@Override
	protected void remove(Body body) {
		super.remove(body);
		drivingWheels.removeValue(body, true);
	}

    @Override
    public void clear() {
        super.clear();
        role.clear();
        drivingWheels.clear();
        wheels.clear();
        wheelContacts.clear();
    }

    public Role getRole(){
	    return role;
    }

    public float getOneWheelTime() {
        return oneWheelTime;
    }
}
