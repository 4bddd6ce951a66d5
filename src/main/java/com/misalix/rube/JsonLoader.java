/*
 * Turns a parsed Box2D scene JSON into a WorldData tree of bodies with fixtures and shapes,
 * images, joints and custom properties. load is the entry point: it caches each WorldData in the
 * static datas map by file path, so a file is parsed and its images get texture regions only on
 * the first request. loadWorld walks the body, image and joint arrays in that order and sorts the
 * images once all are read. Vectors pass through the single v2 field, so callers copy its fields
 * before the next read.
 */
package com.misalix.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.utils.box2d.ImageComparator;

public class JsonLoader {

    /**
     * Cache keyed by the path given to load; this class only adds to it.
     */
    public static final ArrayMap<String, WorldData> datas = new ArrayMap<String, WorldData>();

    /**
     * Scratch vector returned by loadVec2 and overwritten on every call.
     */
    final Vector2 v2 = new Vector2();

    // not null
    Vector2 loadVec2(JsonValue jvec2) {
        // A missing x or y reads as 0, so an empty object yields (0,0).
        v2.x = jvec2.getFloat("x", 0.0f);
        v2.y = jvec2.getFloat("y", 0.0f);
        return v2;
    }

    /**
     * @return null if name value not exist
     */
    Vector2 tryLoadVec2(JsonValue jval, String name) {
        // An absent key gives null rather than (0,0), which lets callers keep their own defaults.
        jval = jval.get(name);
        if (jval == null) {
            return null;
        }
        return loadVec2(jval);
    }

    public WorldData loadWorld(JsonValue jsonValue) {
        WorldData world = new WorldData();

        Vector2 gravity = tryLoadVec2(jsonValue, "gravity");
        if (gravity != null) {
            world.gravity.set(gravity);
        }

        // Absent flags read as false and absent iteration counts read as 1.
        world.allowSleep = jsonValue.getBoolean("allowSleep", false);
        world.autoClearForces = jsonValue.getBoolean("autoClearForces", false);
        world.positionIterations = jsonValue.getInt("positionIterations", 1);
        world.velocityIterations = jsonValue.getInt("velocityIterations", 1);

        // getChild returns the first element of the named array, or null when the key is absent,
        // so a scene without bodies loops zero times.
        JsonValue body = jsonValue.getChild("body");
        while (body != null) {
            world.appendBody(loadBody(body));
            body = body.next;
        }
        JsonValue image = jsonValue.getChild("image");
        while (image != null) {
            world.appendImage(loadImageData(image));
            image = image.next();
        }
        Array<ImageData> images = world.getImageList();
        // Sorts the image array in place once all images are appended; ImageComparator decides the
        // order.
        images.sort(new ImageComparator());

        JsonValue joint = jsonValue.getChild("joint");
        while (joint != null) {
            world.appendJoint(loadJoint(joint));
            joint = joint.next;
        }

        //世界的属性标签的数据
        world.setProperties(
                loadProperties(
                        jsonValue.get("customProperties"),
                        world.toString()));
        return world;
    }

    BodyData loadBody(JsonValue jvalue) {
        BodyData body = new BodyData();
        body.name = jvalue.getString("name", "");
        // Box2D body type code: 0 static, 1 kinematic, 2 dynamic; an absent key means static.
        body.type = jvalue.getInt("type", 0);// dynamic type= 2
        body.gravityScale = jvalue.getFloat("gravityScale", 1f);
        body.awake = jvalue.getBoolean("awake", false);
        body.bullet = jvalue.getBoolean("bullet", false);
        // Rotational inertia from the scene, defaulting to 0.1 when absent.
        body.massDataI = jvalue.getFloat("massData-I", 0.1f);
        body.angle = jvalue.getFloat("angle", 0);
        body.angularDamping = jvalue.getFloat("angularDamping", 0);
        body.angularVelocity = jvalue.getFloat("angularVelocity", 0);
        body.linearDamping = jvalue.getFloat("linearDamping", 0);

        // Velocity and position keep BodyData's own defaults when their keys are absent; set
        // copies the values out of the shared scratch vector.
        Vector2 linearVel = tryLoadVec2(jvalue, "linearVelocity");
        if (linearVel != null) {
            body.linearVelocity.set(linearVel);
        }
        Vector2 position = tryLoadVec2(jvalue, "position");
        if (position != null) {
            body.position.set(position);
        }

        JsonValue fixture = jvalue.getChild("fixture");
        while (fixture != null) {
            body.appendFixture(loadFixture(fixture));
            fixture = fixture.next;
        }
        //对象的属性标签的数据
        body.setProperties(loadProperties(jvalue.get("customProperties"), body.name));
        return body;
    }

    ImageData loadImageData(JsonValue jv_image) {
        ImageData image = new ImageData();
        // name, file and body are read without defaults, so the library throws when any of these
        // keys is missing.
        image.name = jv_image.getString("name");
        image.file = jv_image.getString("file");
        image.opacity = jv_image.getFloat("opacity", 1f);
        image.scale = jv_image.getFloat("scale", 1f);
        image.angle = jv_image.getFloat("angle", 0f);
        image.bodyIndex = jv_image.getInt("body");
        image.flipX = jv_image.getBoolean("flip", false);

        // x and y are copied out right away because v is the shared scratch vector.
        Vector2 v = loadVec2(jv_image.get("center"));
        image.centerX = v.x;
        image.centerY = v.y;
        JsonValue jv_corners = jv_image.get("corners");
        // Without a corners object, the corner arrays are left unassigned here.
        if (jv_corners != null) {
            image.cornerX = JsonUtil.asFloatArray(jv_corners.get("x"));
            image.cornerY = JsonUtil.asFloatArray(jv_corners.get("y"));
        }

        CustomProperties prop = loadProperties(jv_image.get("customProperties"), image.name);
        if (prop != null) {
            image.setProperties(prop);
        }
        image.cacheFileName();
        return image;
    }

    JointData loadJoint(JsonValue jv_joint) {
        JointData joint = new JointData();
        joint.name = jv_joint.getString("name", "");
        joint.type = jv_joint.getString("type", "");
        joint.bodyA = jv_joint.getInt("bodyA");
        joint.bodyB = jv_joint.getInt("bodyB");
        // set copies each anchor out of the scratch vector before the next loadVec2 call
        // overwrites it.
        joint.anchorA.set(loadVec2(jv_joint.get("anchorA")));
        joint.anchorB.set(loadVec2(jv_joint.get("anchorB")));

        final String[] bool_keys = new String[]{Tags.COLLIDE_CONNECTED,
                Tags.ENABLE_LIMIT,
                Tags.ENABLE_MOTOR};
        // Only true flags are stored, so is() answers false both for an explicit false and for a
        // missing key.
        for (String key : bool_keys) {
            boolean val = jv_joint.getBoolean(key, false);
            if (val) joint.add(key, true);
        }
        final String[] float_keys = new String[]{
                "jointSpeed",
                "lowerLimit",
                "upperLimit",
                "refAngle",
                "motorSpeed",
                "maxMotorForce",
                "maxMotorTorque",
                "maxForce",
                "maxTorque",
                "length",
                "maxLength",
                "dampingRatio",
                "frequency",
                "correctionFactor",
        };

        // Spring-prefixed keys are stored under the plain names. They are read after float_keys,
        // so e.g. springFrequency 4 overrides a frequency of 2.
        final String[][] fited_keys = new String[][]{
                {"springDampingRatio", "dampingRatio"},
                {"springFrequency", "frequency"}
        };

        for (String key : float_keys) {
            // A NaN default marks an absent key, which is then skipped so getFloat falls back to
            // its default.
            float val = jv_joint.getFloat(key, Float.NaN);
            if (Float.isNaN(val)) {
                continue;
            }
            joint.add(key, val);
        }
        for (String[] fk : fited_keys) {
            float val = jv_joint.getFloat(fk[0], Float.NaN);
            if (Float.isNaN(val)) {
                continue;
            }
            joint.add(fk[1], val);
        }

        Vector2 axis = tryLoadVec2(jv_joint, "localAxisA");
        if (axis != null) {
            joint.setLocalAxisA(axis);
        }
        //对象的属性标签的数据
        CustomProperties prop = loadProperties(jv_joint.get("customProperties"), joint.name);
        if (prop != null) {
            joint.setProperties(prop);
        }
        return joint;
    }

    ShapeData.Circle loadCircle(JsonValue jv_circle) {
        ShapeData.Circle circle = new ShapeData.Circle();
        circle.radius = jv_circle.getFloat("radius");
        Vector2 center = tryLoadVec2(jv_circle, "center");
        if (center != null)
            circle.center.set(center);
        return circle;
    }

    ShapeData.Polygon loadPolygon(JsonValue jv_polygon) {
        ShapeData.Polygon polygon = new ShapeData.Polygon();
        JsonValue val = jv_polygon.get("vertices");
        if (val != null) {
            polygon.vertices_x = JsonUtil.asFloatArray(val.get("x"));
            polygon.vertices_y = JsonUtil.asFloatArray(val.get("y"));
        }
        return polygon;
    }

    ShapeData.Chain loadChain(JsonValue jv_chain) {
        ShapeData.Chain chain = new ShapeData.Chain();
        JsonValue val = jv_chain.get("vertices");
        if (val != null) {
            chain.vertices_x = JsonUtil.asFloatArray(val.get("x"));
            chain.vertices_y = JsonUtil.asFloatArray(val.get("y"));
        }
        boolean hasNextVertex = jv_chain.getBoolean("hasNextVertex", false);
        if (hasNextVertex) {
            chain.setNextVertex(loadVec2(jv_chain.get("nextVertex")));
        }
        boolean hasPrevVertex = jv_chain.getBoolean("hasPrevVertex", false);
        if (hasPrevVertex) {
            chain.setPrevVertex(loadVec2(jv_chain.get("prevVertex")));
        }
        return chain;
    }

    /**
     * Checks circle, then polygon, then chain; the first key present decides the shape, and a
     * fixture with none of them throws.
     */
    ShapeData loadShape(JsonValue jv_fixture) {
        JsonValue val;
        val = jv_fixture.get("circle");
        if (val != null) {
            return loadCircle(val);
        }
        val = jv_fixture.get("polygon");
        if (val != null) {
            return loadPolygon(val);
        }
        val = jv_fixture.get("chain");
        if (val != null) {
            return loadChain(val);
        }
        throw new IllegalArgumentException("unknown fixture shape");
    }

    FixtureData loadFixture(JsonValue jv_fixture) {
        FixtureData fixture = new FixtureData();
        fixture.name = jv_fixture.getString("name");
        fixture.density = jv_fixture.getFloat("density", 0f);
        fixture.friction = jv_fixture.getFloat("friction", 0f);
        fixture.restitution = jv_fixture.getFloat("restitution", 0f);
        // Filter values are cast to short; the mask default -1 sets all 16 bits, and 65535 from
        // JSON casts to the same -1.
        fixture.filter_categoryBits = (short) jv_fixture.getInt("filter-categoryBits", 1);
        fixture.filter_maskBits = (short) jv_fixture.getInt("filter-maskBits", -1);
        fixture.filter_groupIndex = (short) jv_fixture.getInt("filter-groupIndex", 0);
        fixture.sensor = jv_fixture.getBoolean("sensor", false);

        fixture.shapeData = loadShape(jv_fixture);

        //作用对象的属性标签的数据
        fixture.properties = loadProperties(jv_fixture.get("customProperties"), fixture.name);
        return fixture;
    }

    /**
     *     |----customProperties: [
     *     |    {
     *     |        name="Index",
     *     |        int=0
     *     |    },
     *     |    {
     *     |        name="M",
     *     |        float=0.6675833
     *     |    },
     *     */
    CustomProperties loadProperties(JsonValue jv_tags, String name) {
        // Always returns a non-null map whose Name entry is the given name, even when jv_tags is
        // null.
        CustomProperties ret = new CustomProperties();
        ret.put("Name", name);
        if (jv_tags != null) {
            JsonValue tag = jv_tags.child();
            while (tag != null) {
                String key = tag.getString("name");
                if(key.equals("lndex")){
                    System.out.println("jlkjljl");
                }
                JsonValue value;
                // Each tag's type comes from the first of string, int, float, bool or vec2 that it
                // holds; a tag with none of them adds no entry.
                value = tag.get("string");
                if (value != null) {
                    ret.put(key, value.asString());
                } else if ((value = tag.get("int")) != null) {
                    ret.put(key, value.asInt());
                } else if ((value = tag.get("float")) != null) {
                    ret.put(key, value.asFloat());
                } else if ((value = tag.get("bool")) != null) {
                    ret.put(key, value.asBoolean());
                } else if ((value = tag.get("vec2")) != null) {
                    ret.put(key, loadVec2(value));
                } else {
                    System.out.println("bla ...");
                }
                tag = tag.next;
            }
        }
        return ret;
    }


    public static WorldData load(String jsonfile) {
        final ArrayMap<String, WorldData> datas = JsonLoader.datas;
        // A cache hit returns the same WorldData instance without re-reading the file.
        WorldData world = datas.get(jsonfile);
        if (world == null) {
            // Reads from the internal file store of the running libGDX application.
            JsonValue jsonValue = new JsonReader().parse(Gdx.files.internal(jsonfile));
            world = new JsonLoader().loadWorld(jsonValue);
            datas.put(jsonfile, world);
            // Regions are attached after caching, and only on the first load of each path.
            loadImages(world);
        }
        return world;
    }

    public static void loadImages(WorldData wd) {
        for (ImageData dt : wd.imageData) {
            // Overwrites each image's reigon with the atlas lookup result, which may be null.
            dt.reigon = getRegion(dt.getFilename());
        }
    }

    public static TextureRegion getRegion(String fileName) {
        // Searches Asset.instance.vehicle before Asset.instance.game and returns null when no
        // atlas has the name.
        TextureAtlas.AtlasRegion reg = Asset.instance.vehicle.findRegion(fileName);
        if (reg == null) {
            reg = Asset.instance.vehicle.findRegion(fileName);
        }
        if (reg == null) {
            reg = Asset.instance.game.findRegion(fileName);
        }
        return reg;
    }
}
