// Stand-in for the CocoStudio 1.x UI loader (org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor): builds scene2d actors
// from a layout's widgetTree. Omitted options default to: x,y 0; anchorPointX/Y 0.5; scaleX/Y 1; rotation 0; visible true;
// opacity 255; colorR/G/B 255; ZOrder 0; touchAble true for Button, false otherwise; width/height = the region's size
// (ImageView, Button), the text's size (LabelBMFont) or 0 (Panel). A LabelBMFont's scaleX/Y scale its font.
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Turns the widgetTree of a CocoStudio layout JSON into a scene2d actor tree: createGroup casts
 * the root built by build, which recurses depth-first. Each widget becomes an Image, a Label, a
 * Button or otherwise a plain Group. Only Group actors, Button included, receive children, added
 * in ascending ZOrder so higher values draw on top, with ties kept in file order because List.sort
 * is stable. x and y name the anchor point, so a widget 100 wide at x 200 with anchorPointX 0.5
 * gets its left edge at 150 and its origin at 50, and scale and rotation act around that point.
 * Images are looked up across the atlases by file name, without its folder or extension.
 */
public class CocoStudioUIEditor {
    private final JsonValue tree;
    private final Map<String, BitmapFont> fonts;
    private final Collection<TextureAtlas> atlases;

    public CocoStudioUIEditor(FileHandle json, Map<String, FileHandle> sounds, Map<String, BitmapFont> fonts,
                              FileHandle defaultFont, Collection<TextureAtlas> atlases) {
        this.tree = new JsonReader().parse(json).get("widgetTree");
        this.fonts = fonts;
        this.atlases = atlases;
    }

    public Group createGroup() {
        return (Group) build(tree);
    }

    private Actor build(JsonValue widget) {
        JsonValue o = widget.get("options");
        String kind = widget.getString("classname");
        boolean touch = o.getBoolean("touchAble", "Button".equals(kind));
        float w = 0, h = 0, sx = o.getFloat("scaleX", 1), sy = o.getFloat("scaleY", 1);
        Actor actor;
        if ("ImageView".equals(kind)) {
            AtlasRegion r = region(o.get("fileNameData"));
            Drawable d = r == null ? null : o.getBoolean("scale9Enable", false) ? new NinePatchDrawable(patch(r)) : new TextureRegionDrawable(r);
            actor = new Image(d);
            if (r != null) { w = r.getRegionWidth(); h = r.getRegionHeight(); }
        } else if ("LabelBMFont".equals(kind)) {
            String path = o.get("fileNameData").getString("path");
            if (fonts.get(path) == null) Gdx.app.error("CocoStudioUIEditor", "font not found: " + path);
            Label label = new Label(o.getString("text", ""), new Label.LabelStyle(fonts.get(path), Color.WHITE));
            label.setFontScale(sx, sy);
            float ax = o.getFloat("anchorPointX", 0.5f);
            label.setAlignment(ax < 0.25f ? Align.left : ax > 0.75f ? Align.right : Align.center);
            w = label.getPrefWidth();
            h = label.getPrefHeight();
            sx = sy = 1;
            actor = label;
        } else if ("Button".equals(kind)) {
            AtlasRegion r = region(o.get("normalData"));
            actor = new Button(drawable(r), drawable(region(o.get("pressedData"))), drawable(region(o.get("disabledData"))));
            if (r != null) { w = r.getRegionWidth(); h = r.getRegionHeight(); }
        } else {
            actor = new Group();
        }
        actor.setTouchable(touch ? Touchable.enabled : "Panel".equals(kind) ? Touchable.childrenOnly : Touchable.disabled);
        actor.setName(o.getString("name", widget.getString("name", null)));
        w = o.getFloat("width", w);
        h = o.getFloat("height", h);
        float ax = o.getFloat("anchorPointX", 0.5f) * w, ay = o.getFloat("anchorPointY", 0.5f) * h;
        actor.setBounds(o.getFloat("x", 0) - ax, o.getFloat("y", 0) - ay, w, h);
        actor.setOrigin(ax, ay);
        actor.setScale(sx, sy);
        actor.setRotation(o.getFloat("rotation", 0));
        actor.setVisible(o.getBoolean("visible", true));
        actor.setColor(o.getFloat("colorR", 255) / 255f, o.getFloat("colorG", 255) / 255f, o.getFloat("colorB", 255) / 255f,
                o.getFloat("opacity", 255) / 255f);
        JsonValue children = widget.get("children");
        if (actor instanceof Group && children != null) {
            List<JsonValue> list = new ArrayList<>();
            for (JsonValue c : children) list.add(c);
            list.sort(Comparator.comparingInt(c -> c.get("options").getInt("ZOrder", 0)));
            for (JsonValue c : list) ((Group) actor).addActor(build(c));
        }
        return actor;
    }

    /** The region named by {"path": "folder/name.png"}, searched in each atlas given. */
    private AtlasRegion region(JsonValue data) {
        if (data == null || !data.has("path")) return null;
        String name = data.getString("path");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) name = name.substring(0, name.lastIndexOf('.'));
        for (TextureAtlas atlas : atlases) {
            AtlasRegion r = atlas.findRegion(name);
            if (r != null) return r;
        }
        Gdx.app.error("CocoStudioUIEditor", "region not found: " + name);
        return null;
    }

    private static NinePatch patch(AtlasRegion r) {
        int[] s = r.findValue("split");
        return s == null ? new NinePatch(r) : new NinePatch(r, s[0], s[1], s[2], s[3]);
    }

    private static Drawable drawable(AtlasRegion r) {
        return r == null ? null : new TextureRegionDrawable(r);
    }

    /** A button: one image showing the normal, pressed (while held) or disabled (touchable disabled) drawable. */
    static class Button extends Group {
        private final Image image = new Image();
        private final Drawable normal, pressed, disabled;
        private final ClickListener click = new ClickListener();

        Button(Drawable normal, Drawable pressed, Drawable disabled) {
            this.normal = normal;
            this.pressed = pressed == null ? normal : pressed;
            this.disabled = disabled == null ? normal : disabled;
            image.setTouchable(Touchable.disabled);
            addActor(image);
            addListener(click);
        }

        @Override
        protected void sizeChanged() {
            image.setSize(getWidth(), getHeight());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            image.setDrawable(getTouchable() == Touchable.disabled ? disabled : click.isVisualPressed() ? pressed : normal);
            super.draw(batch, parentAlpha);
        }
    }
}
