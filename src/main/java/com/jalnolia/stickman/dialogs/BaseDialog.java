/*
 * Base for modal dialogs built from a CocoStudio layout named by TAG. A subclass sets TAG and then
 * calls load(), which pauses game input, builds a half transparent black backdrop, creates the
 * scene group and wires buttons through initBtns(). show() adds the backdrop and scene to a stage
 * and grows the scene from 0.3 scale; input resumes only when that animation ends. close() removes
 * both and notifies every registered DialogListener.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.CocosUtil;

import java.util.HashMap;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

public class BaseDialog extends CocosUtil{
  protected String TAG = "";
  Image layer;
  Array<DialogListener> listeners = new Array<>();
  protected void load() {
    StickManGame.pauseInputMultiplexer();

    layer = new Image();
    // A nine-patch with 1 pixel borders lets the white region stretch to any size; the colour set
    // below tints it to 50% black.
    layer.setDrawable(new NinePatchDrawable(new NinePatch(Asset.instance.ui.findRegion("white"), 1, 1, 1, 1)));
    // Two pixels larger and offset by -1, so the backdrop overlaps every edge of the 800×480
    // stage.
    layer.setWidth(Config.WIDTH + 2);
    layer.setHeight(Config.HEIGHT + 2);
    layer.setPosition(-1, -1);
    layer.setColor(0, 0, 0, 0.5f);

    set.add(Asset.instance.ui);

    HashMap<String, BitmapFont> maps= new HashMap<>();
    // Fonts and FONT_NAME are paired by index, so the layout can refer to fonts by name.
    for (int i = 0; i < Asset.instance.fonts.length; i++) {
      maps.put(Asset.FONT_NAME[i], Asset.instance.fonts[i]);
    }

    // TAG must be set before load(): with TAG "character" this reads data/ui/character.json.
    editor = new CocoStudioUIEditor(Gdx.files.internal("data/ui/"+ TAG +".json"),null,maps,null,set);
    scene = editor.createGroup();
    initBtns();
  }

  public void show(Stage stage){
    stage.addActor(layer);
    stage.addActor(scene);
    scene.setScale(0.3f, 0.3f);
    // 400,240 is the centre of the 800×480 stage, so the scene grows from the middle.
    scene.setOrigin(400, 240);
    scene.addAction(Actions.sequence(Actions.scaleTo(1,1,0.1f),Actions.run(new Runnable() {
      @Override
      public void run() {
        // Input stays paused from load() until the 0.1 second scale finishes.
        StickManGame.resumeInputMultiplexer();
      }
    })));
  }
  protected void initBtns() {
    findActor("btn_close", Touchable.enabled).addListener(new ButtonListener() {
      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The sound plays on every release, but close() runs only while isTouched is true.
        AudioProcess.playSound("Btn02", 1f);
        if (isTouched)
          close();
      }
    });
  }

  public void close() {
    layer.remove();
    scene.remove();
    // Listeners run after the backdrop and scene are already off the stage.
    for(DialogListener dl: listeners){
      dl.close();
    }
  }

  /**
   * Empty hooks, here and below, that subclasses may override.
   */
  public void handlePendingAction() {}

  /**
   * Passes the reward flag to each listener in the order they were added.
   */
  protected void updateListeners(boolean reward){
    for(DialogListener dl: listeners){
      dl.update(reward);
    }
  }

  public void addListener(DialogListener dl){
    listeners.add(dl);
  }

  public interface DialogListener {
    void close();
    void update(boolean reward);
  }

  /**
   * Empty implementation, so a caller can override just the callback it needs.
   */
  public static class DialogAdapter implements DialogListener{

    @Override
    public void close() {

    }

    @Override
    public void update(boolean reward) {

    }

  }
  public void update() {}
  public void unityAdReady(boolean ready){}
}
