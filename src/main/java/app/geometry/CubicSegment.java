/*
 * Holds the two control points and the end vertex of one cubic segment as mutable PointF objects,
 * and prints them with two decimals.
 */
package app.geometry;

import android.graphics.PointF;

public final class CubicSegment {
    public final PointF cp1;
    public final PointF cp2;
    public final PointF vertex;

    public CubicSegment() {
        this.cp1 = new PointF();
        this.cp2 = new PointF();
        this.vertex = new PointF();
    }

    /**
     * Keeps the given points by reference, so later changes to those PointF objects show through
     * this segment.
     */
    public CubicSegment(PointF cp1, PointF cp2, PointF vertex) {
        this.cp1 = cp1;
        this.cp2 = cp2;
        this.vertex = vertex;
    }

    @Override
    public final String toString() {
        PointF vertex = this.vertex;
        float vertexX = vertex.x;
        float vertexY = vertex.y;
        PointF cp1 = this.cp1;
        float cp1X = cp1.x;
        float cp1Y = cp1.y;
        PointF cp2 = this.cp2;
        // The vertex comes first, as in v=1.00,2.00 cp1=0.50,0.50 cp2=3.00,4.00, and the default
        // locale decides the decimal separator.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", Float.valueOf(vertexX), Float.valueOf(vertexY), Float.valueOf(cp1X), Float.valueOf(cp1Y), Float.valueOf(cp2.x), Float.valueOf(cp2.y));
    }
}
