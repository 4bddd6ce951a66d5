/*
 * Runs one guided tutorial step at a time on a scene2d stage. It dims the screen with a
 * translucent layer, lifts a target actor onto the stage root above that layer, and can show a
 * pulsing hand. The add methods refuse to start when Setting marks the step finished or the global
 * Config.tutorialing flag is already set; otherwise they set the flag themselves. A touch reaching
 * endListener on the actor, hand or stage calls endTutorial, which records completion, notifies
 * the listener and calls interruptTutorial. interruptTutorial returns the actor to its old parent,
 * position and z-index and resets all state.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.BaseActor;

public class Tutorial {

    public interface TutorialListener {
        public void tutorialStart();

        public void tutorialEnd();
    }

    /**
     * Called only from endTutorial; interruptTutorial sets it to null, so setListener has to be
     * called again before each tutorial that needs the callback.
     */
    TutorialListener listener;
    Action action;
    Stage stage;
    Group actorParent;
    Actor actorTutorial;
    BaseActor hand;
    /**
     * Parent, z-index and local position of the lifted actor, saved before it is reparented to the
     * stage and restored by interruptTutorial.
     */
    int actorIndex = 0;
    Vector2 oldPosition = new Vector2();
    /**
     * -1 means no tutorial is active; endTutorial treats that id as already done.
     */
    int tutorialId = -1;

    /**
     * One instance is shared by the actor, hand and stage. It detaches itself only from the actor
     * that received the touch, then ends whatever tutorial is current.
     */
    ClickListener endListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().removeListener(this);
            endTutorial(tutorialId);
            return super.touchDown(event, x, y, pointer, button);
        }
    };

    Vector2 tmpVector = new Vector2();
    Image layer;
    TextureAtlas atlas = Asset.instance.ui;

    public Tutorial() {
        // The layer covers (-5,-5) to (805,485) at 60% black. Being touchable, it takes hits that
        // would otherwise reach the actors under it.
        NinePatch np = new NinePatch(atlas.findRegion("white"), 1, 1, 1, 1);
        layer = new Image(np);
        layer.setSize(810, 490);
        layer.setPosition(-5, -5);
        layer.setColor(0, 0, 0, 0.6f);
        layer.setTouchable(Touchable.enabled);
        hand = new BaseActor(atlas.findRegion("hand_tutorial"));

    }

    public void setListener(TutorialListener listener) {
        this.listener = listener;
    }

    public boolean addTutorial(int id, Actor actor, Stage stage) {
        return addTutorial(id, actor, stage, null);
    }

    /**
     * Lighter variant with no dim layer and no lifted actor: only a hand at stage point (x,y).
     * Because endListener sits on the stage, any touch anywhere ends it, and the hand itself lets
     * touches pass through.
     */
    public boolean addTutorialWeak(int id, Stage stage, float x, float y) {
        if (Setting.isTutorialFinished(id) || Config.tutorialing) {
            return false;
        }
        Config.tutorialing = true;
        Gdx.app.log("Tutorial", "tutorial begin tutorialId : " + id);
        this.stage = stage;
        stage.addListener(endListener);
        hand.setPosition(x, y);
        tutorialId = id;
        hand.setTouchable(Touchable.disabled);
        layer.setVisible(false);
        // Drops listeners left on the hand by an earlier addTutorialHand.
        hand.getListeners().clear();
        hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1, 1, 0.3f))));
        stage.addActor(hand);
        return true;
    }

    /**
     * Parent and z-index are read before stage.addActor, because that call reparents the actor.
     * The actor's local origin is converted to stage coordinates so it keeps its screen spot, e.g.
     * (10,20) inside a group at (100,50) becomes (110,70). The layer is added first so the actor
     * draws above it.
     */
    public boolean addTutorial(int id, Actor actor, Stage stage, Action action) {
        if (Setting.isTutorialFinished(id) || Config.tutorialing) {
            return false;
        }
        Config.tutorialing = true;
        Gdx.app.log("Tutorial", "tutorial begin tutorialId : " + id);
        hand.remove();
        this.action = action;
        tutorialId = id;
        this.stage = stage;
        layer.setVisible(true);
        stage.addActor(layer);
        actorIndex = actor.getZIndex();
        actorParent = actor.getParent();
        tmpVector.set(0, 0);
        actor.localToStageCoordinates(tmpVector);
        oldPosition.set(actor.getX(), actor.getY());
        actor.setPosition(tmpVector.x, tmpVector.y);
        stage.addActor(actor);
        actor.addListener(endListener);
        actorTutorial = actor;
        if (action != null) {
            actor.addAction(action);
        }

        return true;
    }

    /**
     * Like addTutorial, but a touchable hand sits at the actor's stage origin plus the offset, and
     * the optional action runs on the hand instead of the actor.
     */
    public boolean addTutorialHand(int id, Actor actor, Stage stage, Action action, float offsetX, float offsetY) {
        if (Setting.isTutorialFinished(id) || Config.tutorialing) {
            return false;
        }
        Config.tutorialing = true;
        Gdx.app.log("Tutorial", "tutorial begin tutorialId : " + id);
        this.action = action;
        tutorialId = id;
        layer.setVisible(true);
        stage.addActor(layer);
        tmpVector.set(0, 0);
        actor.localToStageCoordinates(tmpVector);
        actorTutorial = actor;
        oldPosition.set(actor.getX(), actor.getY());
        actor.setPosition(tmpVector.x, tmpVector.y);
        actorParent = actor.getParent();
        actorIndex = actor.getZIndex();
        // For example, a stage origin of (110,70) with offset (20,-30) puts the hand at (130,40).
        tmpVector.add(offsetX, offsetY);
        hand.setTouchable(Touchable.enabled);
        hand.setPosition(tmpVector.x, tmpVector.y);
        stage.addActor(actor);
        stage.addActor(hand);
        hand.getListeners().clear();
        hand.addListener(endListener);
        actor.addListener(endListener);
        hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1, 1, 0.3f))));
        // the hand forwards touches to the highlighted actor's own listeners
        for (int i = 0; i < actor.getListeners().size; i++) {
            hand.addListener(actor.getListeners().get(i));
        }
        if (action != null) {
            hand.addAction(action);
        }
        return true;
    }

    /**
     * Returns true for -1 without side effects and false when the id is not the active tutorial.
     */
    public boolean endTutorial(int id) {
        if (id == -1) {
            return true;
        }
        if (tutorialId != id) {
            return false;
        }
        // TUTORIAL_SETTLE_3TIMES is never marked finished in Setting, so it can start again.
        if (id != Constant.TUTORIAL_SETTLE_3TIMES) {
            Setting.finishTutorial(id);
        }
        if (listener != null) {
            listener.tutorialEnd();
        }
        // endListener removes itself only from the touched actor, so it is removed from the hand
        // explicitly here.
        if (hand != null) {
            hand.removeListener(endListener);
        }
        interruptTutorial();
        Gdx.app.log("Tutorial", "tutorial finish tutorialId : " + id);

        return true;

    }

    /**
     * Can also be called alone to abandon a tutorial without recording it as finished. It is
     * harmless when nothing is active.
     */
    public void interruptTutorial() {
        if (actorTutorial != null) {
            actorTutorial.setPosition(oldPosition.x, oldPosition.y);
            // The actor must be back under its parent before setZIndex, because the index is
            // relative to the parent's children.
            actorParent.addActor(actorTutorial);
            actorTutorial.setZIndex(actorIndex);
            if (action != null) {
                actorTutorial.removeAction(action);
            }
            actorTutorial.removeListener(endListener);
        }
        if (stage != null) {
            stage.removeListener(endListener);
        }
        hand.remove();
        hand.getActions().clear();
        layer.remove();
        // Clearing the global flag is what lets the next add call pass its guard.
        Config.tutorialing=false;
        actorParent = null;
        actorTutorial = null;
        action = null;
        actorIndex = -1;
        tutorialId = -1;
        listener = null;
    }
}
