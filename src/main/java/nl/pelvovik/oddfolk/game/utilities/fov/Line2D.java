package nl.pelvovik.oddfolk.game.utilities.fov;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2i;

/**
 * The cells of a straight line between two cells, each touching the one before on a side or a
 * corner (Bresenham).
 */
public class Line2D {

    private final int x0, y0, x1, y1;

    public Line2D(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * A new list from the first point to the last, both included.
     */
    public List<Point2i> getPoints() {
        List<Point2i> points = new ArrayList<>();
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int error = dx + dy;
        int x = x0, y = y0;
        while (true) {
            points.add(new Point2i(x, y));
            if (x == x1 && y == y1) return points;
            int e2 = 2 * error;
            if (e2 >= dy) {
                error += dy;
                x += sx;
            }
            if (e2 <= dx) {
                error += dx;
                y += sy;
            }
        }
    }
}
