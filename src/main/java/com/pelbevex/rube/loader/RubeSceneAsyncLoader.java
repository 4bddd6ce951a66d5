/*
 * AssetManager calls getDependencies, then loadAsync on a worker thread, then loadSync on the
 * render thread. The world field carries the parsed data from the second step to the third.
 */
package com.pelbevex.rube.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.misalix.rube.JsonLoader;
import com.misalix.rube.WorldData;
import com.pelbevex.rube.RubeScene;

/**
 * Parses a RUBE json file with the project's JsonLoader off the render thread.
 */
public class RubeSceneAsyncLoader extends AsynchronousAssetLoader<RubeScene, AssetLoaderParameters<RubeScene>> {
	/**
	 * Set by loadAsync and cleared by loadSync, so the loader does not keep a reference to a scene
	 * it has already handed out.
	 */
	private WorldData world;

	public RubeSceneAsyncLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		// Only parsing happens here, which needs no GL context; that is why it can run off the
		// render thread.
		world = new JsonLoader().loadWorld(new JsonReader().parse(file));
	}

	@Override
	public RubeScene loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		RubeScene scene = new RubeScene(world);
		world = null;
		return scene;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		// Null tells the AssetManager this asset has no dependencies to load first.
		return null;
	}
}
