/*
 * Level variant of the game: it loads the map for the current level, falling back to
 * lower-numbered maps when one is missing, sets break ratios of 6 on both vehicle and role, and
 * passes rotation controls straight to the vehicle.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.objects.Scene;

public class GameHandleAnni extends GameHandle {

    public GameHandleAnni(StickManGame game) {
        super(game);
    }

    @Override
    public void loadGame() {
        super.loadGame();
        vehicle.getRole().setBreakRaio(6);
        vehicle.setBreakRaio(6);
    }

    /**
     * Tries the map one above levelId and steps down until a file exists; for example, level 2
     * tries Map3.json, then Map2.json and so on.
     */
    @Override
    protected void loadScene() {
        int mapId = Config.levelId + 1;
        FileHandle handle = Gdx.files.internal("data/map/Map" + mapId + ".json");
        while (!handle.exists() && mapId >= 0) {
            if (mapId >= 0) mapId--;
            handle = Gdx.files.internal("data/map/Map" + mapId + ".json");
        }
        scene = new Scene(GameHandleAnni.this);
        WorldData data = JsonLoader.load("data/map/Map" + mapId + ".json");
        scene.load(data, new Vector2(0.0f, 0.0f), 0.0f);
    }

    public void leftRound() {
        vehicle.leftRound();
    }

    public void rightRound() {
        vehicle.rightRound();
    }

    public void resetRound() {
        vehicle.resetRound();
    }
}
