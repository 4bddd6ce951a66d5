/*
 * Level progress bar. While gaming, it turns the camera x, minus the vehicle's camera offset, into
 * a whole percent of the span from start to end. It then moves the cursor, updates the label, and
 * sets the distance and progress scores. Reaching 100 ends the level as a success. setStart must
 * come before setEnd, because setEnd reads start.x to compute distance.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.LevelDataLoader;

public class GamePrograss {
    GameHandle handle;
    OrthographicCamera camera;
    Group group;
    Actor cursor;
    Label percentLabel;
    Vector2 start = new Vector2();
    Vector2 end = new Vector2();
    float distance;
    int MaxScore;

    public GamePrograss(GameHandle handle, OrthographicCamera camera, Group group) {
        this.handle = handle;
        this.camera = camera;
        this.group = group;
        group.setTransform(false);
        cursor = group.findActor("prograss_cursor");
        percentLabel = (Label) group.findActor("prograss");
        // The level's full distance score, paid out in proportion to progress.
        MaxScore = LevelDataLoader.getLevelData(Config.levelId + 1).distanceScore;
        prograss = 0;
    }

    public void setStart(Vector2 vector2) {
        start.set(vector2);
    }

    public void setEnd(Vector2 vector2) {
        end.set(vector2);
        // The span is one unit short of the end, so progress reaches 100 slightly early. For
        // example, start 0 and end 51 give distance 50.
        distance = vector2.x - start.x - 1;
    }

    int prograss;

    public void update() {
        if (handle.getState() == GameHandle.GameState.gaming) {
            // With distance 50 and 25 units travelled past start, this gives 25·100/50 = 50.
            prograss = MathUtils.floorPositive((camera.position.x - Constant.CAMERAOFFSETX[VehicleConfig.CARID] - start.x) * 100 / distance);
            // getPrograss clamps the field here, so the cursor x stays between 0 and 200.
            cursor.setX(getPrograss() * 2);
            percentLabel.setText(getPrograss() + "%");
            // Integer math on the clamped percent: MaxScore 500 at 40 gives 500·40/100 = 200.
            Score.setDistanceScore(MaxScore * prograss / 100);
            Score.setPrograss(prograss);
        }
        if (handle.getState() == GameHandle.GameState.gaming && prograss >= 100) handle.end(GameHandle.EndState.success);
    }

    public int getPrograss() {
        // Clamps the stored field itself, not only the value returned.
        if (prograss < 0) prograss = 0;
        if (prograss > 100) prograss = 100;
        return prograss;
    }
}
