package com.jalnolia.stickman;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnolia.stickman.screen.MenuScreen;

/**
 * Runs the real game without a GPU: libGDX's headless backend, with a mock GL20 that reports every
 * shader compiled and linked, a fixed frame time, and sounds and music that record their calls. Frames are driven by the test's own thread.
 */
public final class GdxTestSupport {
	public static final float FRAME = 1 / 30f;
	private static HeadlessApplication app;
	private static StickManGame game;
	private static InputProcessor input;
	public static boolean adReady;
	public static int rewardedPlays;
	/** The sounds and music the game has created, by file. */
	public static final Map<String, Sound> sounds = new ConcurrentHashMap<String, Sound>();
	public static final Map<String, Music> music = new ConcurrentHashMap<String, Music>();

	private GdxTestSupport() {
	}

	/** The headless application, created once with fresh preferences. */
	public static synchronized void init() {
		if (app != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs-stickman-tests/";
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.<Integer>getArgument(1) == GL20.GL_COMPILE_STATUS ? 1 : 0))
				.when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.getWidth()).thenReturn(800);
		when(graphics.getHeight()).thenReturn(480);
		when(graphics.getBackBufferWidth()).thenReturn(800);
		when(graphics.getBackBufferHeight()).thenReturn(480);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.graphics = graphics;
		Input mockInput = mock(Input.class, withSettings().stubOnly());
		doAnswer(call -> input = call.getArgument(0)).when(mockInput).setInputProcessor(any());
		when(mockInput.getInputProcessor()).thenAnswer(call -> input);
		Gdx.input = mockInput;
		Audio audio = mock(Audio.class, withSettings().stubOnly());
		when(audio.newSound(any())).thenAnswer(call -> created(sounds, call.getArgument(0), Sound.class));
		when(audio.newMusic(any())).thenAnswer(call -> created(music, call.getArgument(0), Music.class));
		Gdx.audio = audio;
		Gdx.app.getPreferences("game_data").clear();
		Gdx.app.getPreferences("game_data").flush();
	}

	private static <T> T created(Map<String, ? super T> made, FileHandle file, Class<T> type) {
		T audio = mock(type);
		made.put(file.path(), audio);
		return audio;
	}

	/** A new game through create(), on its loading screen. */
	public static StickManGame create() {
		init();
		StickManGame created = new StickManGame(new LauncherListener() {
			@Override
			public boolean isAdReadyToDisplay() {
				return adReady;
			}

			@Override
			public void playRewarded() {
				rewardedPlays++;
			}
		});
		created.create();
		created.resize(800, 480);
		return created;
	}

	/** One frame: posted runnables, then the game's render. */
	public static void frame(StickManGame game) {
		app.executeRunnables();
		game.render();
	}

	/** Renders frames for the given seconds of game time. */
	public static void run(StickManGame game, float seconds) {
		for (float t = 0; t < seconds; t += FRAME) frame(game);
	}

	/** A touch down and up on the actor's centre, through the input the game has attached. */
	public static void click(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		if (input == null) throw new AssertionError("input is paused");
		input.touchDown((int) point.x, (int) point.y, 0, 0);
		// A press that opens a dialog pauses input, and the release is then lost as on a device.
		if (input != null) input.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	/** A key pressed and released, through the input the game has attached. */
	public static void key(int keycode) {
		if (input == null) throw new AssertionError("input is paused");
		input.keyDown(keycode);
		input.keyUp(keycode);
	}

	/** Opens a new screen as a screen's own jump() does, then lets it fade in. */
	public static <T extends com.jalnolia.stickman.screen.BaseScreen> T open(StickManGame game, T screen) {
		StickManGame.clearInputMultiplexer();
		game.setScreen(screen);
		run(game, 0.5f);
		return screen;
	}

	/** A key held down (up is false) or let go, through the input the game has attached. */
	public static void key(int keycode, boolean down) {
		if (input == null) throw new AssertionError("input is paused");
		if (down) input.keyDown(keycode);
		else input.keyUp(keycode);
	}

	/** The dialog of this type among the screen's open dialogs, or null. */
	public static <T extends com.jalnolia.stickman.dialogs.BaseDialog> T dialog(java.util.List<? super T> dialogs, Class<T> type) {
		for (Object dialog : dialogs) if (type.isInstance(dialog)) return type.cast(dialog);
		return null;
	}

	/** The shared game, its player's progress reset and every tutorial already seen. */
	public static StickManGame freshPlayer() {
		StickManGame shared = menuGame();
		com.jalnolia.stickman.asset.Setting.resetData();
		for (int i = 0; i <= 10; i++) com.jalnolia.stickman.asset.Setting.finishTutorial(i);
		return shared;
	}

	/** The shared game, loaded up to its menu; later tests move it between screens. */
	public static synchronized StickManGame menuGame() {
		if (game == null) {
			game = create();
			for (int i = 0; i < 600 && !(game.getScreen() instanceof MenuScreen); i++) frame(game);
		}
		return game;
	}
}
