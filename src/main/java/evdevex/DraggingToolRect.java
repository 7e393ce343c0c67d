package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle tool: a rubber-band outline follows the drag, and the outline is fixed when the drag
 * ends.
 */
public class DraggingToolRect extends MouseTool implements DraggingTool {
    public DraggingToolRect(JPEPanel pnl) {
        super(pnl);
    }

    // This constructor is called from the context of restoring
    public DraggingToolRect(JPEPanel pnl, Color col, Point p1, Point p2, float ps) {
        super(pnl);

        storedPenColor = col;
        storedStartPt = p1;
        storedEndPt = p2;
        storedPenSize = ps;
    }

    /**
     * Called in turn by startDragging, whileDragging, and stopDragging while
     * the mouse is dragged.
     */
    public void startDragging(Point p) {
        // If there is no "offscreen", create one.
        if (!jpePanel.hasOffscreen()) {
            jpePanel.createOffscreen();
        } else {
            jpePanel.storeOffscreen();
        }

        // Clear the previous point and capture the start point.
        removeAllPoints();
        addPoint(p);

        // That's all for now. We'll draw stuff later.
    }

    /**
     * 指定の矩形で描画を終了した場合
     */
    public void stopDragging(Point p) {
        Graphics g = jpePanel.getOffscreenG();
        Point startP = (Point)points.firstElement();
        Point lastP = null;
        if (g != null) {
          try {
              lastP = (Point)points.lastElement();
              // Remove the previous shape
              g.setXORMode(jpePanel.getBackground());
              // p has not been added yet, so lastElement is still the corner of the outline
              // currently on screen.
              drawShape(g, startP, lastP, super.getPenSize());

              // Draw the new shape
              g.setColor(super.getPenColor());
              // Paint mode is needed so the final outline is drawn in the pen color, not XORed
              // with what is underneath.
              g.setPaintMode();
              drawShape(g, startP, p, super.getPenSize());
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
        // Copies are made so that later changes to the points list cannot alter the undo entry.
        storedStartPt = new Point(startP);
        storedEndPt =   new Point(p);

        // Add the undo element
        addUndoElement(new DraggingToolRect(jpePanel, storedPenColor,
                                            storedStartPt, storedEndPt,
                                            storedPenSize));

        // Commit.
        jpePanel.storeOffscreen();
    }

    /**
     * newP is recorded before drawing, while lastP, the corner drawn last time, is used to erase
     * the old outline.
     */
    public void whileDragging(Point lastP, Point newP) {
        // Add the new point
        addPoint(newP);

        Graphics g = jpePanel.getOffscreenG();
        if (g != null) {
            try {
                Point startP = (Point)points.firstElement();
                // Remove the previous shape
                g.setXORMode(jpePanel.getBackground());
                drawShape(g, startP, lastP, super.getPenSize());
                // Draw the new shape
                drawShape(g, startP, newP, super.getPenSize());
                jpePanel.repaintNow();
            } finally {
                g.dispose();
            }
        }
    }

    /**
     * This is called when the tools are newly selected.  A pending start can
     * be ignored.
     */
    public void interrupt() {
        // Clear the points
        removeAllPoints();

        // Commit the offscreen.
        jpePanel.storeOffscreen();
    }

    /**
     * p1, p2が矩形のどこかのcornerになっているかはわからないので
     * ここで整理してtop-left, bottom-rightの座標に変換する
     */
    public void drawShape(Graphics g, Point p1, Point p2, float pen) {
        // For example, p1=(50,10) and p2=(20,40) give lt=(20,10) and rb=(50,40), which is a 30x30
        // rectangle.
        Point lt = new Point(p1);
        Point rb = new Point(p2);
        if (p1.x < p2.x) {
            lt.x = p1.x;
            rb.x = p2.x;
        } else {
            lt.x = p2.x;
            rb.x = p1.x;
        }
        if (p1.y < p2.y) {
            lt.y = p1.y;
            rb.y = p2.y;
        } else {
            lt.y = p2.y;
            rb.y = p1.y;
        }
        Graphics2D g2 = (Graphics2D)g;
        Stroke saved = g2.getStroke();
        BasicStroke stroke = new BasicStroke(pen);
        g2.setStroke(stroke);
        // Normalizing keeps width and height non-negative. A Rectangle2D with a negative size
        // yields an empty outline.
        g2.draw(new Rectangle2D.Double(lt.x, lt.y, rb.x-lt.x, rb.y-lt.y));
        g2.setStroke(saved);
    }

    /**
     * Returns the rectangle spanned by the first and last points.
     */
    public Rectangle getShape() {
        // At least one point is required; firstElement throws NoSuchElementException on an empty
        // list. The result ignores the stroke width.
        Point p1 = (Point)points.firstElement();
        Point p2 = (Point)points.lastElement();
        Point lt = new Point(p1);
        Point rb = new Point(p2);
        if (p1.x < p2.x) {
            lt.x = p1.x;
            rb.x = p2.x;
        } else {
            lt.x = p2.x;
            rb.x = p1.x;
        }
        if (p1.y < p2.y) {
            lt.y = p1.y;
            rb.y = p2.y;
        } else {
            lt.y = p2.y;
            rb.y = p1.y;
        }
        return new Rectangle(lt.x, lt.y, rb.x-lt.x, rb.y-lt.y);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields and methods to support undo/redo
    ///////////////////////////////////////////////////////////////////////////

    protected Color storedPenColor = null;
    protected float storedPenSize = 2f;
    protected Point storedStartPt = null;
    protected Point storedEndPt = null;

    public void restore(Graphics g) {
        g.setColor(storedPenColor);
        // Paint mode is set explicitly, so an XOR mode left on the Graphics cannot affect the
        // replayed outline.
        g.setPaintMode();
        drawShape(g, storedStartPt, storedEndPt, storedPenSize);
    }
}
