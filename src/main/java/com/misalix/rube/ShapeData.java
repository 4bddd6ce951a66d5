/*
 * Plain shape holders filled by the loader. Chain and Polygon keep parallel x and y vertex arrays,
 * and Circle keeps a center and a radius.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;

public class ShapeData {
    public static class Chain extends ShapeData {

        float[] vertices_x;

        float[] vertices_y;

        Vector2 nextVertex;

        Vector2 prevVertex;

        /**
         * Copies into an owned vector, so the loader's scratch vector is never kept; hasNextVertex
         * becomes true only after this call.
         */
        void setNextVertex(Vector2 v) {
            if (nextVertex == null) {
                nextVertex = new Vector2();
            }
            nextVertex.set(v);
        }

        void setPrevVertex(Vector2 v) {
            if (prevVertex == null) {
                prevVertex = new Vector2();
            }
            prevVertex.set(v);
        }

        /**
         * The vertex is null until set, which means the JSON had no next vertex for this chain.
         */
        public boolean hasNextVertex() {
            return nextVertex != null;
        }

        public boolean hasPrevVertex() {
            return prevVertex != null;
        }

        public Vector2 getNextVertex() {
            return nextVertex;
        }

        public Vector2 getPrevVertex() {
            return prevVertex;
        }

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }

    }

    public static class Polygon extends ShapeData {

        /**
         * Null when the polygon JSON had no vertices object.
         */
        float[] vertices_x;

        float[] vertices_y;

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }
    }

    public static class Circle extends ShapeData {

        /**
         * Final reference, so the loader updates it in place with set rather than replacing it.
         */
        final public Vector2 center = new Vector2();

        public float radius;
    }

}
