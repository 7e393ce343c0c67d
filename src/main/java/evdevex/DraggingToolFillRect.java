package evdevex;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Filled rectangle tool: the rubber band is DraggingToolRect's, and on release the rectangle gets
 * a thin outline plus a half-transparent fill in the pen colour, as DraggingToolFillPoly fills.
 */
public class DraggingToolFillRect extends DraggingToolRect {
    public DraggingToolFillRect(JPEPanel pnl) {
        super(pnl);
    }

    // This constructor is called from the context of restoring
    public DraggingToolFillRect(JPEPanel pnl, Color col, Point p1, Point p2, float ps) {
        super(pnl, col, p1, p2, ps);
    }

    public void stopDragging(Point p) {
        Graphics g = jpePanel.getOffscreenG();
        Point startP = (Point)points.firstElement();
        if (g != null) {
            try {
                // Remove the rubber band
                g.setXORMode(jpePanel.getBackground());
                drawShape(g, startP, (Point)points.lastElement(), super.getPenSize());

                // Draw and fill the new shape
                g.setColor(super.getPenColor());
                g.setPaintMode();
                fillShape(g, startP, p);
                jpePanel.repaintNow();
            } finally {
                g.dispose();
            }
        }

        // Add the last point
        addPoint(p);

        // Set the storable fields for undo
        storedPenColor = new Color(super.getPenColor().getRGB());
        storedPenSize = super.getPenSize();
        storedStartPt = new Point(startP);
        storedEndPt =   new Point(p);

        // Add the undo element
        addUndoElement(new DraggingToolFillRect(jpePanel, storedPenColor,
                                                storedStartPt, storedEndPt,
                                                storedPenSize));

        // Commit.
        jpePanel.storeOffscreen();
    }

    /**
     * Fills the rectangle spanned by p1 and p2, whichever corners they are.
     */
    public void fillShape(Graphics g, Point p1, Point p2) {
        Rectangle r = new Rectangle(p1);
        r.add(p2);
        fillShape(g, r);
    }

    /**
     * Thin outline first, then the 50% fill drawn over it; full opacity is set back afterwards.
     */
    public static void fillShape(Graphics g, Shape s) {
        Graphics2D g2 = (Graphics2D)g;
        g2.draw(s);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.fill(s);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
    }

    public void restore(Graphics g) {
        g.setColor(storedPenColor);
        g.setPaintMode();
        fillShape(g, storedStartPt, storedEndPt);
    }
}
