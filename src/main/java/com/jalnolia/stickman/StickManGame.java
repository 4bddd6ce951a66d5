/*
 * Game entry point that sets up assets, settings, audio and input in create, then opens the
 * loading screen. A single static InputMultiplexer holds every screen's input processors and can
 * be detached and reattached as the input target. Ad, rating, purchase and notification requests
 * go to an optional GameListener and are skipped when none is set. Lifecycle events such as
 * resume, pending actions and ad readiness are passed to the current screen, which is cast to
 * BaseScreen.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.misalix.rube.Box2dLoader;
import com.misalix.rube.Drawer;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.screen.BaseScreen;
import com.jalnolia.stickman.screen.LoadScreen;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.Tutorial;

public class StickManGame extends Game {
	/**
	 * Kinds of action that can wait on a rewarded video.
	 */
	public static enum VideoPendingAction{ADD_COIN,SAVEME_FREE};

	/**
	 * Static and shared by all screens, and null until create runs.
	 */
	private static InputMultiplexer multiplexer;

	BitmapFont font;
	Batch batch;
	private static Box2dLoader box2dLoader;
	private static SkeletonRenderer renderer;
	private static Drawer drawer;
	private GameListener gameListener;
	private Tutorial tutorial;

	BaseScreen curScreen;
	Viewport viewport;

	/**
	 * Set once by the constructor and read in resume, so it must not be null.
	 */
	public final LauncherListener launcherListener;
	public StickManGame(LauncherListener launcherListener){
		this.launcherListener = launcherListener;
	}
	@Override
	public void create() {
		viewport = new StretchViewport(Config.WIDTH, Config.HEIGHT);
		DeviceUtil.checkDevice();
		Asset.instance.init();
		Setting.init();
		// Desktop builds start with music and sound turned off.
		if(Gdx.app.getType()== Application.ApplicationType.Desktop) {
			Setting.setMusicOn(false);
			Setting.setSoundOn(false);
		}
		PlatformUtil.getServerTime();
		Asset.instance.loadLoadScreenRes();
		// This blocks until the load-screen assets are loaded, so LoadScreen can use them as soon
		// as it is built.
		Asset.instance. getManager().finishLoading();
		curScreen = new LoadScreen(StickManGame.this);
		this.setScreen(curScreen);
		multiplexer = new InputMultiplexer();
		// Processors added later through addInputProcesser get input because this multiplexer is
		// now the input target.
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
		AudioProcess.perpare();

		// While no GameListener is set yet, this call does nothing.
		if(Setting.isNotifactionOn())
			addNotification();
	}

	/**
	 * This needs create to have run first, or multiplexer is still null and the call throws.
	 */
	public static void addInputProcesser(InputProcessor inputProcesser){
		multiplexer.addProcessor(inputProcesser);
	}
	
	public static void clearInputMultiplexer(){
		multiplexer.clear();
	}

	public static void pauseInputMultiplexer(){
		// Input stops reaching the screens, but the multiplexer keeps its processors, so
		// resumeInputMultiplexer brings them all back.
		Gdx.input.setInputProcessor(null);
	}

	public static void resumeInputMultiplexer(){
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The current screen is rendered after the clear and before the per-frame audio update.
		super.render();

		AudioProcess.update(StickManGame.this);
	}

	private void debug(){
		batch.begin();
		long time = TimeUtils.nanoTime();
		float update = (TimeUtils.nanoTime()-time)/1000000000f;
		time =TimeUtils.nanoTime();
		float render = (TimeUtils.nanoTime()-time)/1000000000f;
		font.draw(batch, "fps:"+Gdx.graphics.getFramesPerSecond()
				+ ", update: " + update+ ", render: "+render,0,20);
		batch.end();
	}

	/**
	 * Lazily created on first call, and the same batch is returned afterward.
	 */
	public Batch getBatch(){
		if(batch ==null)
			batch = new CpuPolygonSpriteBatch();
		return batch;
	}
	
	public static Box2dLoader getBox2dLoader(){
		if(box2dLoader ==null)
			box2dLoader = new Box2dLoader();
		return box2dLoader;
	}
	
	public static SkeletonRenderer getRenderer(){
		if(renderer==null)
			renderer  = new SkeletonRenderer();
		return renderer;
	}
	
	public static Drawer getDrawer(){
		if(drawer ==null)
			drawer = new Drawer();
		return drawer;
	}
	
	public Tutorial getTutorial(){
		if(tutorial == null)
			tutorial = new Tutorial();
		return tutorial;
	}
	
	public void setGameListener(GameListener gameListener){
		this.gameListener = gameListener;
	}

	public void closeFeatureView(){
		if(gameListener !=null)
			gameListener.closeFeatureView();
	}

	public void showFeatureView(){
		// Ad-free players never see the feature view, even when a listener is set.
		if(gameListener !=null && !Setting.isAdFree())
			gameListener.showFeatureView();
	}

	public void showFullScreenAd(String id){
		if(gameListener !=null && !Setting.isAdFree()){
			gameListener.showFullScreenAd();
		}
		FlurryUtils.Ads_show();
	}

	public void rate(){
		if(gameListener !=null)
			gameListener.rate();
	}

	public void cancelNotification(){
		if(gameListener !=null)
			gameListener.cancelNotification();
	}

	public void buy(int goodId){
		if(gameListener != null)
			gameListener.buy(goodId);
	}

	public void addNotification(){
		if(gameListener != null)
			gameListener.addNotification();
	}

	public void showMoreGames(){
		if(gameListener != null)
			gameListener.showMoreGames();
	}

	/**
	 * Platform hooks for ads, rating, purchases, notifications and network checks.
	 */
	public static interface GameListener{
		boolean isFullScreenSmallReday();
		void closeFeatureView();
		void showFeatureView();
		void showFeatureView(int x, int y, int w, int h);
		void showFullScreenAd();
		void rate();
		boolean isNetworkAvailable();
		void cancelNotification();
		void buy(int goodId);
		void addNotification();
		void showMoreGames();
	}

	@Override
	public void resume() {
		super.resume();
		Gdx.app.log("Wheel Dismount","resume");
		update();
		// The launcher's current ad state is sent to the screen after the screen's own update.
		unityAdReady(launcherListener.isAdReadyToDisplay());
	}

	@Override
	public void dispose() {
		Gdx.app.log("Wheel Dismount","dispose game");
		super.dispose();
		AudioProcess.clear();
	}
	public void update(){
		Gdx.app.log("Wheel Dismount", "upadte");
		// If a screen is set, it must be a BaseScreen or the cast throws.
		if(StickManGame.this.getScreen()!=null)
			((BaseScreen)StickManGame.this.getScreen()).update();
	}

	public boolean isNetworkAvailable(){
		if(gameListener !=null)
			return gameListener.isNetworkAvailable();
		// With no listener, the network is reported as unavailable.
		return false;
	}

	public Viewport getViewport(){
		return viewport;
	}

	@Override
	public void resize(int width, int height) {
		// Example: for a width of 1000 and an inset of 40, the viewport gets 960 pixels starting
		// at x = 40, with the full height.
		super.resize(width, height);
		// shift the viewport right by the safe-area inset
		viewport.update(width - Config.safeAreaTop, height, true);
		viewport.setScreenBounds(Config.safeAreaTop,
				0, width - Config.safeAreaTop,
				height);
		// Applying with centering on recenters the camera and sets the GL viewport to the new
		// bounds.
		viewport.apply(true);
	}

	public void handlePendingAction(){
		((BaseScreen)getScreen()).handlePendingAction();
	}

	public void unityAdReady(final boolean ready){
		// Posting the work makes it run on the render thread at the next frame, so it can be
		// called from a platform thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(getScreen() !=null)
					((BaseScreen)getScreen()).unityAdReady(ready);
			}
		});
	}
}
