/*
 * Builds drawable pieces for the road lines of a scene and draws only those near the camera view.
 * createRoadSurface splits each near-flat line into repeated ground-texture tiles, a cropped last
 * tile and an end cap. It sends steeper lines to a pooled list of thin boundary strips and
 * scatters tree sprites along flat lines. Every list is wrapped in a RoadSurfaceUnit whose update
 * keeps left and right indices around the camera's LEFT and RIGHT edges. update must run after
 * createRoadSurface and before drawSurfaces or drawTrees each frame, since the draw loops visit
 * only the range those indices mark.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Comparator;

public class RoadSurfaceHandler {
    TextureRegion surfaceRegion,whiteRegion;
    Point temp = new Point();
    /**
     * Tile step along a line in world units; each tile is drawn 513 pixels wide, so neighbouring
     * tiles overlap by 16 pixels.
     */
    float groundLength = 497 / WorldConfig.RAITO;
    /**
     * One unit per road, kept in road order; boundary and trees instead pool entries from all
     * roads and are sorted by x once built.
     */
    Array<RoadSurfaceUnit> surfaces = new Array<>();
    RoadSurfaceUnit boundary = new RoadSurfaceUnit();
    RoadSurfaceUnit trees = new RoadSurfaceUnit();
    private TextureRegion drawRegion,endSurfaceRegion;
    /**
     * Scratch region, pointed at the cropped part of the ground texture right before each
     * last-tile draw.
     */
    TextureRegion tempRegion = new TextureRegion();
    Array<TextureRegion> treeRegions = new Array<>();
    final float TREE_OFFSET = 3;
    /**
     * Tree index chosen last, carried across lines and roads so that two neighbouring trees do not
     * reuse the same image.
     */
    int oldTreeId = 0;
    boolean poor;

    /**
     * On devices DeviceUtil reports as poor, no tree images are loaded and makeTrees adds nothing.
     */
    public RoadSurfaceHandler(){
        poor = DeviceUtil.isPoor();
        if(poor){
            return;
        }
        // Loads tree1 to tree7 in order but stops at the first missing name, so treeRegions holds
        // a gap-free prefix of at most 7 images.
        for (int i = 1; i <=7; i++) {
            TextureAtlas.AtlasRegion bgRetion = Asset.getBgRetion("tree" + i);
            if(bgRetion==null){
                return;
            }
            treeRegions.add(bgRetion);
        }
    }

    /**
     * Converts each line to pieces; surfaceRegion and whiteRegion are fetched here, so this must
     * run before either draw method.
     */
    public void createRoadSurface(Array<Array<Scene.Line>> roads) {
        surfaceRegion = Asset.getBgRetion("ground");
        whiteRegion = Asset.instance.game.findRegion("white");
        float height = 6/WorldConfig.RAITO;
        float width = 30/WorldConfig.RAITO;
        for(int i=0;i<roads.size;i++){
            Array<Scene.Line> road = roads.get(i);
            RoadSurfaceUnit surfaceUnit = new RoadSurfaceUnit();
            for (int j = 0; j < road.size; j++) {
                Point pointA = road.get(j).pointA;
                Point pointB = road.get(j).pointB;
                float distance = (float) MathUtil.distance(pointA.x, pointA.y, pointB.x, pointB.y);
                float rotation = MathUtil.angle(pointA.x, pointA.y, pointB.x, pointB.y);
                makeTrees(pointA,pointB,rotation);
                // Lines steeper than 60 degrees become boundary strips whose length is kept in
                // pixels, because the draw scales by 1/RAITO.
                if((rotation>60&&rotation<120)||(rotation>240&&rotation<300)){//是垂直的
                    RoadSurface surface = new RoadSurface();
                    surface.x = pointA.x;
                    surface.y = pointA.y;
                    surface.distance = distance*WorldConfig.RAITO;
                    surface.rotation = rotation;
                    boundary.surfaces.add(surface);
                }else{
                    // (dx, dy) is the vector (height, width) rotated by the line angle;
                    // subtracting it starts each tile height back along the line and width below
                    // it, so the 32-pixel-high texture hangs under the road line.
                    float dx = - width*(float)Math.sin((float)(rotation/180*Math.PI)) + height*(float)Math.cos((float)(rotation/180*Math.PI));
                    float dy = + width*(float)Math.cos((float)(rotation/180*Math.PI)) + height*(float)Math.sin((float)(rotation/180*Math.PI));
                    temp.x = pointA.x;
                    temp.y = pointA.y;
                    // Lays full tiles while more than one tile length is left. Example in units of
                    // 1/RAITO: a length of 1000 gives two tiles (1000, then 503 left) and leaves
                    // 6.
                    while (distance>groundLength){
                        RoadSurface surface = new RoadSurface();
                        surface.x = temp.x - dx;
                        surface.y = temp.y - dy;
                        surface.distance = 513;
                        surface.rotation = rotation;
                        surface.state = 0;
                        temp.x += (groundLength * Math.cos(rotation * Math.PI / 180));
                        temp.y += (groundLength * Math.sin(rotation * Math.PI / 180));
                        distance -= groundLength;
                        surfaceUnit.surfaces.add(surface);
                    }
                    // The last piece is lengthened by height to make up for the backward shift of
                    // the start; the 6 left above becomes 12, drawn as a 12-pixel crop.
                    distance += height;
                    RoadSurface surface = new RoadSurface();
                    surface.x = temp.x - dx;
                    surface.y = temp.y - dy;
                    surface.distance = distance*WorldConfig.RAITO;
                    surface.rotation = rotation;
                    surface.state = -1;
                    surfaceUnit.surfaces.add(surface);
                    // Moves the cursor to the end of the cropped piece so the 8-pixel end cap sits
                    // right after it.
                    temp.x += (distance * Math.cos(rotation * Math.PI / 180));
                    temp.y += (distance * Math.sin(rotation * Math.PI / 180));
                    surface = new RoadSurface();
                    surface.x = temp.x - dx;
                    surface.y = temp.y - dy;
                    surface.distance = 8;
                    surface.rotation = rotation;
                    surface.state = 1;
                    surfaceUnit.surfaces.add(surface);
                }
            }
            surfaces.add(surfaceUnit);
        }
        // Boundary strips and trees come from all roads, so they are sorted by ascending x, which
        // RoadSurfaceUnit.update relies on.
        boundary.sort(new Comparator<RoadSurface>() {
            @Override
            public int compare(RoadSurface o1, RoadSurface o2) {
                if(o1.x<o2.x)return -1;
                else if(o1.x>o2.x)return 1;
                return 0;
            }
        });
        trees.sort(new Comparator<RoadSurface>() {
            @Override
            public int compare(RoadSurface o1, RoadSurface o2) {
                if(o1.x<o2.x)return -1;
                else if(o1.x>o2.x)return 1;
                return 0;
            }
        });
    }

    /**
     * Places trees about every TREE_OFFSET units along a line, each one sitting at the line's
     * height for its x.
     */
    private void makeTrees(Point pointA, Point pointB,float rotation) {
        if(poor){
            return;
        }
        while (rotation>90)rotation-=180;
        while (rotation<-90)rotation+=180;
        // The angle is first folded into -90 to 90 so a line's direction does not matter; only
        // lines within 8 degrees of flat get trees.
        if(rotation>8||rotation<-8)return;
        float x = pointA.x;
        // The walk needs pointB to lie more than TREE_OFFSET + 1 units right of pointA; each tree
        // is shifted 0 to 0.99 units right of its step start.
        while (x+TREE_OFFSET+1<pointB.x){
            float treeX = x + MyRandom.getInstance().nextInt(100) / 100f;
            x += TREE_OFFSET;
            // Linear interpolation of the line at treeX, lowered by 0.15 and by 2.5 times the sine
            // of the slope, so trees on slopes sit lower.
            double y = (treeX - pointA.x) / (pointB.x - pointA.x)*(pointB.y - pointA.y) + pointA.y - 0.15f;
            y-=Math.abs(MathUtils.sinDeg(rotation))*2.5;
            int id;
            int rand = MyRandom.getInstance().nextInt(100);
            // Values 31 to 99 pick ids 3 to 5 and 0 to 30 pick ids 0 to 2; for example, rand 47
            // gives 47 % 3 + 3 = 5.
            if(rand>30) {
                if(!(rotation>-10&&rotation<10))continue;
                id = rand % 3+3;
            } else id=rand%3;
            // Repeating the previous id steps down by one, wrapping 0 to the last loaded image;
            // with oldTreeId 5, the 5 above becomes 4.
            if(id==oldTreeId){
                if(--id==-1){
                    id = treeRegions.size-1;
                }
            }
            // Clamps to the images actually loaded, so with only four images id 5 becomes 3.
            while (id>=treeRegions.size){
                id--;
            }
            oldTreeId = id;
            RoadSurface surface = new RoadSurface();
            surface.x = treeX;
            surface.y = (float) y;
            surface.id = id;
            trees.surfaces.add(surface);
        }
    }

    /**
     * A list of pieces plus left and right indices into it, marking the range the draw loops
     * visit.
     */
    static class RoadSurfaceUnit{
        Array<RoadSurface> surfaces = new Array<>();
        int left,right;

        public void sort(Comparator<RoadSurface> comparator) {
            surfaces.sort(comparator);
        }

        /**
         * Moves the indices from last frame's position one step at a time, so the cost follows
         * camera movement rather than list length; the list must be sorted by ascending x.
         */
        public void update(){
            if(surfaces.size<=0)return;
            RoadSurface surface = surfaces.get(left);
            while (surface.x<CameraUtil.LEFT&&left<surfaces.size-1){
                left++;
                surface = surfaces.get(left);
            }
            // Walks left back while the entry before it still lies right of LEFT, which covers the
            // camera moving left.
            if(left>0) surface = surfaces.get(left-1);
            while (surface.x>CameraUtil.LEFT){
                if(left>0) {
                    left--;
                    surface = surfaces.get(left);
                }
                else break;
            }
            // right ends on the last entry with x at or below RIGHT, or on 0 when there is none.
            if(right<surfaces.size){
                surface = surfaces.get(right);
                while (surface.x<CameraUtil.RIGHT&&right<surfaces.size-1){
                    right++;
                    surface = surfaces.get(right);
                }
                surface = surfaces.get(right);
                while (surface.x>CameraUtil.RIGHT){
                    if(right>0) {
                        right--;
                        surface = surfaces.get(right);
                    }
                    else break;
                }
            }
        }
    }

    /**
     * Refreshes the windows for every road and both pooled lists from the current camera bounds.
     */
    public void update() {
        updateSurface();
        boundary.update();
        trees.update();
    }

    private void updateSurface() {
        for (int i = 0; i < surfaces.size; i++) {
            RoadSurfaceUnit surfaceUnit = surfaces.get(i);
            surfaceUnit.update();
        }
    }

    public void drawSurfaces(Batch batch) {
        // Boundary strips use the white region tinted dark gray and drawn 3 pixels thick; the tint
        // is reset to white before ground tiles.
        batch.setColor(0.3f,0.3f,0.3f,1);
        // Inclusive bounds: both window ends are drawn, and an empty list draws nothing.
        for (int i = boundary.left; i <= boundary.right && i < boundary.surfaces.size; i++) {
            RoadSurface surface = boundary.surfaces.get(i);
            batch.draw(whiteRegion, surface.x, surface.y,
                    0, 0, surface.distance,
                    3, 1/WorldConfig.RAITO, 1/WorldConfig.RAITO, surface.rotation);
        }
        batch.setColor(1,1,1,1);
        for (int i = 0; i < surfaces.size; i++) {
            RoadSurfaceUnit surfaceUnit = surfaces.get(i);
            for (int j = surfaceUnit.left; j <= surfaceUnit.right && j < surfaceUnit.surfaces.size; j++) {
                RoadSurface surface = surfaceUnit.surfaces.get(j);
                // state 0 draws the whole ground region 513 pixels wide.
                if(surface.state==0){
                    drawRegion = surfaceRegion;
                }else if(surface.state == -1){
                    // The last tile shows only the leftmost surface.distance pixels of the
                    // texture.
                    tempRegion.setRegion(surfaceRegion,0,0,(int) surface.distance,32);
                    drawRegion = tempRegion;
                }else {
                    // The end cap is the texture's 8 pixels starting at x 504, built once and then
                    // reused.
                    if(endSurfaceRegion == null){
                        endSurfaceRegion = new TextureRegion();
                        endSurfaceRegion.setRegion(surfaceRegion,511-7,0,8,32);
                    }
                    drawRegion = endSurfaceRegion;
                }
                batch.draw(drawRegion, surface.x, surface.y,
                        0, 0, surface.distance,
                        32, 1/WorldConfig.RAITO, 1/WorldConfig.RAITO, surface.rotation);
            }
        }
    }

    public void drawTrees(Batch batch) {
        for (int i = trees.left; i <= trees.right && i < trees.surfaces.size; i++) {
            RoadSurface surface = trees.surfaces.get(i);
            // Tree entries keep distance 0, so this only skips trees whose x lies outside LEFT to
            // RIGHT.
            if(surface.x>CameraUtil.RIGHT||surface.x + surface.distance<CameraUtil.LEFT)continue;
            TextureRegion textureRegion = treeRegions.get(surface.id);
            if(textureRegion==null)continue;
            batch.draw(treeRegions.get(surface.id), surface.x, surface.y,
                    0, 0, textureRegion.getRegionWidth(),textureRegion.getRegionHeight(), 1 / WorldConfig.RAITO, 1 / WorldConfig.RAITO, 0);
        }
    }

    /**
     * One drawable piece: position in world units, distance as width in pixels before scaling,
     * rotation in degrees, and id as the tree image index for tree entries.
     */
    class RoadSurface {
        float x,y;
        float distance;
        float rotation;
        int state = 0;//0是常规 -1是最后一段（裁切的） 1是最后的尖
        int id;
    }
}
