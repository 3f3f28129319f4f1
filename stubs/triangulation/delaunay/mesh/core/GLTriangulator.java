/*
 * Stands in for the Delaunay triangulation library's GLTriangulator (triangulation.delaunay.mesh.core),
 * which no registry serves. Own small Bowyer-Watson: the triangles hold the caller's own Point2D
 * objects (never copies), no helper (super-triangle) point is in the output, fewer than 3 distinct
 * points or all-collinear points throw, and duplicate points are triangulated once.
 */
package triangulation.delaunay.mesh.core;

import java.util.ArrayList;
import java.util.List;

public class GLTriangulator {
    private List<Point2D> points;
    private final List<Triangle> triangles = new ArrayList<>();

    public GLTriangulator(List<Point2D> points) {
        this.points = points;
    }

    public void setPoints(List<Point2D> points) {
        this.points = points;
    }

    public List<Triangle> getTriangles() {
        return triangles;
    }

    public void triangulate() throws TriangulationException {
        triangles.clear();
        // distinct points, each kept as the first input object at its place
        List<Point2D> unique = new ArrayList<>();
        for (Point2D p : points) {
            boolean seen = false;
            for (Point2D q : unique) {
                if (q.x == p.x && q.y == p.y) {
                    seen = true;
                    break;
                }
            }
            if (!seen) unique.add(p);
        }
        int n = unique.size();
        if (n < 3) throw new TriangulationException("need at least 3 distinct points, got " + n);

        // coordinates as they are now: index n, n+1, n+2 are the super triangle's corners
        double[] xs = new double[n + 3];
        double[] ys = new double[n + 3];
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            xs[i] = unique.get(i).x;
            ys[i] = unique.get(i).y;
            minX = Math.min(minX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxX = Math.max(maxX, xs[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        boolean collinear = true;
        for (int i = 2; i < n && collinear; i++) {
            collinear = orient(xs[0], ys[0], xs[1], ys[1], xs[i], ys[i]) == 0;
        }
        if (collinear) throw new TriangulationException("all points are collinear");

        double size = Math.max(maxX - minX, maxY - minY) * 100;
        double midX = (minX + maxX) / 2, midY = (minY + maxY) / 2;
        xs[n] = midX - size;
        ys[n] = midY - size;
        xs[n + 1] = midX + size;
        ys[n + 1] = midY - size;
        xs[n + 2] = midX;
        ys[n + 2] = midY + size;

        List<int[]> work = new ArrayList<>();
        work.add(new int[] {n, n + 1, n + 2});
        for (int p = 0; p < n; p++) {
            List<int[]> bad = new ArrayList<>();
            for (int[] t : work) {
                if (inCircle(xs, ys, t, xs[p], ys[p])) bad.add(t);
            }
            // the hole's border: edges of bad triangles that no other bad triangle shares
            List<int[]> border = new ArrayList<>();
            for (int[] t : bad) {
                for (int e = 0; e < 3; e++) {
                    int a = t[e], b = t[(e + 1) % 3];
                    boolean shared = false;
                    for (int[] u : bad) {
                        if (u != t && hasEdge(u, a, b)) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) border.add(new int[] {a, b});
                }
            }
            work.removeAll(bad);
            for (int[] e : border) work.add(ccw(xs, ys, new int[] {e[0], e[1], p}));
        }
        for (int[] t : work) {
            if (t[0] < n && t[1] < n && t[2] < n) {
                triangles.add(new Triangle(unique.get(t[0]), unique.get(t[1]), unique.get(t[2])));
            }
        }
    }

    private static double orient(double ax, double ay, double bx, double by, double cx, double cy) {
        return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
    }

    private static int[] ccw(double[] xs, double[] ys, int[] t) {
        if (orient(xs[t[0]], ys[t[0]], xs[t[1]], ys[t[1]], xs[t[2]], ys[t[2]]) < 0) {
            int s = t[1];
            t[1] = t[2];
            t[2] = s;
        }
        return t;
    }

    /** Whether (px, py) lies strictly inside the circumcircle of the counter-clockwise triangle t. */
    private static boolean inCircle(double[] xs, double[] ys, int[] t, double px, double py) {
        double ax = xs[t[0]] - px, ay = ys[t[0]] - py;
        double bx = xs[t[1]] - px, by = ys[t[1]] - py;
        double cx = xs[t[2]] - px, cy = ys[t[2]] - py;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        return det > 0;
    }

    private static boolean hasEdge(int[] t, int a, int b) {
        for (int e = 0; e < 3; e++) {
            int u = t[e], v = t[(e + 1) % 3];
            if ((u == a && v == b) || (u == b && v == a)) return true;
        }
        return false;
    }
}
