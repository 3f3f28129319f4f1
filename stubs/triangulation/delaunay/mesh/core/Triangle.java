/*
 * Stands in for the Delaunay triangulation library's Triangle (triangulation.delaunay.mesh.core),
 * which no registry serves: three corners, which are the caller's own Point2D objects.
 */
package triangulation.delaunay.mesh.core;

public class Triangle {
    public Point2D pointA;
    public Point2D pointB;
    public Point2D pointC;

    public Triangle(Point2D pointA, Point2D pointB, Point2D pointC) {
        this.pointA = pointA;
        this.pointB = pointB;
        this.pointC = pointC;
    }
}
