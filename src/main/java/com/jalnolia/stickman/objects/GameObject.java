/*
 * Base for objects built from a loaded physics scene. load places the scene's bodies in the world
 * at a position and angle, keeps the bodies and their custom properties, and wraps each image with
 * the body it follows. It then calls the initBodies hook that subclasses override. clear hands
 * every body to the handle for removal and hides the images. load calls clear first, so reloading
 * replaces the old scene. Joint checks compare the distance between anchors against limits scaled
 * by breakRaio.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.misalix.rube.Box2dLoader;
import com.misalix.rube.CustomProperties;
import com.misalix.rube.Drawer;
import com.misalix.rube.ImageData;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.box2d.ImageUtils;

public class GameObject {
    protected WorldData data;
    protected Array<ImageUtils> images = new Array<ImageUtils>();
    protected float breakRaio = 1;
    protected Vector2 tmpVector = new Vector2();
    /**
     * Starts true, and active() acts only on a false flag, so subclasses that want deferred
     * activation must clear it themselves.
     */
    protected boolean active = true;
    protected World world;
    protected Box2dLoader loader;
    protected Drawer drawer;
    protected DelayedRemovalArray<Body> bodies;
    protected GameHandle handle;
    protected ArrayMap<Object, CustomProperties> customProperties;

    public GameObject(GameHandle handle) {
        this.handle = handle;
        this.world = handle.getWorld();
        loader = StickManGame.getBox2dLoader();
        drawer = StickManGame.getDrawer();
        bodies = new DelayedRemovalArray();
        customProperties = new ArrayMap<>();
    }

    public void clear() {
        // An empty object skips the whole body, so a second clear does nothing.
        if (bodies != null && bodies.size > 0) {
            for (Body body : bodies) {
                handle.remove(body);
            }
            bodies.clear();
            for (int i = 0; i < images.size; i++) {
                images.get(i).setVisiable(false);
            }
            images.clear();
            customProperties.clear();
        }
    }

    public void load(WorldData worldData, Vector2 position, float angle) {
        this.data = worldData;
        // A null scene stores null in data and returns before anything is cleared or loaded.
        if (data == null) return;
        clear();
        loader.load(world, data, position, angle);
        // bodies must be filled before loadImages, which looks images up by body index. initBodies
        // runs last, so overrides can see both bodies and images.
        bodies.addAll(loader.getBodies());
        customProperties.putAll(loader.getCustomProperties());
        loadImages();
        initBodies();
    }

    public String getName(Body body) {
        // Throws if the body has no custom properties or its Name is not a String.
        return (String) customProperties.get(body).get("Name");
    }

    protected void loadImages() {
        for (int i = 0; i < data.getImageList().size; i++) {
            ImageData imageData = data.getImageList().get(i);
            // A body index of -1 marks an image attached to no body.
            if (imageData.getBodyIndex() != -1) {
                images.add(new ImageUtils(bodies.get(imageData.getBodyIndex()), imageData));
            } else {
                images.add(new ImageUtils(null, imageData));
            }
        }
    }

    protected void initBodies() {
    }

    public void update(float delta) {

    }


    public boolean checkJoint(Joint joint, Body body) {
        // Returns true when the anchors have drifted far enough apart that the joint should break.
        return checkJointDistance(joint.getAnchorA(), joint.getAnchorB(), joint);
    }

    protected boolean checkJointDistance(Vector2 anchorA, Vector2 anchorB, Joint joint) {
        tmpVector.set(anchorA);
        tmpVector.sub(anchorB);
        if (joint instanceof WheelJoint) {
            // Both limits scale linearly with breakRaio, so doubling it doubles the allowed gap
            // between anchors.
            if (tmpVector.len() > breakRaio * Constant.WHEELJOINT_MAX_DIS) {
                return true;
            }
        } else {
            if (tmpVector.len() > breakRaio * Constant.JOINT_MAX_DIS) {
                return true;
            }
        }
        return false;
    }

    public void draw(Batch batch, float delta) {
        for (ImageUtils imageUtils : images) {
            imageUtils.draw(drawer, batch);
        }
    }

    protected void remove(Body body) {
        bodies.removeValue(body, false);
        handle.remove(body);
    }

    public void breakJoint(Joint joint) {
        handle.remove(joint);
    }

    public boolean contains(Body body) {
        return bodies.contains(body, false);
    }

    public CustomProperties getProperties(Object object) {
        return customProperties.get(object);
    }

    public Body getBody(String name) {
        Body b = null;
        for (Body body : bodies) {
            // The first body whose Name matches wins, and the method returns null if none does. A
            // body without properties makes this line throw.
            if (customProperties.get(body).get("Name").equals(name)) {
                b = body;
                break;
            }
        }
        return b;
    }

    public void active() {
        if (active) return;
        // Activation is skipped while the world is locked. active stays false, so a later call
        // retries.
        if (world.isLocked()) return;
        active = true;
        for (Body body : bodies) {
            body.setActive(true);
        }
    }

    public void start() {

    }

    public void setBreakRaio(float breakRaio) {
        this.breakRaio = breakRaio;
    }

    public Array<ImageUtils> getImages() {
        return images;
    }
}
