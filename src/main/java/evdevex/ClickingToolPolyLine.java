/*
 * Builds a polyline one click at a time on the panel's offscreen image. Each click adds a point,
 * draws a segment from the previous point to it, marks the new vertex with a small circle and
 * records one undo entry for that segment alone. A double click or an interrupt sets a flag, so
 * the next click clears the old points and starts a new line. Each undo entry is a fresh instance
 * made by the stored constructor, and its restore redraws only that segment and marker.
 */
package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class ClickingToolPolyLine extends MouseTool implements ClickingTool {

	// Was this double clicked? (the last time)
	private boolean doubleClicked = false;

	public ClickingToolPolyLine( JPEPanel pnl )
	{
		super( pnl );
	}
	/**
	 * Builds an undo record for one click; p1 is null for the first point of a line, and then
	 * restore draws only the marker.
	 */
	public ClickingToolPolyLine( JPEPanel pnl, Color col, Point p1, Point p2, float ps )
	{
		super( pnl );
		storedPenColor = col;
		storedStartPt = p1;
		storedEndPt = p2;
		storedPenSize = ps;
	}

	public boolean clicked( Point p )
	{
		if (!jpePanel.hasOffscreen()) {
			jpePanel.createOffscreen();
		} else {
			// store a version of this
			jpePanel.storeOffscreen();
		}
		// The finished line's points are still in the list here; clearing them stops the first
		// click of a new line from being joined to the last vertex of the old one.
		if (doubleClicked) {
			// we've finished and want to start clicking again
			removeAllPoints();
			doubleClicked = false;
		}
		addPoint( p );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				g.setColor( super.getPenColor() );
				g.setPaintMode();
				// The segment runs from the point at index size-2 to p: after clicks A, B, C the
				// list holds three points and C is joined to B.
				if (points.size() >= 2) {
					drawPolyLine( g, (Point) points.elementAt(points.size()-2), p, super.getPenSize() );
				} else {
					drawPolyLine( g, null, p, super.getPenSize() );
				}
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}

		// New Color and Point objects are made so the undo record keeps these values even if the
		// pen or the point objects change later.
		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		if (points.size() >= 2) {
			storedStartPt = new Point( (Point) points.elementAt(points.size()-2) );
		} else {
			storedStartPt = null;
		}
		storedEndPt = new Point(p);
		addUndoElement( new ClickingToolPolyLine( jpePanel, storedPenColor, storedStartPt, storedEndPt, storedPenSize ) );
		return false;
	}

	public boolean doubleClicked( Point p )
	{
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
		doubleClicked = true;
		// drawn finished off as last point added
		return true; // it's over!
	}
	
	public void interrupt()
	{
		// the line is unfinished...
		removeAllPoints();
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
		// Setting the flag means the next click also clears points, as after a double click.
		doubleClicked = true;
	}

	public void drawPolyLine( Graphics g, Point p1, Point p2, float pen )
	{
		if (p1 != null) {
			drawShape( g, p1, p2, pen );
		}
		// The vertex marker is a circle of diameter 4 centred on p2: for p2 = (10,10) the box runs
		// from (8,8) to (12,12).
		Point lt = new Point(p2);
		Point rb = new Point(p2);
		lt.x -= 2;
		lt.y -= 2;
		rb.x = lt.x+4; rb.y = lt.y+4;
		// draw a circle
		Graphics2D g2 = (Graphics2D)g;
		// The stroke is restored afterwards so the caller's Graphics is left as it was found.
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.draw( new Ellipse2D.Double( lt.x, lt.y, rb.x-lt.x, rb.y-lt.y ) );
		g2.setStroke( saved );
	}

	public void drawShape( Graphics g, Point p1, Point p2, float pen )
	{
		// draw a line
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.draw( new Line2D.Double( p1.x, p1.y, p2.x, p2.y ) );
		g2.setStroke( saved );
	}

	// Undo Stuff
	protected Color storedPenColor = null;
	protected float storedPenSize = 2.0f;
	protected Point storedStartPt = null;
	protected Point storedEndPt = null;

	// redo = restore
	public void restore( Graphics g )
	{
		// Replays a single segment on the Graphics the undo code passes in.
		g.setColor( storedPenColor );
		g.setPaintMode();
		drawPolyLine( g, storedStartPt, storedEndPt, storedPenSize );
	}
}
