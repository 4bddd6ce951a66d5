/*
 * Holds a Cocos Studio UI editor, a root group and a texture atlas for subclasses, and looks up
 * named actors inside that group, optionally setting their touchability on the way. getScene and
 * disableTransform both turn off the group's transform, so its children draw without the group's
 * own matrix.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.HashSet;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

public class CocosUtil {

	protected CocoStudioUIEditor editor;
	protected Group scene;
	protected TextureAtlas atlas;
	protected HashSet<TextureAtlas> set = new HashSet<TextureAtlas>();
	
	public <T extends Actor> T findActor(String name){
		return scene.findActor(name);
	}
	
	public Actor findActor(String name,Touchable touchable){
		return findActor(scene, name, touchable);
	}
	
	/**
	 * Finds an actor anywhere under the group and gives it the touchability; throws if none has the name.
	 */
	public static Actor findActor(Group group, String name, Touchable touchable){
		Actor actor = group.findActor(name);
		actor.setTouchable(touchable);
		return actor;
	}

	public Group getScene(){
		scene.setTransform(false);
		return scene;
	}
	
	protected void disableTransform(){
		scene.setTransform(false);
	}
}
