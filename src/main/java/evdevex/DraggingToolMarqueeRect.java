package evdevex;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rectangular selection: a rubber band in XOR mode follows the drag and is removed on release, so
 * the image never changes and nothing enters the undo list. A caller reads the selection with
 * MouseToolManager.getMarqueeRect().
 */
public class DraggingToolMarqueeRect extends MouseTool implements DraggingTool {
    public DraggingToolMarqueeRect(JPEPanel pnl) {
        super(pnl);
    }

    public void startDragging(Point p) {
        // If there is no "offscreen", create one.
        if (!jpePanel.hasOffscreen()) {
            jpePanel.createOffscreen();
        } else {
            jpePanel.storeOffscreen();
        }

        // Clear the previous selection and capture the start point.
        removeAllPoints();
        addPoint(p);
    }

    public void stopDragging(Point p) {
        // Remove the rubber band, then keep the last point for getShape.
        drawBand();
        addPoint(p);

        // Commit.
        jpePanel.storeOffscreen();
    }

    public void whileDragging(Point lastP, Point newP) {
        // Remove the previous band and draw the new one.
        drawBand();
        addPoint(newP);
        drawBand();
    }

    public void interrupt() {
        // Clear the selection
        removeAllPoints();

        // Commit the offscreen.
        jpePanel.storeOffscreen();
    }

    /**
     * Draws the band from the first to the last point in XOR mode, so drawing it twice leaves
     * the pixels as they were. Before the first move there is no band on screen to draw over.
     */
    public void drawBand() {
        if (points.size() < 2) {
            return;
        }
        Graphics g = jpePanel.getOffscreenG();
        if (g != null) {
            try {
                g.setXORMode(jpePanel.getBackground());
                Rectangle r = getShape();
                g.drawRect(r.x, r.y, r.width, r.height);
                jpePanel.repaintNow();
            } finally {
                g.dispose();
            }
        }
    }

    /**
     * Returns the rectangle spanned by the first and last points, or null when nothing is
     * selected.
     */
    public Rectangle getShape() {
        if (points.isEmpty()) {
            return null;
        }
        Rectangle r = new Rectangle((Point)points.firstElement());
        r.add((Point)points.lastElement());
        return r;
    }

    /**
     * A selection leaves no undo element, so there is nothing to replay.
     */
    public void restore(Graphics g) {
    }
}
