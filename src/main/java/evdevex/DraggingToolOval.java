/*
 * Rubber-band ellipse tool: the press point is one corner of the bounding box and the current drag
 * point is the opposite corner. While dragging, the last preview is erased by drawing it again in
 * XOR mode against the panel background, and the new one is drawn the same way. On release the
 * last preview is XOR-erased and the final ellipse is drawn in paint mode with the pen colour, and
 * then an undo entry holding both corners is recorded. The press point stays at index 0 for the
 * whole drag, so startDragging must run before the other calls.
 */
package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

public class DraggingToolOval extends MouseTool implements DraggingTool {

	public DraggingToolOval( JPEPanel pnl )
	{
		super( pnl );
	}
	public DraggingToolOval( JPEPanel pnl, Color col, Point p1, Point p2, float ps )
	{
		super( pnl );
		storedPenColor = col;
		storedStartPt = p1;
		storedEndPt = p2;
		storedPenSize = ps;
	}

	public void startDragging( Point p )
	{
		if (!jpePanel.hasOffscreen()) {
			jpePanel.createOffscreen();
		} else {
			// store a version of this
			jpePanel.storeOffscreen();
		}
		removeAllPoints();
		addPoint( p );
	}

	public void stopDragging( Point p )
	{
		Graphics g = jpePanel.getOffscreenG();
		// firstElement throws NoSuchElementException if startDragging never added the press point.
		Point startP = (Point)points.firstElement();
		Point lastP = null;
		if (g != null) {
			try {
				// The list does not yet hold p, so lastElement is the corner of the last preview
				// that is still on screen.
				lastP = (Point)points.lastElement();
				// get rid of last shape - probably a redundant operation	
				g.setXORMode( jpePanel.getBackground() );
				drawShape( g, startP, lastP, super.getPenSize() );
				// draw new shape
				g.setColor( super.getPenColor() );
				g.setPaintMode();
				drawShape( g, startP, p, super.getPenSize() );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}
		// p is added only after drawing, which is why lastElement above still named the previous
		// preview corner.
		addPoint( p );

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		storedStartPt = new Point(startP);
		storedEndPt = new Point(p);
		addUndoElement( new DraggingToolOval( jpePanel, storedPenColor, storedStartPt, storedEndPt, storedPenSize ) );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void whileDragging( Point lastP, Point newP )
	{
		addPoint( newP );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				// get rid of last drawShape
				Point startP = (Point)points.firstElement();
				// In XOR mode a second identical draw restores the pixels, so redrawing the
				// ellipse at lastP, the previous drag position, removes the old preview.
				g.setXORMode( jpePanel.getBackground() );
				// Before the first move (two points) there is no old preview to erase.
				if (points.size() > 2) drawShape( g, startP, lastP, super.getPenSize() );
				// draw new shape
				drawShape( g, startP, newP, super.getPenSize() );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}
	}

	public void interrupt()
	{
		// the Oval is incomplete...
		removeAllPoints();
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	/**
	 * Sorts the two corners into left-top and right-bottom so width and height are never negative:
	 * p1 = (50,80) and p2 = (20,30) give a box at (20,30) of size 30 by 50.
	 */
	public void drawShape( Graphics g, Point p1, Point p2, float pen )
	{
		Point lt = new Point(p1);

		Point rb = new Point(p2);
		if (p1.x < p2.x) {
			lt.x = p1.x; rb.x = p2.x;
		} else {
			lt.x = p2.x; rb.x = p1.x;
		}
		if (p1.y < p2.y) {
			lt.y = p1.y; rb.y = p2.y;
		} else {
			lt.y = p2.y; rb.y = p1.y;
		}

		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.draw( new Ellipse2D.Double( lt.x, lt.y, rb.x-lt.x, rb.y-lt.y ) );
		g2.setStroke( saved );
	}

	/**
	 * Returns the same sorted box as drawShape, using the first and last collected points as
	 * corners.
	 */
	public Rectangle getShape()
	{
		Point p1 = (Point)points.firstElement();
		Point p2 = (Point)points.lastElement();

		Point lt = new Point(p1);

		Point rb = new Point(p2);
		if (p1.x < p2.x) {
			lt.x = p1.x; rb.x = p2.x;
		} else {
			lt.x = p2.x; rb.x = p1.x;
		}
		if (p1.y < p2.y) {
			lt.y = p1.y; rb.y = p2.y;
		} else {
			lt.y = p2.y; rb.y = p1.y;
		}
		return new Rectangle(lt.x, lt.y, rb.x-lt.x, rb.y-lt.y);
	}

	// Undo Stuff
	protected Color storedPenColor = null;
	protected float storedPenSize = 2.0f;
	protected Point storedStartPt = null;
	protected Point storedEndPt = null;

	// redo = restore
	public void restore( Graphics g )
	{
		g.setColor( storedPenColor );
		g.setPaintMode();
		// Redraws the final ellipse in paint mode with the stored colour, corners and pen size.
		drawShape( g, storedStartPt, storedEndPt, storedPenSize );
	}
}
