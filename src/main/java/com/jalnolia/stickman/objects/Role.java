/*
 * Builds and runs a jointed stick figure that rides a vehicle. load() creates its bodies, images
 * and properties from RUBE world data, rotates limbs into a named pose and shifts the figure so
 * its left hand sits at the start point, and joinVehicle() then pins chosen parts to the vehicle
 * with revolute joints. Each update copies the chest body's position and ends the game if the
 * figure drifts more than one unit further from the vehicle than it was at start(). When enabled,
 * it also moves and zooms the camera and toggles air-time scoring. A contact listener counts
 * repeated impacts on each joint and, past a threshold, either kills the role or breaks a joint to
 * the vehicle.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.misalix.rube.CustomProperties;
import com.misalix.rube.ImageData;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.PoseLoader;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.HashSet;

public class Role extends GameObject {
    /**
     * Start point that adjustPosition() moves the left hand onto; set in load().
     */
    float startX,startY;
    /**
     * Chest-to-vehicle distance recorded at start(); update() compares against it.
     */
    float distanceFromCar = 0;
    boolean updateCamera = false;
    /**
     * The body whose name contains "chest"; its position is the role's position and the place of
     * the disappear effect.
     */
    Body bodyCamera;
    /**
     * Set once by roleDie() and reset only in load(); while true, impacts are ignored and death is
     * not repeated.
     */
    private boolean die = false;
    /**
     * Hit counters per joint; an entry is removed when its joint is handled or broken, and the map
     * is cleared on load().
     */
    ArrayMap<Joint, RoleDamageMask> jointMask = new ArrayMap<Joint, RoleDamageMask>();
    Vector2 position= new Vector2();
    String poseName;
    /**
     * Height of the chest above the terrain at start(), the baseline for the zoom and air-time
     * checks.
     */
    private float heightOffScene;
    /**
     * Attached to every role body in initBodies(). After each solved contact it keeps a hit count
     * for each joint of the hit body that checkJoint() accepts, within a 3000 ms window that opens
     * at the first hit. Example: the first hit creates count 1, five more within the window raise
     * it to 6, and the seventh finds 6 > 5, drops the entry and passes the joint to dealJoint(). A
     * hit after the window resets the count to 1 and opens a new window.
     */
    BodyContactAdapter contactListener = new BodyContactAdapter(){
        @Override
        public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean firstIsA) {
            super.postSolve(contact, fixtureA, fixtureB, impulse, firstIsA);
            // Once dead, further contacts must not break joints or call roleDie() again.
            if (die)
                return;
            Body body;
            if(firstIsA)
                body = fixtureA.getBody();
            else
                body = fixtureB.getBody();
            if(body != null){
                Array<JointEdge> jointList = body.getJointList();
                for(int i = 0; i < jointList.size; i++){
                    Joint joint = jointList.get(i).joint;
                    if(checkJoint(joint, body)){
                        RoleDamageMask mask = jointMask.get(joint);
                        if(mask != null){
                            long time = System.currentTimeMillis();
                            // damageTime is only rewritten here, so the window is measured from
                            // the first hit, not the latest.
                            if(time - mask.damageTime > 3000){
                                mask.damageTime = time;
                                mask.mask = 1;
                            }else {
                                if (mask.mask > 5) {
                                    jointMask.removeKey(joint);
                                    dealJoint(jointList.get(i).joint);
                                } else {
                                    mask.mask++;
                                }
                            }
                        }else{
                            RoleDamageMask roleDamageMask = new RoleDamageMask();
                            roleDamageMask.damageTime = System.currentTimeMillis();
                            roleDamageMask.mask = 1;
                            jointMask.put(joint, roleDamageMask);
                        }
                    }
                }
            }
        }
    };
    PoseLoader.PoseTransform pose;
    /**
     * Zoom step sizes; updateCamera() resets them to these values on each call.
     */
    float cameraZoomVelocityBig = 0.02f;
    float cameraZoomVelocitySmall = 0.005f;
    Vector2 tmpVector = new Vector2();
    OrthographicCamera camera;


    /**
     * Picks the base zoom for the selected vehicle, stores it in the shared
     * WorldConfig.CAMERA_ZOOM that updateCamera() zooms around, and applies it to the camera at
     * once.
     */
    public Role(World world,GameHandle gameHandle) {
        super(gameHandle);
        this.world = world;
        camera = gameHandle.getCamera();
        WorldConfig.CAMERA_ZOOM = Constant.CameraZoom[VehicleConfig.CARID];
        CameraUtil.transformCamera(camera, WorldConfig.CAMERA_ZOOM, 0);
        breakRaio = 10;
    }

    private void initFeatures(Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            Filter filter = fixture.getFilterData();
            // The AND with 65535 gives the unsigned value of the short before 512 is subtracted;
            // when bit 512 is set this clears it, so the fixture stops colliding with category
            // 512.
            filter.maskBits = (short) ((fixture.getFilterData().maskBits & 65535) - 512);
            fixture.setFilterData(filter);
        }
    }

    @Override
    protected void initBodies() {
        super.initBodies();
        for (Body body : bodies) {
            // Every role body gets the damage listener and the role as user data; dealJoint() uses
            // this user data to tell role bodies from vehicle bodies.
            BodyListeners.set(body, contactListener);
            body.setUserData(this);
            initFeatures(body);
            // Each body needs a Name property; the chest body is kept for tracking and skips the
            // bike-specific limit.
            String name = (String) customProperties.get(body).get("Name");
            if (name.contains("chest")) {
                bodyCamera = body;
                continue;
            }
            // On the bike, the legDown joint is limited. The loop falls back to the last joint in
            // the list if none is named legDown. The limits are given in degrees and turned into
            // the radians Box2D reads.
            if (Constant.VEHICLE_NAME[VehicleConfig.CARID].equals("bike") && name.contains("legDown")) {
                Joint joint = null;
                for (int i = 0; i < body.getJointList().size; i++) {
                    joint = body.getJointList().get(i).joint;
                    String jointName = (String) customProperties.get(joint).get("Name");
                    if (jointName != null && jointName.contains("legDown"))
                        break;
                }
                if (joint != null) {
                    ((RevoluteJoint) joint).setLimits(-150 * MathUtils.degreesToRadians, -10 * MathUtils.degreesToRadians);
                }
            }
        }
    }

    @Override
    public void breakJoint(Joint joint) {
        super.breakJoint(joint);
        jointMask.removeKey(joint);
    }

    /**
     * A neck, waist or chest joint kills the role; any other joint breaks only when one of its
     * bodies has a Vehicle as user data, so joints between two role bodies, whose user data is the
     * Role, stay intact. Any exception is discarded.
     */
    private void dealJoint(Joint joint) {
        try {
            String jointName = null;
            if(customProperties.get(joint) != null)
                jointName = (String) customProperties.get(joint).get("Name");
            if(jointName != null && (jointName.contains("neck") || jointName.contains("waist") || jointName.contains("chest"))) {
                roleDie();
            }else {
                Object userDataA = joint.getBodyA().getUserData();
                Object userDataB = joint.getBodyB().getUserData();
                if(userDataA != null) {
                    if (userDataA instanceof Vehicle)
                        breakJoint(joint);
                }
                if(userDataB != null) {
                    if (userDataB instanceof Vehicle)
                        breakJoint(joint);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        updatePosition();
        float distance = checkDistanceFromCar();
        // Example: if the chest was 2 units from the vehicle at start(), the role dies once it is
        // more than 3 units away while the game state is gaming.
        if(handle.getState() == GameHandle.GameState.gaming && distance - distanceFromCar > 1)
            roleDie();
        if (updateCamera) {
            updateCamera();
        }
    }

    private void updateCamera() {
        cameraZoomVelocityBig = 0.02f;
        cameraZoomVelocitySmall = 0.005f;
        // This guard lets loadPose() call the method when tracking is off.
        if (!updateCamera)
            return;
        tmpVector.set(position);
        // The camera centres on the chest plus a per-vehicle horizontal offset and a shared
        // vertical offset.
        CameraUtil.transformCamera(camera, tmpVector.x + Constant.CAMERAOFFSETX[VehicleConfig.CARID], tmpVector.y + Constant.CAMERAOFFSETY, 0);
        float sceneHeight = handle.getSceneHeight(position.x);
        // The extra zoom is the height over the terrain beyond the start() height, scaled by 0.15.
        // Example: 4 units higher gives 0.6, so the target is CAMERA_ZOOM + 0.6; at zero or less
        // the zoom is left as it is.
        float offsetValue = (position.y - sceneHeight - heightOffScene) * 0.15f;
        if (offsetValue > 0) {
            float velocity;
            // A gap between target and zoom above 0.3 or below -0.2 uses the 0.02 step, otherwise
            // 0.005; the zoom stops within one step of the target so it does not overshoot back
            // and forth.
            if (WorldConfig.CAMERA_ZOOM + offsetValue - camera.zoom > cameraZoomVelocityBig * 15 || WorldConfig.CAMERA_ZOOM +
                    offsetValue - camera.zoom < cameraZoomVelocityBig * -10)
                velocity = cameraZoomVelocityBig;
            else
                velocity = cameraZoomVelocitySmall;
            if (camera.zoom > WorldConfig.CAMERA_ZOOM + offsetValue + velocity)
                CameraUtil.transformCamera(camera, camera.zoom - velocity, 0);
            else if (camera.zoom + velocity < WorldConfig.CAMERA_ZOOM + offsetValue)
                CameraUtil.transformCamera(camera, camera.zoom + velocity, 0);
        }
        // Air time runs while the chest is more than 0.5 above its start height over the terrain
        // and the vehicle is off the road, and ends on any other gaming frame.
        if (handle.getState() == GameHandle.GameState.gaming)
            if (position.y - sceneHeight - heightOffScene > 0.5f && !handle.vehicle.isOnRoad())
                Score.airStart();
            else
                Score.airEnd();
    }

    @Override
    protected void loadImages() {
        // One ImageUtils per RUBE image, tied to the body at its body index or to no body when the
        // index is -1, so bodies must already be loaded.
        for (int i = 0; i < data.getImageList().size; i++) {
            ImageData imageData = data.getImageList().get(i);
            ImageUtils image;
            if(imageData.getBodyIndex() != -1)
                image = new ImageUtils(bodies.get(imageData.getBodyIndex()), imageData);
            else
                image = new ImageUtils(null, imageData);
            images.add(image);
            String name = imageData.getName();
            // Example: handL_1 becomes handL_0 for vehicle 0 or 4 and handL_1 for any other id;
            // when the atlas has no such region the image keeps its own.
            if (name.contains("hand") && (name.endsWith("_0") || name.endsWith("_1"))) {
                name = name.substring(0, name.length() - 2);
                TextureAtlas.AtlasRegion region;
                if(VehicleConfig.CARID == 0 || VehicleConfig.CARID == 4){
                    region = Asset.instance.vehicle.findRegion(name + "_0");
                }else{
                    region = Asset.instance.vehicle.findRegion(name + "_1");
                }
                if (region != null)
                    image.setRegion(region);
            }
        }
    }

    private void updatePosition(){
        // Copies into the field that getPosition() returns, so callers holding it see the new
        // position.
        position.set(bodyCamera.getPosition());
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Null data leaves the previous figure. The order matters: old state is cleared, the loader
     * builds bodies turned by the pose rotation, images need those bodies, initBodies() needs
     * their custom properties, and loadPose() needs the named joints before placing the figure at
     * start.
     */
    public void load(WorldData worldData, Vector2 start, String name) {
        if(worldData == null)
            return;
        clear();
        jointMask.clear();
        data = worldData;
        poseName = name;
        // Poses are looked up first by Config.reloId, then by pose name.
        pose = PoseLoader.poses.get(Config.reloId).get(name);
        startX = start.x;
        startY = start.y;
        loader.load(world, data, start, pose.rotation);
        bodies.addAll(loader.getBodies());
        customProperties.putAll(loader.getCustomProperties());
        loadImages();
        initBodies();
        loadPose();//根据姿势调整位置
        // Re-enables impact handling and death for the new figure.
        die = false;
    }

    /**
     * Pins each component whose pose bodyFix entry is true to the vehicle; needs load() to have
     * set the pose and named bodies.
     */
    public void joinVehicle(Body rearWheel, Body frontWheel, Body main){
        for (int i = 0; i <Constant.PERSON_COMPONENT.length; i++) {
            String name = Constant.PERSON_COMPONENT[i];
            if(pose.bodyFix.get(name))
                createCarBodyJoint(rearWheel, frontWheel, main, getBody(name), name );
        }
    }

    private void createCarBodyJoint(Body rearWheel, Body frontWheel, Body main, Body body, String name) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.collideConnected = false;
        // footR goes to the rear wheel and footL to the front wheel when those are given; any
        // other part, or a foot without its wheel, goes to the main body.
        if( name.equals("footR") && rearWheel != null)
            def.bodyA = rearWheel;
        else if( name.equals("footL") && frontWheel != null)
            def.bodyA = frontWheel;
        else
            def.bodyA = main;
        def.bodyB = body;
        def.localAnchorB.set(0,0);
        tmpVector.set(def.bodyB.getPosition());
        tmpVector.sub(def.bodyA.getPosition());
        // With a front wheel given, a foot is pinned at bodyA's origin; otherwise the anchor on
        // bodyA is the offset from bodyA's position to the part's position.
        if(frontWheel != null && name.contains("foot"))
            def.localAnchorA.set(0,0);
        else
            def.localAnchorA.set(tmpVector);
        Joint joint = world.createJoint(def);
        CustomProperties properties = new CustomProperties();
        // Named LinkJoint, these joints never pass dealJoint()'s neck, waist or chest check, so
        // repeated hits on them cannot kill the role that way.
        properties.put("Name", "LinkJoint");
        customProperties.put(joint, properties);
    }

    @Override
    public void start() {
        super.start();
        distanceFromCar = checkDistanceFromCar();
        // Both baselines come from the current chest position.
        heightOffScene = position.y - handle.getSceneHeight(position.x);
    }

    private float checkDistanceFromCar() {
        tmpVector.set(position);
        tmpVector.sub(handle.vehicle.info.getPosition());
        return tmpVector.len();
    }

    private void loadPose(){
        for (int i = 0; i < Constant.PERSON_COMPONENT.length ; i++) {
            String component = Constant.PERSON_COMPONENT[i];
            // Pose angles are degrees, truncated to whole degrees by intValue(); a component at 0
            // is not rotated.
            float rotate = pose.transforms.get(component).intValue();
            if(rotate == 0)
                continue;
            // Cleared per component so each rotation moves every reachable body once.
            set.clear();
            String jointName = component + "Joint";
            Body body = getBody(component);
            Joint joint = null;
            for (int j = 0; j < body.getJointList().size; j++) {
                Joint joint1 = body.getJointList().get(j).joint;
                // The pivot is the joint named after the component plus "Joint", so legDown looks
                // for legDownJoint.
                if(getProperties(joint1).get("Name").equals(jointName))
                    joint = joint1;
            }
            if (joint == null || body == null) {
                System.out.println(component + "   " + jointName);
                continue;
            }
            // The component and everything reachable without crossing the pivot rotate about the
            // pivot's anchor on body B.
            transForm(body, joint.getAnchorB(), rotate, joint);
        }
        // Translation comes after all rotations so the left hand lands exactly on the start point.
        adjustPosition();
        updateCamera();
    }

    private void adjustPosition() {
        // Example: hand at (12, 5) and start (10, 3) give an offset of (2, 2), so each body moves
        // by (-2, -2) with its angle unchanged.
        Vector2 vector = new Vector2();
        Body leftHand = getBody("handL");
        tmpVector.set(leftHand.getPosition());
        tmpVector.sub(startX, startY);
        for(Body body : bodies){
            vector.set(body.getPosition());
            vector.sub(tmpVector);
            body.setTransform(vector, body.getAngle());
        }
        updatePosition();
    }

    HashSet<Body> set = new HashSet<Body>();
    /**
     * Moves body around anchor by angle degrees (Vector2.rotate takes degrees, the body angle
     * radians), then recurses into each joined body except across the pivot joint; the set stops
     * cycles from moving a body twice.
     */
    public void transForm(Body body, Vector2 anchor, float angle, Joint joint) {
        if(set.contains(body))
            return;
        set.add(body);
        tmpVector.set(body.getPosition());
        tmpVector.sub(anchor);
        tmpVector.rotate(angle);
        tmpVector.add(anchor);
        body.setTransform(tmpVector, body.getAngle() + angle * MathUtils.degreesToRadians);
        Array<JointEdge> edges = body.getJointList();
        if(edges.size == 0)
            return;
        for (JointEdge edge : edges) {
            if(edge.joint == joint)
                continue;
            Body bodyA = edge.joint.getBodyA();
            Body bodyB = edge.joint.getBodyB();
            // Picks the joint's other body, whichever side this one is on.
            if(bodyA == body)
                bodyA = bodyB;
            transForm(bodyA, anchor, angle, joint);
        }
    }

    /**
     * Only the role's own bodies count, and hits on limbs named legDown, arm, hand or foot never
     * kill.
     */
    public void roleDie(Body body){
        if(!bodies.contains(body, false))
            return;
        String name = (String) customProperties.get(body).get("Name");
        if(name.contains("legDown") || name.contains("arm") || name.contains("hand") || name.contains("foot"))
            return;
        roleDie();
    }

    private void roleDie() {
        if (die)
            return;
        die = true;
        handle.addDisPearEffect(bodyCamera, 0);
        // clear() is posted through the handle and then to the libGDX application queue, so it
        // runs later on the render thread rather than inside the caller, which may be the contact
        // listener.
        handle.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        clear();
                    }
                });
            }
        });
        // The game ends with reloDie at once, before the figure is cleared.
        handle.end(GameHandle.EndState.reloDie);
    }

    public void setUpdateCamera(boolean updateCamera){
        this.updateCamera = updateCamera;
    }

    /**
     * Hit record for one joint: mask counts hits in the current window, damageTime is the window
     * start in milliseconds.
     */
    class RoleDamageMask{
        int mask;
        long damageTime;

    }
}
