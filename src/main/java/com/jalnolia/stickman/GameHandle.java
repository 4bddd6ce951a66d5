/*
 * Runs one play session of a Box2D driving level as a scene2d Actor. It owns the physics world,
 * the world camera, the blood and vanish effects, and the handles for enemies, props, level and
 * checkpoints, and it moves through GameState from loading to end. act calls update, which first
 * destroys queued joints and bodies and runs posted runnables, then steps the world in fixed
 * slices, so changes asked for inside contact callbacks land between steps. draw renders under the
 * world camera, then restores the batch matrix for stage-space animations. end chooses between the
 * save-me dialog and game over, and both run later through delayed actor actions.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.objects.BloodEffect;
import com.jalnolia.stickman.objects.CheckPointUtil;
import com.jalnolia.stickman.objects.EnemyHandle;
import com.jalnolia.stickman.objects.Mountains;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.objects.Vehicle;
import com.jalnolia.stickman.objects.VehicleFactory;
import com.jalnolia.stickman.objects.props.PropsHandle;
import com.jalnolia.stickman.screen.BaseScreen;
import com.jalnolia.stickman.screen.GameScreen;
import com.jalnolia.stickman.screen.GameScreenAnni;
import com.jalnolia.stickman.screen.LevelHandle;
import com.jalnolia.utils.ADUtil;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class GameHandle extends Actor implements ContactListener {

    /**
     * loading lasts until loadComplete, loadfinish until start, gaming during play, pause
     * remembers the earlier state, saveme covers the revive dialog, and end is final.
     */
    public enum GameState {
        loading, loadfinish, gaming, pause, saveme, end
    }

    public static enum EndState {
        oilOff,//油用完
        carBroken,//车子被毁
        reloDie,//人死
        success,//成功
    }

    //tmp
    private Vector2 tmpVector = new Vector2();

    /**
     * While loading, update and draw return at once, because scene and vehicle may not exist yet.
     */
    protected GameState state = GameState.loading;
    /**
     * Holds gaming or loadfinish, saved by pauseGame and restored by resumeGame.
     */
    private GameState oldState;
    StickManGame game;

    public Vehicle vehicle;

    private World world;
    Box2DDebugRenderer renderer;

    LinkedList<Runnable> runnableList = new LinkedList<Runnable>();

    private OrthographicCamera camera;

    /**
     * Filled by remove() and emptied by removeRunnable at the start of the next update; being
     * sets, a joint or body queued twice is destroyed once.
     */
    HashSet<Joint> removeJoints = new HashSet<Joint>();
    HashSet<Body> removeBodies = new HashSet<Body>();

    private Matrix4 batchMatrix4 = new Matrix4();

    /**
     * When isBulletTime is set, stateTime grows each update, and the flag clears once it passes
     * this one-second limit.
     */
    float bulletTime = 1.0f;
    boolean isBulletTime = false;

    float stateTime;

    /**
     * Removal inside the update loop is deferred by begin/end, so iteration is not disturbed.
     */
    public DelayedRemovalArray<BloodEffect> bloodEffects = new DelayedRemovalArray<>();
    /**
     * The completion listener added in addDisPearEffect removes entries while draw iterates, which
     * begin/end in draw make wait.
     */
    public DelayedRemovalArray<AnimationHandler> animations = new DelayedRemovalArray<>();

    public ParticleEffect effect;
    ParticleEffectPool effectPool;
    EnemyHandle enemyHandle;

    PropsHandle propsHandle;
    protected LevelHandle levelHandle;

    /**
     * Static, so every GameHandle shares the same BloodEffect objects.
     */
    public static Pool<BloodEffect> bloodEffectPool = new Pool<BloodEffect>() {
        @Override
        protected BloodEffect newObject() {
            return new BloodEffect();
        }
    };

    Mountains mountains;
    Scene scene;
    protected Vector2 start = new Vector2();
    protected Vector2 endPosition = new Vector2();

    EndState endState = EndState.success;
    public boolean playSound = true;

    CheckPointUtil checkPointUtil;

    /**
     * Solver iterations per world.step; the constructor lowers them to 4 and 3 on poor devices.
     */
    int velocityIterations = 10;
    int positionIterations = 10;

    int effectNum = 50;

    /**
     * Static so it carries over to later GameHandle instances; end counts consecutive failures,
     * clears it on success and clears it again when the tutorial is shown again.
     */
    public static int failureTimes = 0;

    /**
     * initConfig runs first, so the role id is set before anything else is built. The camera is
     * sized in world units, the screen size divided by WorldConfig.RAITO.
     */
    public GameHandle(StickManGame game) {
        this.game = game;

        initConfig();

        // Gravity pulls down at 8 units per second squared, and the true flag lets resting bodies
        // sleep.
        world = new World(tmpVector.set(0.0f, -8), true);
        // Box2D treats collisions with a relative speed below 0.2 as inelastic, so slow touches do
        // not bounce.
        World.setVelocityThreshold(0.2f);
        float width = Config.WIDTH / WorldConfig.RAITO;
        float height = Config.HEIGHT / WorldConfig.RAITO;
        camera = new OrthographicCamera(width, height);

        renderer = new Box2DDebugRenderer();

        effect = new ParticleEffect();
        effect.getEmitters().clear();
        effect.load(Gdx.files.internal("test"), Asset.instance.game);
        effect.setDuration(1);

        // The pool starts with room for 10 effects and keeps at most 20 freed ones.
        effectPool = new ParticleEffectPool(effect, 10, 20);

        propsHandle = new PropsHandle(this);
        levelHandle = new LevelHandle(this);

        checkPointUtil = new CheckPointUtil(this);

        // Resets the shared camera offset for each new session; GameHandleMenu sets its own value
        // later in loadGame.
        Constant.CAMERAOFFSETY = 0f;

        initBloodEffect();

        if (DeviceUtil.isPoor()) {
            velocityIterations = 4;
            positionIterations = 3;
        }
    }

    private void initBloodEffect() {
        //初始化
        for (int i = 0; i < effectNum; i++) {
            BloodEffect bloodEffect = bloodEffectPool.obtain();
            bloodEffectPool.free(bloodEffect);

            ParticleEffectPool.PooledEffect pooledEffect = effectPool.obtain();
            effectPool.free(pooledEffect);

        }
    }

    /**
     * The menu subclass always uses role 0, while real levels read the saved role.
     */
    private void initConfig() {
        if (this instanceof GameHandleMenu) {
            Config.reloId = 0;
        } else {
            Config.reloId = Setting.getReloId();
        }
        ADUtil.levelBegin();
    }


    /**
     * Each call pairs a pooled BloodEffect with a pooled particle effect; update returns both to
     * their pools once BloodEffect.update returns false. The sound is Blood01 or Blood02, since
     * nextInt(2) gives 0 or 1 before the +1, and it is heard only while gaming.
     */
    public void addBloodEffect(Body body, float velocityX, Color color) {
        if (DeviceUtil.isPoor()) return;

        BloodEffect bloodEffect = bloodEffectPool.obtain();
        ParticleEffectPool.PooledEffect pooledEffect = effectPool.obtain();

        bloodEffect.setData(body, pooledEffect, velocityX, color);

        bloodEffects.add(bloodEffect);
        //血的声音
        playSound("Blood0" + (MyRandom.getInstance().nextInt(2) + 1), 1);
    }

    /**
     * The body's world position is projected to screen pixels by the world camera, turned into
     * stage coordinates, mirrored in y against Config.HEIGHT and placed 20 units lower. The
     * animation removes itself from animations when it completes.
     */
    public void addDisPearEffect(Body body, float textureAtlasOffset) {

        if (DeviceUtil.isPoor()) return;

        final AnimationHandler handler = Pools.obtain(AnimationHandler.class);
        handler.setFileName("animation/deathtx.json");
        handler.setTextureAtlas(Asset.instance.smoke);
        handler.setRender(StickManGame.getRenderer());
        handler.init();
        animations.add(handler);
        handler.addAnimationStateListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                //播放完后移除
                animations.removeValue(handler, false);
            }
        });
        Vector2 postion = body.getPosition();
        tmpVector3.set(postion.x, postion.y, 0);
        camera.project(tmpVector3);

        tmpVector.set(tmpVector3.x, tmpVector3.y);
        getStage().screenToStageCoordinates(tmpVector);
        tmpVector.y = Config.HEIGHT - tmpVector.y;

        handler.setPosition(tmpVector.x, tmpVector.y - 20);
        handler.setAnimation("animation", false);
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Acts only from loading, so calls made after the game has started change nothing.
     */
    public void loadComplete() {
        if (state == GameHandle.GameState.loading) {
            state = GameHandle.GameState.loadfinish;
        }
    }

    public void setState(GameState state) {
        this.state = state;
    }

    /**
     * Returns true if the game is paused after the call, whether it was just paused or already
     * paused; loading, saveme and end give false.
     */
    public boolean pauseGame() {
        if (state == GameState.gaming || state == GameState.loadfinish) {
            oldState = state;
            state = GameState.pause;
            AudioProcess.pauseAllSound();
            return true;
        }
        return state == GameState.pause;
    }

    /**
     * Returns false when not paused, leaving the state and sounds as they are.
     */
    public boolean resumeGame() {
        if (state == GameState.pause) {
            state = oldState;
            AudioProcess.playAllSound();
            return true;
        }
        return false;
    }

    /**
     * Copies the values into an owned vector, so the caller may reuse its argument; the getters
     * below hand out these internal vectors.
     */
    public void setStartPosition(Vector2 start) {
        this.start.set(start);
    }

    public void setEndPosition(Vector2 endPosition) {
        this.endPosition.set(endPosition);
    }

    public Vector2 getStartPosition() {
        return this.start;
    }

    public Vector2 getendPosition() {
        return this.endPosition;
    }

    /**
     * Subclasses replace this to load their own map; scene must be set before update or draw leave
     * the loading state.
     */
    protected void loadScene() {
        scene = new Scene(GameHandle.this);
        WorldData data = JsonLoader.load("Map1.json");
        scene.load(data, new Vector2(0.0f, 0.0f), 0.0f);
    }

    /**
     * Needs loadGame to have created the vehicle.
     */
    public void start() {
        state = GameHandle.GameState.gaming;
        vehicle.start();
        levelHandle.start();
    }

    /**
     * World coordinates are projected to screen pixels before being passed on, and nothing happens
     * unless the current screen is a GameScreen.
     */
    public void addDamageScore(float x, float y, int damage) {
        if (game.getScreen() instanceof GameScreen) {
            tmpVector3.set(x, y, 0);
            camera.project(tmpVector3);
            ((GameScreen) game.getScreen()).addDamageScore(tmpVector3.x, tmpVector3.y, damage);
        }
    }

    /**
     * The contact listener is installed only after the scene and vehicle exist, and mountains are
     * skipped on poor devices, which draw handles with its null check.
     */
    public void loadGame() {

        if (!DeviceUtil.isPoor()) {
            mountains = new Mountains(camera);
        }

        enemyHandle = new EnemyHandle(this);
        loadScene();
        vehicle = VehicleFactory.createVehicle(Constant.VEHICLE_NAME[VehicleConfig.CARID], this, start);
        world.setContactListener(this);
        vehicle.getRole().setUpdateCamera(true);
    }

    /**
     * Queued joints and bodies are destroyed first, then the posted runnables run in order and the
     * list is emptied.
     */
    private void processRunnables() {

        removeRunnable.run();
        int size = runnableList.size();
        if (size == 0) return;
        for (Runnable runnable : runnableList) {
            runnable.run();
        }
        runnableList.clear();
    }

    public void postRunnable(Runnable runnable) {
        runnableList.add(runnable);
    }

    /**
     * super.act still runs actor actions while paused, such as the delayed save-me or game-over
     * steps, but the game update is skipped.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (state == GameState.pause) return;
        update(delta);
    }

    /**
     * Ignored once in saveme or end, so several failure triggers in one step count only once. For
     * example, a player past the tutorial who fails a third time in a row while the settle
     * tutorial has been shown fewer than 3 times gets the counter reset and the tutorial, not the
     * revive. Success always goes to gameover after 2 seconds. The final cast needs the screen to
     * be a GameScreenAnni.
     */
    public void end(EndState endState) {

        if (state == GameState.end || state == GameState.saveme) return;

        this.endState = endState;
        AudioProcess.stopAllSound();
        vehicle.getRole().setUpdateCamera(false);
        Score.end();

        if (endState != EndState.success) {
            failureTimes++;
        } else {
            failureTimes = 0;
        }

        boolean newbie = Setting.checkTutorial_notpassTutorial();

        //已过教程但连续失败三次，且结算教程次数少于三次时，再显示教程
        if (!newbie && failureTimes == 3 && Setting.getSettleTutorialTimes() < 3) {
            failureTimes = 0;
            newbie = true;
        }

        if (endState != EndState.success && !newbie) {
            //失败且不显示教程时，弹出复活
            saveme(endState);
        } else {
            gameover(endState, 2f, newbie);
        }

        ((GameScreenAnni) game.getScreen()).endOilRemind();
    }

    /**
     * saveTimes counts how often revive was offered and is passed to the dialog. The dialog opens
     * after a 1-second delay, and if the screen returns none the game ends after 0.5 seconds.
     */
    private void saveme(final EndState endState) {
        if (state == GameState.saveme) {
            return;
        }
        state = GameState.saveme;
        saveTimes++;
        addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {

            @Override
            public void run() {
                savemeDialog = ((GameScreen) game.getScreen()).showDialog(SavemeDialog.class);
                if (savemeDialog == null) {
                    gameover(endState, 0.5f, false);
                    return;
                }
                savemeDialog.setSavemeTimes(saveTimes);
                savemeDialog.setSavemeDialogListener(new SavemeDialog.SavemeDialogListener() {
                    @Override
                    public void sameme() {
                        reset();
                    }

                    @Override
                    public void saveMeFree() {
                        game.launcherListener.playRewarded();
                    }

                    @Override
                    public void gameover() {
                        GameHandle.this.gameover(endState, 0.5f, false);
                    }

                    @Override
                    public void showStoreDialog() {
                        // The store opens over the save-me dialog; closing it resumes that dialog,
                        // and updates refresh it.
                        StoreDialog storeDialog = ((GameScreen) game.getScreen())
                                .showDialog(StoreDialog.class);
                        storeDialog.setStoreDialogListener(new StoreDialog.StoreDialogListener() {
                            @Override
                            public void buy(int point) {
                                game.buy(point);
                            }

                            @Override
                            public void showLimitSale() {
                                ((GameScreen) game.getScreen()).showLimitSaleDialog();
                            }


                            @Override
                            public void showVideoAd() {
                                game.launcherListener.playRewarded();
                                ((BaseScreen) game.getScreen()).pendingAction = BaseScreen.PendingAction.ADD_COIN;
                            }
                        });
                        storeDialog.addListener(new BaseDialog.DialogAdapter() {
                            @Override
                            public void close() {
                                super.close();
                                savemeDialog.resume();
                            }

                            @Override
                            public void update(boolean isUp) {
                                super.update(isUp);
                                savemeDialog.update();
                            }
                        });
                    }
                });
            }
        })));
    }

    /**
     * Runs only once. A first successful finish of level 0 is recorded a single time, levelHandle
     * ends at once, and the screen's end is called after the given delay.
     */
    private void gameover(final EndState endState, float delay, final boolean newbie) {
        if (state == GameState.end) {
            return;
        }
        state = GameState.end;

        if (endState == EndState.success && Config.levelId == 0 && !Setting.isFinish_level()) {
            FlurryUtils.newbie("3-finish_level_1");
            //完成了第一关
            Setting.setFinish_level(true);
        }

        levelHandle.end();
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {

            @Override
            public void run() {
                ((GameScreen) game.getScreen()).end(endState, newbie);
            }
        })));
    }

    public int getDamage() {
        return Constant.CAR_DEMAGE[VehicleConfig.CARID];
    }


    /**
     * Physics runs in fixed WORLD_STEPTIME slices with the remainder carried in worldTime. For
     * example, with a 0.02 step and a 0.05 frame, two steps run and 0.01 waits for the next frame;
     * because the test is strict, a remainder exactly equal to the step also waits. Scene,
     * vehicle, enemies and props update before each world.step.
     */
    protected void update(float delta) {
        if (state == GameState.loading) return;
        worldTime += delta;

        if (isBulletTime) stateTime += delta;

        if (stateTime > bulletTime) isBulletTime = false;

        processRunnables();

        // Checkpoints follow the camera's x position and advance only during play.
        if (state == GameState.gaming) {
            Score.update();

            checkPointUtil.update(camera.position.x);
        }
        while (worldTime > WorldConfig.WORLD_STEPTIME) {
            scene.update(WorldConfig.WORLD_STEPTIME);
            vehicle.update(WorldConfig.WORLD_STEPTIME);
            //更新敌人
            enemyHandle.update(WorldConfig.WORLD_STEPTIME);
            propsHandle.update(WorldConfig.WORLD_STEPTIME);
            world.step(WorldConfig.WORLD_STEPTIME, velocityIterations, positionIterations);
            worldTime -= WorldConfig.WORLD_STEPTIME;
        }

        Score.update();

        //更新血
        bloodEffects.begin();
        for (BloodEffect bloodEffect : bloodEffects) {
            if (!bloodEffect.update()) {
                effectPool.free((ParticleEffectPool.PooledEffect) bloodEffect.particleEffect);
                bloodEffectPool.free(bloodEffect);
                bloodEffects.removeValue(bloodEffect, true);
            }
        }
        bloodEffects.end();

        //camera更设置在这里
        updateCamera(delta);
    }

    /**设置camera*/
    protected void updateCamera(float delta) {
        // Called after the physics steps, so the camera follows the positions the world has just
        // produced; subclasses may override it.
        CameraUtil.update(camera);
    }

    public float getSceneHeight(float x) {
        return scene.getHeight(x);
    }

    public World getWorld() {
        return world;
    }

    /**
     * Time not yet consumed by fixed physics steps, never left above WORLD_STEPTIME after update.
     */
    float worldTime = 0;

    /**
     * Mountains draw before the projection is switched, so they use the batch's own matrix. The
     * batch matrix is saved, replaced by the world camera for scene, vehicle, enemies and blood,
     * then restored for the animations, which sit in stage coordinates. Animations are advanced
     * here with the frame delta, so they keep running while paused.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (state == GameState.loading) return;

        camera.update();

        if (mountains != null) mountains.draw(batch);

        batchMatrix4.set(batch.getProjectionMatrix());

        batch.setProjectionMatrix(camera.combined);

        scene.draw(batch);
        vehicle.draw(batch, 1); // 画车子
        if (enemyHandle != null) enemyHandle.draw(batch);

        float delta = Gdx.graphics.getDeltaTime();
        if (bloodEffects.size > 0) {
            for (BloodEffect bloodEffect : bloodEffects) {
                bloodEffect.draw(batch, delta);
            }
        }

        batch.setProjectionMatrix(batchMatrix4);

        if (animations.size > 0) {
            animations.begin();
            for (AnimationHandler animationHandler : animations) {
                animationHandler.act(delta);
                animationHandler.draw(batch, parentAlpha);
            }
            animations.end();
        }
    }

    /**
     * The batch is ended around the debug render and begun again afterwards, and an exception is
     * printed rather than breaking the frame.
     */
    private void box2dDebug() {
        game.getBatch().end();
        try {
            renderer.render(world, camera.combined);
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.getBatch().begin();
    }

    public EnemyHandle getEnemyHandle() {
        return enemyHandle;
    }

    /**
     * Input is ignored unless the game is in the gaming state.
     */
    public void accelerate() {
        if (state == GameState.gaming) {
            vehicle.accelerate();
        }
    }

    public void brake() {
        if (state == GameState.gaming) {
            vehicle.brake();
        }
    }

    /**重置*/
    public void reset() {
        // Delayed to the next update through postRunnable, so the vehicle resets outside
        // world.step. The state becomes gaming unless still loadfinish, so a revive from saveme
        // resumes play.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                vehicle.reset();
                propsHandle.reset();
                Score.restart();
                if (state != GameState.loadfinish) {
                    state = GameState.gaming;
                }
                vehicle.getRole().setUpdateCamera(true);
            }
        });
    }

    public void prePose() {
        vehicle.prePose();
    }

    public void nextPose() {
        vehicle.nextPose();
    }

    public void coast() {
        vehicle.coast();
    }

    public GameState getState() {
        return state;
    }

    @Override
    public void preSolve(Contact contact, Manifold manifold) {

    }

    /**
     * Each body's listeners get the contact once, and the flag tells whether that body owns
     * fixture A.
     */
    @Override
    public void beginContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();
        BodyListeners.beginContact(fixtureA.getBody(), contact, fixtureA, fixtureB, true);
        BodyListeners.beginContact(fixtureB.getBody(), contact, fixtureA, fixtureB, false);
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();
        BodyListeners.endContact(fixtureA.getBody(), contact, fixtureA, fixtureB, true);
        BodyListeners.endContact(fixtureB.getBody(), contact, fixtureA, fixtureB, false);
    }

    /**
     * Impacts are ignored before start, while the state is still loadfinish.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        //加载完成阶段不处理
        if (state != GameState.loadfinish) {
            Fixture fixtureA = contact.getFixtureA();
            Fixture fixtureB = contact.getFixtureB();
            BodyListeners.postSolve(fixtureA.getBody(), contact, fixtureA, fixtureB, impulse, true);
            BodyListeners.postSolve(fixtureB.getBody(), contact, fixtureA, fixtureB, impulse, false);
        }
    }

    public void addDamage(int damage) {
    }

    /**
     * Joints are destroyed before bodies because destroying a Box2D body also destroys its joints,
     * which would leave dead joints in the set. Each body goes through BodyListeners.remove, and
     * its result is what destroyBody receives.
     */
    Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            if (removeJoints.size() == 0 && removeBodies.size() == 0) return;
            Iterator<Joint> iter = removeJoints.iterator();
            while (iter.hasNext()) {
                world.destroyJoint(iter.next());
            }
            removeJoints.clear();
            Iterator<Body> iter1 = removeBodies.iterator();
            while (iter1.hasNext()) {
                world.destroyBody(BodyListeners.remove(iter1.next()));
            }
            removeBodies.clear();
        }
    };

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * Only queues the joint; Box2D does not allow destruction during world.step callbacks, so it
     * waits for the next update.
     */
    public void remove(Joint joint) {
        removeJoints.add(joint);
    }

    public void remove(Body body) {
        removeBodies.add(body);
    }

    /**
     * Silent unless gaming and playSound is true; the menu subclass sets playSound to false.
     */
    public void playSound(String name, float volume) {
        if (state != GameState.gaming) return;
        if (playSound) AudioProcess.playSound(name, volume);
    }

    /**
     * Returns false whenever nothing was started.
     */
    public boolean playSoundLoop(String name) {
        if (state != GameState.gaming) return false;
        if (playSound) return AudioProcess.playSoundLoop(name);
        return false;
    }

    /**
     * Stops the loop in any state, so loops started in play can be ended after it.
     */
    public void stopSoundLoop(String name) {
        AudioProcess.stopSoundLoop(name);
    }

    public PropsHandle getPropsHandle() {
        return propsHandle;
    }

    public LevelHandle getLevelHandle() {
        return levelHandle;
    }

    public EndState getEndState() {
        return endState;
    }

    public void addCheckPoint(Vector2 checkPoint) {
        checkPointUtil.addCheckPoint(checkPoint);
    }

    public Point getCheckPoint() {
        return checkPointUtil.getCheckPoint();
    }

    public float getOil() {
        return checkPointUtil.getOil();
    }

    /**
     * Nulls the world, so a second call does nothing; the body listener registry is cleared before
     * the world is freed.
     */
    public void dispose() {
        if (world != null) {
            BodyListeners.clear(world);
            world.dispose();
            world = null;
            renderer.dispose();
        }
    }

    public CheckPointUtil getCheckPointUtil() {
        return checkPointUtil;
    }

    /**
     * Shared scratch vector for the camera projections in addDisPearEffect and addDamageScore.
     */
    Vector3 tmpVector3 = new Vector3();
    int saveTimes = 0;

    /**
     * Kept so the store dialog's listeners can resume and refresh the save-me dialog.
     */
    SavemeDialog savemeDialog;
}
