/*
 * Box2D sandbox app. create() builds a world with gravity -10 and loads two RUBE JSON scenes into
 * it: a car placed 3 units up and a map at the origin. It also sets up a 13.33 × 8 world-unit
 * camera, a sprite batch and the image atlas, and loads that same atlas through the Asset manager.
 * render() clears the screen, updates the camera and opens and closes the batch with nothing drawn
 * between. dispose() releases the atlas, batch, debug renderer and world.
 */
package com.jalnolia.stickman.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.ArrayMap;
import com.misalix.rube.Box2dLoader;
import com.misalix.rube.Drawer;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Asset;

public class Test extends Game {
    Box2dLoader loader;
    WorldData relo;
    WorldData map;
    ArrayMap<String, TextureRegion> regions;
    OrthographicCamera camera;
    Drawer drawer;
    World world;
    Box2DDebugRenderer renderer;
    /**
     * Not used; the camera below works in world units.
     */
    final int worldScale = 60;
    SpriteBatch batch;
    GameHandle handle;
    TextureAtlas atlas;

    public SpriteBatch getBatch() {
        return this.batch;
    }

    @Override
    public void create() {
        this.world = new World(new Vector2(0.0f, -10.0f), true);
        
        this.relo = JsonLoader.load("relo_car_0.json");
        this.loader = new Box2dLoader();
        // The car is offset 3 units upward, so it starts above the map loaded at the origin.
        this.loader.load(this.world, this.relo, new Vector2(0.0f, 3.0f));
        this.renderer = new Box2DDebugRenderer();
        // Camera size is in world units (meters), a 5:3 view.
        this.camera = new OrthographicCamera(13.333333f, 8.0f);
        
        this.map = JsonLoader.load("test.json");
        this.loader.load(this.world, this.map, new Vector2(0.0f, 0.0f));
        
        this.batch = new SpriteBatch();
        this.drawer = new Drawer();
        this.regions = new ArrayMap<>();
        this.atlas = new TextureAtlas(Gdx.files.internal("image/pic.atlas"));

        Asset.instance.getManager().load("image/pic.atlas",TextureAtlas.class);
        // finishLoading blocks until the queued atlas is loaded, so the manager can serve it right
        // after create().
        Asset.instance.getManager().finishLoading();
        
    }
    @Override
    public void render() {
        super.render();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        this.camera.update();
        // The batch uses the camera's combined matrix, so any drawing would be in world units.
        this.batch.setProjectionMatrix(this.camera.combined);
        this.batch.begin();
        this.batch.end();
        
    }

    @Override
    public void dispose() {
        super.dispose();
        this.atlas.dispose();
        this.batch.dispose();
        this.renderer.dispose();
        // The world is disposed last, after the renderer that draws it.
        this.world.dispose();
    }
}
