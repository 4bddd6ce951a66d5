/*
 * Holds a rock kinematic in place until a target passes near it, then lets it fall as a dynamic
 * body. While inactive, update queries a box around the rock. The first fixture belonging to an
 * enemy, the vehicle or its role sets active, ends the query, and queues the switch to a dynamic
 * body.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.jalnolia.stickman.GameHandle;

public class RollingRock extends BaseProp {

    boolean active = false;
    QueryCallback callback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            Body body = fixture.getBody();
            if(handle.getEnemyHandle().contains(body)!=null
                || handle.vehicle.contains(body)
                || handle.vehicle.getRole().contains(body)){
                active = true;
                // The type change runs later on a posted runnable, not inside the query callback.
                handle.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bodies.get(0).setType(BodyDef.BodyType.DynamicBody);
                    }
                });
            }
            // Returning false stops the query once a target is found; other fixtures let it go on.
            return !active;
        }
    };

    public RollingRock(GameHandle handle,Body body,String name) {
        super(handle,body,name);
        bodies.get(0).setType(BodyDef.BodyType.KinematicBody);
    }

    /**
     * Takes no delta; once active is set, the world is no longer queried.
     */
    public void update() {
        if(!active){
            // The box is 10 units wide, from 50 below the rock to 10 above it.
            handle.getWorld().QueryAABB(callback,position.x-5,position.y-50,position.x+5,position.y+10);
        }
    }

}
