/*
 * Box2D pose sandbox. create() loads test4.json into a world and indexes its bodies and joints by
 * their RUBE custom "Name" property. render() draws the debug view, steps the world and prints the
 * gap between joint0's two anchors, which shows how far that joint has pulled apart. transForm
 * rotates a body around a center, then walks the joint graph and rotates every body reachable from
 * it, using the shared set to visit each body once.
 */
package com.jalnolia.stickman.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.misalix.rube.Box2dLoader;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;

import java.util.HashSet;

public class TransformTest extends Game {
    Box2dLoader loader;
    WorldData relo;
    OrthographicCamera camera;
    Box2DDebugRenderer renderer;
    World world;
    final int worldScale = 80;
    /**
     * Reused buffer that world.getBodies fills.
     */
    Array<Body> array = new Array<>();
    ArrayMap<String, Body> bodies = new ArrayMap<>();
    ArrayMap<String, Joint> joints = new ArrayMap<>();
    
    /**
     * Scratch vector shared by transForm and render.
     */
    Vector2 tmpVector = new Vector2();
    
    /**
     * Bodies already moved by transForm. Entries stay between calls.
     */
    HashSet<Body> set = new HashSet<>();

    @Override
    public void create() {
        this.world = new World(new Vector2(0.0f, -10.0f), true);
        this.relo = JsonLoader.load("test4.json");
        this.loader = new Box2dLoader();
        this.loader.load(this.world, this.relo, new Vector2(0.0f, 0.0f));
        this.renderer = new Box2DDebugRenderer();
        this.camera = new OrthographicCamera(10.0f, 6.0f);
       
        this.world.getBodies(this.array);
        for (final Body body : this.array) {
            // A body whose Name matches an earlier one replaces it in the map.
            final String name = (String) this.loader.getCustomProperties().get(body).get("Name");
            this.bodies.put(name, body);
        }

        for (final Joint joint : this.loader.getJoints()) {
            final String name = (String) this.loader.getCustomProperties().get(joint).get("Name");
            this.joints.put(name, joint);
        }
        
        
    }
    
    
    /**
     * Rotates body about center by angle degrees and recurses into each jointed neighbour except
     * through skip. Bodies in set are skipped, which also ends loops through joint cycles.
     */
    public void transForm(Body body, Vector2 center, float angle, Joint skip) {
    	if (set.contains(body)) {
    		return ;
    	}
    	
    	set.add(body);
    	
    	tmpVector.set(body.getPosition());
    	tmpVector.sub(center);
    	// Vector2.rotate takes degrees. Example: body at (2,0), center (1,0), 90° gives offset
    	// (1,0), then (0,1), then position (1,1), and the body angle rises by π/2 radians.
    	tmpVector.rotate(angle);
    	
    	tmpVector.add(center);
    	body.setTransform(tmpVector, body.getAngle() + angle * MathUtils.degreesToRadians);
    	
    	Array<JointEdge> edges = body.getJointList();
    	
    	if (edges.size == 0) {
    		return ;
    	}
    	
    	for (JointEdge e : edges) {
    		// The skip joint is not followed, so bodies reachable only through it stay where they
    		// are.
    		if (e.joint == skip) {
    			continue;
    		}
    		Body b1 = e.joint.getBodyA();
    		Body b2 = e.joint.getBodyB();
    		// Picks whichever end of the joint is not the current body.
    		if (b1 == body) {
    			b1 = b2;
    		}
    		transForm(b1, center, angle, skip);
    	}
    	
    }
    
    private void loadPose() {
    }

    @Override
    public void render() {
        super.render();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        this.camera.update();
        this.renderer.render(this.world, this.camera.combined);
        // Fixed 1/60 s step with 10 velocity and 10 position iterations.
        this.world.step(0.016666668f, 10, 10);
        
        // Both anchors are in world coordinates, so their distance is near 0 while joint0 holds.
        tmpVector.set(this.joints.get("joint0").getAnchorA());
        tmpVector.sub(this.joints.get("joint0").getAnchorB());
        System.out.println(tmpVector.len());
    }

    @Override
    public void dispose() {
        super.dispose();
        this.renderer.dispose();
        this.world.dispose();
    }
}
