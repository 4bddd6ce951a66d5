/*
 * Silent menu background run on map_menu with vehicle 5; it ends itself once the camera nears
 * endPosition and hands the end to MenuScreen without revive, scoring or failure counting.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.math.Vector2;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.screen.MenuScreen;

public class GameHandleMenu extends GameHandle {

    public GameHandleMenu(StickManGame game) {
        super(game);
        this.playSound = false;
    }

    /**
     * The globals are set before super.loadGame, so the factory builds vehicle 5 and the 0.5
     * camera offset replaces the zero the constructor set.
     */
    @Override
    public void loadGame() {
        Constant.CAMERAOFFSETY = 0.5f;
        VehicleConfig.CARID = 5;
        Config.BG_ID = 0;
        super.loadGame();
        vehicle.setBreakRaio(3.5f);
        vehicle.getRole().setBreakRaio(8);
        vehicle.getRole().setUpdateCamera(true);
    }

    @Override
    protected void loadScene() {
        scene = new Scene(GameHandleMenu.this);
        WorldData data = JsonLoader.load("data/map/map_menu.json");
        scene.load(data, new Vector2(0.0f, 0.0f), 0.0f);
    }

    /**
     * Only marks the end and notifies MenuScreen; the base logic for sounds, score and revive is
     * skipped.
     */
    @Override
    public void end(EndState endState) {
        if (state == GameState.end) {
            return;
        }
        state = GameState.end;
        ((MenuScreen) game.getScreen()).end();
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // If endPosition.x is 100, the run ends once the camera passes 98.5, and the state check
        // stops repeated calls.
        if (state != GameState.end && getCamera().position.x > endPosition.x - 1.5f) {
            end(EndState.oilOff);
        }
    }

    @Override
    public void addDamage(int damage) {
    }
}
