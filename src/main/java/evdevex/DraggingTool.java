package evdevex;

import java.awt.Point;

/**
 * A tool that works by drags: press, each move, and release.
 */
public interface DraggingTool {
    public void startDragging(Point p);

    public void whileDragging(Point lastP, Point newP);

    public void stopDragging(Point p);

    public void interrupt();
}
