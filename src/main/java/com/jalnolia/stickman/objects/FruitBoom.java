/*
 * Shattered fruit pieces are loaded from the fruit's json at the origin and kept inactive until
 * boom. boom shows a 1000 damage score and, for each piece, moves its local offset into world
 * space around the given position and angle. Each piece also gets the whole fruit's velocity, a
 * random-sign spin, an outward push and a colored blood effect. draw renders the pieces only after
 * that. Once every piece has been seen outside the camera range, draw clears them and removes the
 * owning Fruit from EnemyHandle.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.misalix.rube.JsonLoader;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.HashSet;

public class FruitBoom extends GameObject {
    boolean broken = false;
    String name;
    private int id;
    private Fruit fruit;
    Vector2 position = new Vector2();
    public static int brokenNum;

    public FruitBoom(int id, Fruit fruit, GameHandle handle) {
        super(handle);
        this.fruit = fruit;
        this.id = id;
        this.name = FRUIT[id];
        this.position.set(position);
        this.world = handle.getWorld();
        brokenNum = 0;
        init();
    }

    static String[] FRUIT = new String[]{"melon", "orange", "hamimelon", "pitaya", "pear", "kiwifruit", "pomegranate"};
    /**
     * One tint per fruit id, in FRUIT's order, passed to the blood effect.
     */
    static Color[] colors = new Color[]{new Color(0xe92639ff),
            new Color(0xff683aff), new Color(0xfcbf7dff), new Color(0xe2e2e2ff), new Color(0xfbfaf2ff)
            , new Color(0x9be35eff), new Color(0xc72f35ff)};

    private void init() {
        data = JsonLoader.load("data/fruits/" + name + ".json");
        // Loading at the origin leaves each body's position equal to its offset from the fruit
        // centre, which boom then rotates and translates.
        load(data, new Vector2(), 0);
    }

    @Override
    protected void initBodies() {
        for (Body body : bodies) {
            body.setActive(false);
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
                filterData.categoryBits = 4;
                filterData.maskBits = -535;
                fixture.setFilterData(filterData);
            }
        }
    }

    /**
     * A set counts a piece seen off-screen in many frames only once, so its size can reach
     * images.size exactly. Pieces are never taken back out, even if they drift into view again.
     */
    HashSet<ImageUtils> removedSet = new HashSet<>();

    public void draw(Batch batch, float delta) {
        if (!broken) return;
        for (ImageUtils imageUtils : images) {
            imageUtils.draw(drawer, batch);
            if (imageUtils.getPosition().x < CameraUtil.LEFT || imageUtils.getPosition().x > CameraUtil.RIGHT)
                removedSet.add(imageUtils);
        }
        if (removedSet.size() == images.size) {
            clear();
            handle.getEnemyHandle().remove(fruit);
        }
    }

    public void boom(Vector2 position, Vector2 velocity, float angle) {
        if (broken) return;
        handle.addDamageScore(position.x, position.y, 1000);
        brokenNum++;
        broken = true;
        for (Body body : bodies) {
            body.setActive(true);
            Vector2 v = body.getPosition();
            // An offset of (1, 0) with angle π/2 becomes (0, 1) and is then shifted by the fruit
            // position.
            v.rotateRad(angle);
            v.add(position);
            body.setTransform(v, angle);
            body.setLinearVelocity(velocity);
            tmpVector.set(v);
            // The push points outward along the offset and is scaled by 1000 and by the square
            // root of mass. A piece 0.2 from the centre with mass 4 gets a force of 0.2·1000·2 =
            // 400.
            tmpVector.sub(position.x, position.y);
            tmpVector.scl(1000);
            float m = (float) (Math.sqrt(body.getMass()));
            tmpVector.scl(m);
            // Squaring the root gives back the mass, so the spin impulse is mass/30 in a random
            // direction.
            float force = m * m;
            if (MyRandom.getInstance().nextBoolean()) {
                body.applyAngularImpulse(force / 30, true);
            } else {
                body.applyAngularImpulse(-force / 30, true);
            }
            body.applyForceToCenter(tmpVector, true);
            handle.addBloodEffect(body, (body.getAngle()) * 180 / 3.14f, colors[id]);
        }
    }
}
