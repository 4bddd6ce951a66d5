/*
 * Pool-ready label: reset clears pending actions, detaches it from its parent and restores an
 * opaque white tint before reuse.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class DamageScore extends Label implements Pool.Poolable{
    public DamageScore(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    @Override
    public void reset() {
        getActions().clear();
        remove();
        setColor(1, 1, 1, 1);
    }
}
