/*
 * Empty marker interface that declares no methods.
 */
package com.jalnolia.stickman;

public interface UnityAdListener {
}
