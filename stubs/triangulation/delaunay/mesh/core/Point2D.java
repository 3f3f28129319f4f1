/*
 * Stands in for the Delaunay triangulation library's Point2D (triangulation.delaunay.mesh.core),
 * which no registry serves: a plain mutable 2-D point.
 */
package triangulation.delaunay.mesh.core;

public class Point2D {
    public double x;
    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
