/*
 * Stands in for the Delaunay triangulation library's TriangulationException
 * (triangulation.delaunay.mesh.core), which no registry serves.
 */
package triangulation.delaunay.mesh.core;

public class TriangulationException extends Exception {
    public TriangulationException(String message) {
        super(message);
    }
}
