package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.Vector;

/**
 * This class is a dragging tool that draws with the pen.
 */

public class DraggingToolPen extends MouseTool implements DraggingTool {
    /**
     * Plain constructor for a live tool; the stored fields stay unset until stopDragging fills
     * them.
     */
    public DraggingToolPen(JPEPanel pnl) {
        super(pnl);
    }

    // This constructor is called from the context of restoring
    public DraggingToolPen(JPEPanel pnl, Color col, Vector pts, float ps) {
        // Snapshot constructor: the resulting object only ever replays one finished stroke through
        // restore.
        super(pnl);
        storedPenColor = col;
        storedPts = new Vector();
        for (int i = 0; i < pts.size(); i++) {
            storedPts.addElement(pts.elementAt(i));    // no deep copies of
                                                       // points -- only used
                                                       // for restore-purposes
        }
        storedPenSize = ps;
    }

    /**
     * Called in turn by startDragging, whileDragging, and stopDragging while
     * the mouse is dragged.
     */
    public void startDragging(Point p) {
        // If there is no "offscreen", create one.
        if (!jpePanel.hasOffscreen()) {
            // The first stroke starts from a fresh copy of the source image; later strokes first
            // write the current offscreen back into the source.
            jpePanel.createOffscreen();
        } else {
            jpePanel.storeOffscreen();
        }

        // Clear the previous point and capture the start point.
        removeAllPoints();
        addPoint(p);

        // That's all for now. We'll draw stuff later.
    }

    public void stopDragging(Point p) {
        // Add the last point
        addPoint(p);

        // Draw a line here
        Graphics g = jpePanel.getOffscreenG();
        if (g != null) {
            try {
                g.setColor(super.getPenColor());
                g.setPaintMode();
                // Only the final segment is drawn here, from the point before p to p; every
                // earlier segment was already drawn by whileDragging.
                drawLine(g, (Point)points.elementAt(points.size()-2),
                    (Point)points.elementAt(points.size()-1), super.getPenSize());
            } finally {
                g.dispose();
            }
        }

        // Set the storable fields for undo
        storedPenColor = new Color(super.getPenColor().getRGB());
        storedPenSize = super.getPenSize();
        storedPts = new Vector();
        for (int k=0; k<points.size(); k++) {
            storedPts.addElement(points.elementAt(k));  // no deep copies of
                                                        // points -- only used
                                                        // for restore-purposes
        }
        // Add the undo element
        addUndoElement(new DraggingToolPen(jpePanel, storedPenColor, storedPts,
                                           storedPenSize));

        // Commit.
        jpePanel.storeOffscreen();
    }

    public void whileDragging(Point lastP, Point newP) {
        // Add the new point
        addPoint(newP);

        // Draw a line here
        Graphics g = jpePanel.getOffscreenG();
        if (g != null) {
            try {
                g.setColor(super.getPenColor());
                drawLine(g, lastP, newP, super.getPenSize());
            } finally {
                g.dispose();
            }
            jpePanel.repaintNow();
        }
    }

    /**
     * This is called when the tools are newly selected.  A previous pending start can
     * be ignored.
     */
    public void interrupt() {
        // Clear the points
        removeAllPoints();

        // Commit the offscreen.
        jpePanel.storeOffscreen();
    }

    /**
     * The caller's stroke is put back afterwards, so the Graphics keeps its previous line width.
     * pen is the stroke width, e.g. 2f gives a 2-pixel line.
     */
    public void drawLine(Graphics g, Point p1, Point p2, float pen) {
        Graphics2D g2 = (Graphics2D)g;
        Stroke saved = g2.getStroke();
        BasicStroke stroke = new BasicStroke(pen);
        g2.setStroke(stroke);
        g2.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
        g2.setStroke(saved);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields and methods to support undo/redo
    ///////////////////////////////////////////////////////////////////////////

    protected Color storedPenColor = null;
    protected float storedPenSize = 2f;
    protected Vector storedPts = null;

    public void restore(Graphics g) {
        g.setColor(storedPenColor);
        // Consecutive points are joined. n points give n-1 segments, and a single point draws
        // nothing.
        for (int k=1; k<storedPts.size(); k++) {
            drawLine(g, (Point)storedPts.elementAt(k-1), (Point)storedPts.elementAt(k),
                     storedPenSize);
        }
    }
}
