/*
 * Loading screen. It picks an atlas path prefix for the platform, shows a background with three
 * dots that blink in turn, and starts the base and scene resource loads in the constructor.
 * render() polls Asset.instance.update() every frame. Once that returns true and at least 5 s have
 * passed, it finishes the scene load, switches to MenuScreen and unloads the loading atlas.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.objects.BaseActor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LoadScreen extends BaseScreen {
    /**
     * Android reads from "image/"; other platforms use "desktop/".
     */
    String prefix = "desktop/";
    BaseActor bg;
    BaseActor[] point = new BaseActor[3];
    public float stateTime = 0;

    public LoadScreen(StickManGame game) {
        super(game);

        if(Gdx.app.getType() == Application.ApplicationType.Android){
            prefix = "image/";
        }
        atlas = Asset.instance.getManager().get(prefix + "load.atlas");
        bg = new BaseActor(atlas.findRegion("load_bg"), 400, 240);
        stage = new Stage(game.getViewport(), game.getBatch());
        stage.addActor(bg);

        for (int i = 0; i < point.length; i++) {
            // The dots sit at x 610, 646 and 682, y 50. In the 1.2 s cycle below, one appears
            // every 0.3 s before all three hide.
            point[i] = new BaseActor(atlas.findRegion("load_point"), 610 + 36 * i, 50);
            stage.addActor(point[i]);
            point[i].setVisible(false);
        }

        // loading dots appear one by one, then all hide again
        bg.addAction(forever(sequence(delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                point[0].setVisible(true);
            }
        }), delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                point[1].setVisible(true);
            }
        }), delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                point[2].setVisible(true);
            }
        }), delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                point[0].setVisible(false);
                point[1].setVisible(false);
                point[2].setVisible(false);
            }
        }))));

        Asset.instance.loadBaseRes();
        Asset.instance.loadScene();
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Guards the switch so it happens only once.
     */
    boolean loaded = false;

    @Override
    public void render(float delta) {
        super.render(delta);
        stateTime += delta;
        // Asset.instance.update() is checked before the timer, so loading keeps moving on every
        // frame even during the first 5 s.
        if (!loaded && Asset.instance.update() && stateTime >= 5) {
            loaded = true;
            Asset.instance.loadSceneFinish();
            game.setScreen(new MenuScreen(game));
            // The loading atlas is released only after MenuScreen has been set.
            Asset.instance.getManager().unload(prefix + "load.atlas");
        }
    }

}
