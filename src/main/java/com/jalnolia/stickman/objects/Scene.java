/*
 * Builds the level's terrain from physics bodies, answers ground-height queries and draws the
 * layered scene. initBodies routes each body by its "Name" property: ground bodies become ordered
 * chains of Line segments, thick polygon fixtures and a filled PolySpatial, while enemies,
 * checkpoints, start, end and props go to the game handle. update tracks, for each chain, which
 * segment lies under the vehicle's role. getMaxHeight, getHeight and getAngle read that shared
 * currentLines state and the currentGroundLine they set. draw layers trees, props, ground, the end
 * marker, random dirt and road surfaces from back to front.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.misalix.rube.Drawer;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.PolySpatial;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.objects.props.PropsHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Comparator;
import java.util.Iterator;

/** 游戏场景 **/
public class Scene extends GameObject {
    // 底座地面图片
    TextureRegion groundRegion;
    // 地底土图集
    Array<TextureRegion> dirtRegions = new Array<>();
    // 地底土
    ArrayMap<Point,TextureRegion> dirts = new ArrayMap<>();
    // 地底土边缘
    float dirtLeft, dirtRight; // 左右边缘
    /**
     * Horizontal spacing between dirt spawn slots; dirtLeft and dirtRight move by this step as the
     * camera edges move.
     */
    final float DIRT_OFFSET = 0.15f; // 尺寸
    // 终点
    End end;
    // 当前地线
    Line currentGroundLine;
    // tmp
    Vector2 tmpVectorA = new Vector2();
    // 地线
    Array<Array<Line>> lines = new Array<>(); // 所有地线对应所有块
    /**
     * Segment index for each chain: -1 means the vehicle is left of the chain's first point,
     * Integer.MAX_VALUE means it is right of the last point, and any other value is the segment
     * under it. createGround seeds every chain with -1.
     */
    ArrayMap<Array<Line>, Integer> currentLines = new ArrayMap<>(); // 当前块对应所有当前地线
    // 地图
    Array<PolySpatial> ground = new Array<>();
    // ==== 地点 ====
    Vector2 endPosition = new Vector2(); // 终点位置
    // ==== 边界 ====
    private Array<Point> boundary = new Array<>(); // 地图边界
 	// === 道路表面 ===
    RoadSurfaceHandler roadSurfaceHandler = new RoadSurfaceHandler();

    // tmpVectors
    Vector2[] vectors = new Vector2[4];
    {
        // Four reusable corners for the quads built in createGroundPolygonFixture.
        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = new Vector2();
        }
    }

    public Scene(GameHandle handle) {
        super(handle);
        drawer = new Drawer();
        // On poor devices no dirt textures load, so dirtRegions stays empty; createDirt returns
        // early on the same check before it indexes the array.
        if (!DeviceUtil.isPoor()) {
            // 确定地底土图片，5张
            for (int i = 1; i <= 5; i++) {
                dirtRegions.add(Asset.getBgRetion("ground_tu" + i));
            }
        }
        // ===== 私有 ===
        endPosition.set(Integer.MAX_VALUE, 0);
        // 道具
        propsHandle = handle.getPropsHandle();
        camera = handle.getCamera();
        // 道具名称
        PROP_NAME.add("Pendulum");
        // Exact body names that initBodies treats as props and forwards to the props handle;
        // contains(name, false) compares with equals, so case must match.
        PROP_NAME.add("Magnetic_Coil");
        PROP_NAME.add("Saw");
        PROP_NAME.add("Bow");
        PROP_NAME.add("Accelerate_Zone");
        PROP_NAME.add("TNT");
        PROP_NAME.add("Board");
        PROP_NAME.add("Chest_Small");
        PROP_NAME.add("Chest_Big");
        PROP_NAME.add("platform");
    }

    @Override
    protected void initBodies() {
        bodies.begin();
        for (Body body : bodies) {
            // Each body must carry a String Name. Names are tested in this order: exact enemy, any
            // name containing Ground, exact start, any name containing checkpoint, exact end, then
            // exact prop names; a name matching none is ignored.
            String name = (String) customProperties.get(body).get("Name");
            if (name.equals("enemy")) {// 敌人
                handle.getEnemyHandle().addEnemy(body);
            } else if (name.contains("Ground")) {// 地面
                createGround(body);
            } else if (name.equals("start")) {// 起点
                // 检查点
                handle.addCheckPoint(body.getPosition());
                // The start body is also registered as a checkpoint before it becomes the start
                // position.
                handle.setStartPosition(body.getPosition());
            } else if (name.contains("checkpoint")) {// 检查点
                handle.addCheckPoint(body.getPosition());
            } else if (name.equals("end")) {// 终点
                endPosition.set(body.getPosition());
                handle.setEndPosition(endPosition);
                end = new End(handle);
            } else if (PROP_NAME.contains(name, false)) {// 道具
                createProps(name, body);
            }
        }
        bodies.end();

        // 地面图片
        groundRegion = Asset.getBgRetion("ground");

        // 排序
        lines.sort(new Comparator<Array<Line>>() {
            @Override
            public int compare(Array<Line> o1, Array<Line> o2) {
                if (o1.get(0).pointA.x < o2.get(0).pointA.x)
                    return -1;
                else if (o1.get(0).pointA.x > o2.get(0).pointA.x)
                    return 1;
                return 0;
            }
        });
        // Runs after sorting, so the road surfaces are built from the ordered chains.
        roadSurfaceHandler.createRoadSurface(lines);
    }

    /** 处理道具 **/
    private void createProps(String type, Body body) {
        handle.getPropsHandle().createProps(type, body);
    }

    // ==== 基础 ====
    /** 处理地面 **/
    private void createGround(Body body) {
        // Body position is held in tmpVector: chain vertices are body-local, so it is added here
        // to get world points and subtracted again in createGroundPolygonFixture.
        tmpVector.set(body.getPosition());
        // 存储生成的所有线
        Array<Line> allLine = new Array<>();
        // 按首尾相接顺序存储的线
        Array<Line> line = new Array<>();
        // Fixtures are collected here and destroyed after the loop rather than while the body's
        // fixture list is being iterated.
        Array<Fixture> needDestroyFixtures = new Array<>();
        for (Fixture fixture : body.getFixtureList()) {
            if (fixture.getShape() instanceof ChainShape) {
                ChainShape shape = (ChainShape) fixture.getShape();
                // Only the first two vertices of each chain shape are read, so each chain fixture
                // yields one Line; its points come from the Point pool.
                Point p1 = Pools.obtain(Point.class);
                shape.getVertex(0, tmpVectorA);
                tmpVectorA.add(tmpVector);
                p1.x = tmpVectorA.x;
                p1.y = tmpVectorA.y;
                Point p2 = Pools.obtain(Point.class);
                shape.getVertex(1, tmpVectorA);
                tmpVectorA.add(tmpVector);
                p2.x = tmpVectorA.x;
                p2.y = tmpVectorA.y;
                Line l = new Line(p1, p2);
                allLine.add(l);
                boolean needDestroy = createGroundPolygonFixture(p1, p2, body, fixture);
                if (needDestroy) {
                    needDestroyFixtures.add(fixture);
                }
            }
        }
        for (int i = 0; i < needDestroyFixtures.size; i++) {
            body.destroyFixture(needDestroyFixtures.get(i));
        }
        // Sorting by start x puts the leftmost-starting segment first and the one starting
        // furthest right last.
        allLine.sort(new Comparator<Line>() {
            @Override
            public int compare(Line o1, Line o2) {
                if (o1.pointA.x < o2.pointA.x)
                    return -1;
                else if (o1.pointA.x > o2.pointA.x)
                    return 1;
                return 0;
            }
        });
        Line lastLine = allLine.get(0);
        // The map boundary records the leftmost start point and the end point of the segment that
        // starts furthest right.
        boundary.add(allLine.get(0).pointA);
        boundary.add(allLine.get(allLine.size - 1).pointB);
        allLine.removeValue(lastLine, true);
        for (int i = 0; i < allLine.size; i++) {
            if (allLine.get(i).pointA.x < lastLine.pointA.x) {
                lastLine = allLine.get(i);
            }
        }
        line.add(lastLine);
        boolean over = false;
        // A segment continues the chain if either endpoint lies within 0.1 of the current end in
        // both x and y; if only its pointB matches, its points are swapped so every Line in the
        // chain runs in walking order. The walk stops when nothing connects, and any segments left
        // over stay out of this chain.
        while (!over) {
            float x = lastLine.pointB.x;
            float y = lastLine.pointB.y;
            // 找与上一条线末端相接的线，找不到时仍为上一条线
            Line nextLine = lastLine;
            for (int i = 0; i < allLine.size; i++) {
                Line l = allLine.get(i);
                if (l.pointA.x > x - 0.1f && l.pointA.x < x + 0.1f && l.pointA.y > y - 0.1f && l.pointA.y < y + 0.1f) {
                    nextLine = l;
                    break;
                } else if (l.pointB.x > x - 0.1f && l.pointB.x < x + 0.1f && l.pointB.y > y - 0.1f && l.pointB.y < y + 0.1f) {
                    Point tp = l.pointA;
                    l.pointA = l.pointB;
                    l.pointB = tp;
                    nextLine = l;
                    break;
                }
            }
            if (lastLine == nextLine) {
                if (allLine.size > 0) {
                    System.out.println("Scene : Create line error....");
                }
                over = true;
            } else {
                allLine.removeValue(nextLine, true);
                line.add(nextLine);
            }
            lastLine = nextLine;
        }
        // 创建轮廓坐标数组
        int numPoints = line.size;
        // The outline holds each segment's start point, then the last end point, then two points
        // 200 below the last end and below the first start, which closes the shape under the
        // terrain. Example: 2 segments give 5 vertices, or 10 floats, with the last end point at
        // indices 4 and 5.
        float[] polygon = new float[(numPoints + 3) * 2];
        // 添加每个点
        for (int i = 0; i < line.size; i++) {
            int index = i * 2;
            polygon[index] = line.get(i).pointA.x;
            polygon[index + 1] = line.get(i).pointA.y;
        }
        // 添加末尾点
        polygon[polygon.length - 6] = line.get(numPoints - 1).pointB.x;
        polygon[polygon.length - 5] = line.get(numPoints - 1).pointB.y;
        polygon[polygon.length - 4] = polygon[polygon.length - 6];
        polygon[polygon.length - 3] = polygon[polygon.length - 5] - 200;
        polygon[polygon.length - 2] = polygon[0];
        polygon[polygon.length - 1] = polygon[1] - 200;
        for (int i = 0; i < line.size; i++) {
            Point p1 = line.get(i).pointA;
            Point p2 = line.get(i).pointB;
            float angle = MathUtil.angle(p1.x, p1.y, p2.x, p2.y);
            while (angle < -180) {
                angle += 360;
            }
            while (angle > 180) {
                angle -= 360f;
            }
            if (!(angle < -20 || angle > 20)) {
                MathUtil.distance(p1.x, p1.y, p2.x, p2.y);
            }
        }
        // 创建纹理轮廓
        TextureRegion whiteTextureRegion = new TextureRegion(Asset.instance.ui.findRegion("white"));
        // Insets the white region by one pixel on each side; the clamp below keeps every texture
        // coordinate inside that inset, so the fill samples only the region's interior.
        whiteTextureRegion.setRegion(whiteTextureRegion, 1, 1, whiteTextureRegion.getRegionWidth() - 2,
                whiteTextureRegion.getRegionHeight() - 2);
        PolygonRegion polygonRegion = new PolygonRegion(whiteTextureRegion, polygon,
                MathUtil.computeTriangles(polygon).toArray());
        float[] vertices = polygonRegion.getTextureCoords();
        float minU = whiteTextureRegion.getU();
        float minV = whiteTextureRegion.getV();
        float maxU = whiteTextureRegion.getU2();
        float maxV = whiteTextureRegion.getV2();
        for (int i = 0; i < vertices.length; i += 2) {
            vertices[i] = MathUtils.clamp(vertices[i], minU, maxU);
            vertices[i + 1] = MathUtils.clamp(vertices[i + 1], minV, maxV);
        }
        // Each ground body gets one filled polygon, one ordered Line chain and a starting index of
        // -1.
        PolySpatial polySpatial = new PolySpatial(polygonRegion, body);
        ground.add(polySpatial);
        lines.add(line);
        currentLines.put(line, -1);
    }

    /** 处理地面组成多边形夹具 **/
    private boolean createGroundPolygonFixture(Point p1, Point p2, Body body, Fixture fixture) {
        // Only segments wider than 0.1 in x get a solid quad; near-vertical ones return false and
        // keep their chain fixture.
        if (p2.x > p1.x + 0.1f || p2.x + 0.1f < p1.x) {
            // The quad is the segment plus a copy 0.5 lower, moved into body-local coordinates by
            // subtracting the body position.
            vectors[0].set(p1.x, p1.y);
            vectors[1].set(p2.x, p2.y);
            vectors[2].set(p2.x, p2.y - 0.5f);
            vectors[3].set(p1.x, p1.y - 0.5f);
            for (int i = 0; i < vectors.length; i++) {
                vectors[i].sub(tmpVector);
            }
            PolygonShape polygonShape = new PolygonShape();
            polygonShape.set(vectors);
            Fixture newFixture = body.createFixture(polygonShape, 1f);
            polygonShape.dispose();
            // Density 100 replaces the 1 passed to createFixture. Friction is the chain's plus
            // 0.5, and the filter, restitution and sensor flag are copied so the quad collides
            // like the chain it replaces.
            newFixture.setDensity(100f);
            newFixture.setFilterData(fixture.getFilterData());
            newFixture.setFriction(fixture.getFriction() + 0.5f);
            newFixture.setRestitution(fixture.getRestitution());
            newFixture.setSensor(fixture.isSensor());
            // True tells createGround to destroy the original chain fixture.
            return true;
        }
        return false;
    }

    /** 更新地底土 **/
    private void updateDirts() {
        // The first two loops extend the covered span outward in DIRT_OFFSET steps until it
        // reaches the camera edges, spawning dirt at each new slot with up to 0.099 of random
        // outward jitter; the last two only pull the span back toward the view, without spawning.
        // Example: dirtRight 5.0 and camera right 5.4 spawn dirt near 5.0 and 5.15, leaving
        // dirtRight at 5.3.
        while (dirtRight + DIRT_OFFSET < CameraUtil.RIGHT) {
            createDirt(dirtRight + MyRandom.getInstance().nextInt(100) / 1000f);
            dirtRight += DIRT_OFFSET;
        }
        while (dirtLeft - DIRT_OFFSET > CameraUtil.LEFT) {
            createDirt(dirtLeft - MyRandom.getInstance().nextInt(100) / 1000f);
            dirtLeft -= DIRT_OFFSET;
        }
        while (dirtRight - DIRT_OFFSET > CameraUtil.RIGHT) {
            dirtRight -= DIRT_OFFSET;
        }
        while (dirtLeft + DIRT_OFFSET < CameraUtil.LEFT) {
            dirtLeft += DIRT_OFFSET;
        }
    }

    /** 创建地底土 **/
    private void createDirt(float x) {
        if (DeviceUtil.isPoor()) {
            return;
        }
        // The dirt top sits from 0.5 to just under 20.5 below the highest ground at x; where no
        // ground spans x, getMaxHeight gives -2000.
        float maxHeight = getMaxHeight(x) - MyRandom.getInstance().nextInt(20000) / 1000f - 0.5f;
        // The index range 0 to 4 matches the five regions loaded in the constructor.
        int dirtIndex = MyRandom.getInstance().nextInt(5);
        TextureRegion dirt = dirtRegions.get(dirtIndex);
        if (dirt == null) {
            System.out.println("..............");
        }
        // Pooled key; drawDirts frees it once it leaves the view.
        Point p = Pools.obtain(Point.class);
        p.x = x;
        p.y = maxHeight;
        dirts.put(p, dirt);
    }
    // ==== 算点 ====
    /** 更新 **/
    @Override
    public void update(float delta) {
        super.update(delta);
        // 更新在哪条线上
        float currentX = handle.vehicle.getRole().getPosition().x;
        for (int i = 0; i < lines.size; i++) {
            Array<Line> line = lines.get(i);
            int index = currentLines.get(line);
            if (index == -1) {
                if (currentX > line.get(0).pointA.x) {
                    index = 0;
                }
            } else {
                // Coming back from past the end, tracking resumes at the last segment once x is
                // left of its end point.
                if (index == Integer.MAX_VALUE) {
                    if (currentX < line.get(line.size - 1).pointB.x) {
                        index = line.size - 1;
                    }
                } else {
                    Line l = line.get(index);
                    if (currentX > l.pointB.x) {
                        index++;
                    } else if (currentX < l.pointA.x) {
                        index--;
                    }
                    if (index >= line.size) {
                        index = Integer.MAX_VALUE;
                    }
                }
            }
            currentLines.put(line, index);
        }
    }
    // ==== 绘制 ====
    /** 绘制 **/
    public void draw(Batch batch) {
        // Draw calls run from back to front: trees, back props, ground fill, end, dirt, road
        // surfaces, middle props, then the inherited drawing.
        roadSurfaceHandler.update();
        // Trees and dirt appear only in the Well device state; dirt spawning also runs only here,
        // once per drawn frame.
        if (DeviceUtil.state == DeviceUtil.DeviceState.Well) {
            roadSurfaceHandler.drawTrees(batch);
        }
        // 道具
        propsHandle.drawBack(batch, 1);
        // 绘制地面
        drawGround(batch);
        if (end != null) {
            end.draw(batch);
        }
        if (DeviceUtil.state == DeviceUtil.DeviceState.Well) {
            // 地底土
            updateDirts();
            drawDirts(batch);
        }
        roadSurfaceHandler.drawSurfaces(batch);
        // 道具
        propsHandle.drawMiddle(batch, 1);
        super.draw(batch,1);
    }

    /** 绘制地面 **/
    private void drawGround(Batch batch) {
        for (int i = 0; i < ground.size; i++) {
            ground.get(i).render(batch);
        }
    }

    /** 绘制地底土 **/
    private void drawDirts(Batch batch) {
        // Entries outside the camera's x range are removed through the iterator and their Point
        // keys go back to the pool, so the map holds only visible dirt.
        Iterator<ObjectMap.Entry<Point,TextureRegion>> iter = dirts.entries().iterator();
        while (iter.hasNext()) {
            ObjectMap.Entry<Point, TextureRegion> entry = iter.next();
            TextureRegion r = entry.value;
            Point p = entry.key;
            if (p.x < CameraUtil.LEFT || p.x > CameraUtil.RIGHT) {
                Pools.free(p);
                iter.remove();
            } else {
                // The region is scaled by 1/RAITO and centred horizontally on x, with its bottom
                // edge at the stored y.
                batch.draw(r, p.x - 1f / WorldConfig.RAITO * r.getRegionWidth() / 2, p.y, 0, 0, r.getRegionWidth(),
                        r.getRegionHeight(), 1f / WorldConfig.RAITO, 1f / WorldConfig.RAITO, 0);
            }
        }
    }

    // ==== 地点 ====
    /** 获得地面位置 **/
    public float getMaxHeight(float currentX) {
        // -2000 is returned when no chain spans currentX.
        float height = -2000;
        Line line = null;
        for (int i = 0; i < lines.size; i++) {
            Array<Line> ls = lines.get(i);
            int size = ls.size;
            // The cached index from update is only a starting point: it is walked forward past
            // segments that end before x and back past segments that start after it, without
            // writing to currentLines. Chains whose range excludes x are skipped, and the highest
            // interpolated y among the rest wins and becomes currentGroundLine. Example: segment
            // (0,0)-(2,1) at x 1 gives y 0.5.
            int index = currentLines.get(ls);
            if (index == -1) {
                if (currentX > ls.get(0).pointA.x) {
                    index = 0;
                } else {
                    continue;
                }
            }
            if (index == Integer.MAX_VALUE) {
                index = size - 1;
                if (!(currentX < ls.get(index).pointB.x)) {
                    continue;
                }
            }
            boolean success = true;
            // 向后
            while (currentX > ls.get(index).pointB.x) {
                index++;
                if (index >= size) {
                    success = false;
                    break;
                }
                success = true;
            }
            // 向前
            if (success) {
                while (currentX < lines.get(i).get(index).pointA.x) {
                    index--;
                    if (index == -1) {
                        success = false;
                        break;
                    }
                    success = true;
                }
                if (success) {
                    line = lines.get(i).get(index);
                    Point p1 = line.pointA;
                    Point p2 = line.pointB;
                    float y = (currentX - p1.x) / (p2.x - p1.x) * (p2.y - p1.y) + p1.y;
                    if (height < y) {
                        currentGroundLine = line;
                        height = y;
                    }
                }
            }
        }
        return height;
    }

    /** 获取地面位置 **/
    public float getHeight(float currentX) {
        // Unlike getMaxHeight, this reads only the segment cached by update and skips chains the
        // vehicle is before or past; y is extended along that segment's line even when currentX
        // lies outside it.
        float height = -2000;
        Line currentLine = null;
        float cameraY = camera.position.y;
        for (int i = 0; i < lines.size; i++) {
            Array<Line> ls = lines.get(i);
            int index = currentLines.get(ls);
            if (index == -1 || index == Integer.MAX_VALUE) {
                continue;
            }
            currentLine = lines.get(i).get(index);
            Point p1 = currentLine.pointA;
            Point p2 = currentLine.pointB;
            float y = (currentX - p1.x) / (p2.x - p1.x) * (p2.y - p1.y) + p1.y;
            // Only ground less than 1 above the camera's y counts. If the best result is more than
            // 10 below the camera, including the -2000 case with no ground, camera y plus 1 is
            // returned instead.
            if (height < y && cameraY > (y - 1)) {
                currentGroundLine = currentLine;
                height = y;
            }
        }
        if (height < cameraY - 10) {
            height = cameraY + 1;
        }
        return height;
    }

    /** 获取地面角度 **/
    public float getAngle() {
        // Uses the line picked by the last getMaxHeight or getHeight call, and returns 0 before
        // any ground has been found.
        if (currentGroundLine != null) {
            Point p1 = currentGroundLine.pointA;
            Point p2 = currentGroundLine.pointB;
            return MathUtil.angle(p1.x, p1.y, p2.x, p2.y);
        }
        return 0;
    }
    // ==== 私有 ====
    // 摄像机
    OrthographicCamera camera;
    // 道具
    PropsHandle propsHandle;
    /** 存储地图所有的线 **/
    public static class Line {
        /**
         * The points are not final because createGround swaps them to orient each segment along
         * its chain.
         */
        Point pointA, pointB;
        public Line(Point pointA, Point pointB) {
            this.pointA = pointA;
            this.pointB = pointB;
        }
    }
    // 道具名称
    public final Array<String> PROP_NAME = new Array<>();
}
