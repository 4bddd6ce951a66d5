package com.pelbevex.rube;

import com.misalix.rube.WorldData;

/**
 * A RUBE world loaded through the AssetManager, held as the project's own WorldData.
 */
public class RubeScene {
	/**
	 * Holds the loader's WorldData reference as it was passed in.
	 */
	public final WorldData world;

	public RubeScene(WorldData world) {
		this.world = world;
	}
}
