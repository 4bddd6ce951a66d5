/*
 * Whole fruit enemy that stays asleep until activated, falls once it is touched, and shatters into
 * a FruitBoom after enough impact. Bodies load from the fruit's whole-fruit json, raised by its
 * radius, and start inactive and weightless, with this object as user data and a contact listener
 * attached. Post-solve impulses turn gravity on at the first push above 0.1 and wear down
 * brokenValue. A single impulse above what remains triggers boom, which scores once and posts
 * boomRunnable. That runnable hands the first body's pose to the FruitBoom and clears the whole
 * bodies.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.box2d.ImageUtils;

public class Fruit extends GameObject {
    private int id;
    boolean contacted = false;
    boolean broken = false;
    String name;
    Vector2 position = new Vector2();
    FruitBoom boom;
    /**
     * Indexed by id in step with FRUIT. init adds radius[id] to the spawn y, so an orange (id 1)
     * placed at y 2 loads at y 2.3.
     */
    static float[] radius = new float[]{0.5f, 0.3f, 0.45f, 0.35f, 0.4f, 0.3f, 0.35f};
    private float brokenValue = 30;
    Vector2 velocity = new Vector2();
    public static int brokenNum;

    public Fruit(int id, Vector2 position, WorldData worldData, GameHandle handle) {
        super(handle);
        this.id = id;
        this.name = FRUIT[id];
        this.position.set(position);
        this.data = worldData;
        this.world = handle.getWorld();
        brokenNum=0;
        init();
    }

    /**
     * init builds the file path data/fruits/<name>_whole.json from the entry chosen by id.
     */
    static String[] FRUIT = new String[]{"melon", "orange", "hamimelon", "pitaya", "pear", "kiwifruit", "pomegranate"};

    private void init() {
        data = JsonLoader.load("data/fruits/" + name + "_whole.json");
        tmpVector.set(position);
        tmpVector.y += radius[id];
        load(data, tmpVector, 0);
    }

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean firstIsA) {
            super.postSolve(contact, fixtureA, fixtureB, impulse, firstIsA);
            Body body = null;
            // Picks fixtureA's body when firstIsA is true, otherwise fixtureB's.
            if (firstIsA) body = fixtureA.getBody();
            else body = fixtureB.getBody();
            // Only the largest normal impulse among the contact points counts.
            float maxImpulse = MathUtil.max(impulse.getNormalImpulses());
            if (!contacted && maxImpulse > 0.1f) contact();
            if (body != null) {
                // Damage accumulates. With brokenValue 30, hits of 12 and 10 leave 8, so a later
                // hit of 9 breaks the fruit even though no single hit reached 30. Hits of 0.1 or
                // less cost nothing.
                if (maxImpulse > brokenValue) {
                    boom();
                } else if (maxImpulse > 0.1f)
                    brokenValue -= maxImpulse;
            }
        }
    };

    @Override
    protected void initBodies() {
        for (Body body : bodies) {
            body.setLinearVelocity(velocity);
            // Whole bodies start inactive and weightless, so nothing moves or collides until
            // EnemyHandle activates them and a first contact restores gravity.
            if (!broken) {
                active = false;
                body.setActive(false);
                body.setGravityScale(0);
                body.setUserData(this);
                BodyListeners.set(body, contactListener);
            }
        }
        initFeatures();
    }

    //各实体间不碰撞
    private void initFeatures() {
        Filter filterData;
        for (int i = 0; i < bodies.size; i++) {
            final Body body = bodies.get(i);
            for (Fixture fixture : body.getFixtureList()) {
                filterData = fixture.getFilterData();
                if (broken) {
                    // Broken bodies keep the same category as whole ones but use the narrower mask
                    // that FruitBoom also gives its pieces.
                    filterData.categoryBits = 4;
                    filterData.maskBits = -535;
                } else {
                    filterData.categoryBits = 4;
                    filterData.maskBits = -1;
                }
                fixture.setFilterData(filterData);
            }
        }
    }

    @Override
    public void active() {
        super.active();
        // The shard object is built only on the first activation. Contacts need active bodies, so
        // boom is in place before boomRunnable can use it.
        if (boom == null)
            this.boom = new FruitBoom(id, this, handle);
    }

    @Override
    public void draw(Batch batch, float delta) {
        if (!active) return;
        if (broken) {
            boom.draw(batch, delta);
        } else
            for (ImageUtils imageUtils : images) {
                imageUtils.draw(drawer, batch);
            }
    }

    private boolean bomb;

    public void boom() {
        // bomb limits scoring to one time, even when several strong contacts arrive in the same
        // step. broken separately guards the posted runnable.
        if (bomb) return;
        bomb = true;
        // Fruits broken on the menu handle give no score and count no kill.
        if (!(handle instanceof GameHandleMenu)) {
            Score.addBrokenScore(1000);
            Setting.addKill();
        }
        brokenNum++;
        handle.postRunnable(boomRunnable);
    }

    private Runnable boomRunnable = new Runnable() {
        @Override
        public void run() {
            if (broken) return;
            broken = true;
            // The first whole body's position, velocity and angle seed the shard layout.
            boom.boom(bodies.get(0).getPosition(), bodies.get(0).getLinearVelocity(), bodies.get(0).getAngle());
            clear();
        }
    };

    private void contact() {
        // Runs once. After it, every whole body falls with normal gravity.
        contacted = true;
        for (Body body : bodies) {
            body.setGravityScale(1);
        }
    }

    Vector2 tmpVector = new Vector2();

}
