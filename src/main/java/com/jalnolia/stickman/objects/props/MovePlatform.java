/*
 * Moves a platform body back and forth and carries the dynamic bodies resting on it. When the
 * scene gives the body a "distance" property, update reverses the platform's velocity every
 * distance/speed seconds. Each reversal queries a thin box over the platform and flips the
 * platform's share of velocity on every dynamic body found there, and on bodies jointed to them.
 * Every second reversal places the body back at startPosition.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;

import java.util.HashSet;

public class MovePlatform extends BaseProp {

    Body moveBody;
    float moveTime = 0;
    boolean move = false;
    Vector2 lineVelocity = new Vector2();
    Vector2 startPosition = new Vector2();
    boolean up = true;
    float stateTime = 0;
    /**
     * Static, so it is shared by every platform; updateBody clears it before each query, and it
     * marks bodies already pushed during that query.
     */
    static HashSet<Body> tmpSet = new HashSet<>();
    QueryCallback callback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            Body body = fixture.getBody();
            if (body.getType() != BodyDef.BodyType.DynamicBody) {
                return true;
            }
            // Kinematic and static bodies are skipped above; returning true keeps the query going
            // over every fixture in the box.
            updateBodyVelicity(body);
            return true;
        }
    };
    float distance;

    public MovePlatform(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        lineVelocity.set(body.getLinearVelocity());

        Object distance = handle.getScene().getProperties(body).get("distance");
        if (distance != null) {
            this.distance = (float) distance;
            move = true;
            // Seconds per leg, e.g. a distance of 6 at speed 2 gives 3; a zero speed with a
            // nonzero distance makes this infinite, so the platform never turns.
            moveTime = this.distance / lineVelocity.len();
            // The velocity is only pushed when a body named "moveBody" has already been found.
            if (moveBody != null) {
                moveBody.setLinearVelocity(lineVelocity);
            }
        }
        startPosition.set(position);
        // Offset by (3, 0.2) from the construction position; the body is moved here each time up
        // turns true again, so every full cycle restarts from the same spot.
        startPosition.add(3,0.2f);

    }

    @Override
    protected void initBodies() {
        bodies.begin();
        for (Body body : bodies) {
            // The first body whose "Name" property contains "moveBody" becomes the moving body;
            // later matches are ignored.
            String name = (String) customProperties.get(body).get("Name");
            if (name.contains("moveBody")) {
                moveBody = body;
                break;
            }
        }
        bodies.end();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        position.set(moveBody.getPosition());
        stateTime += delta;
        if (move && stateTime >= moveTime) {
            stateTime = 0;
            lineVelocity.scl(-1);
            moveBody.setLinearVelocity(lineVelocity);
            // The velocity is flipped before the query, so riders get the new direction.
            updateBody();
            up = !up;
            if(up){
                moveBody.setTransform(startPosition,0);
            }
        }
    }

    private void updateBodyVelicity(Body body) {
        // Stops both duplicates within one query and cycles through joints, since add returns
        // false for a body already seen.
        if(!tmpSet.add(body)){
            return;
        }
        tmpVector.set(body.getLinearVelocity());
        tmpVector.add(lineVelocity);
        // Adding the new velocity twice cancels the old one a rider shared: a rider at (2,0) on a
        // platform that turns from (2,0) to (-2,0) ends at (2,0) + 2*(-2,0) = (-2,0).
        tmpVector.add(lineVelocity);
        body.setLinearVelocity(tmpVector);
        Array<JointEdge> jointList = body.getJointList();
        for(int i=0; i < jointList.size; i++){
            Joint joint = jointList.get(i).joint;
            updateBodyVelicity(joint.getBodyA());
            updateBodyVelicity(joint.getBodyB());
        }
    }

    private void updateBody() {
        tmpSet.clear();
        // The box is 4 units wide, centred on the platform's x, and reaches 0.2 above its y.
        handle.getWorld().QueryAABB(callback, position.x - 2, position.y, position.x + 2, position.y + 0.2f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn only while strictly between the camera's left and right edges.
        if (position.x > CameraUtil.LEFT && position.x < CameraUtil.RIGHT) {
            super.draw(batch, parentAlpha);
        }
    }
}
