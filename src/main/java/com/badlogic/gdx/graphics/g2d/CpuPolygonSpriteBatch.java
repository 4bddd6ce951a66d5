package com.badlogic.gdx.graphics.g2d;

/**
 * The game's one batch: a PolygonSpriteBatch, so the stages draw sprites and the ground's
 * PolygonSprites through the same batch.
 */
public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {
}
