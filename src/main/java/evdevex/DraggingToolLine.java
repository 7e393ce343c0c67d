package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Rubber-band line from the press point to the pointer. It is previewed in XOR mode and drawn in
 * paint mode on release.
 */
public class DraggingToolLine extends MouseTool implements DraggingTool {

	public DraggingToolLine( JPEPanel pnl )
	{
		super( pnl );
	}
	public DraggingToolLine( JPEPanel pnl, Color col, Point p1, Point p2, float ps )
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
		Point startP = (Point)points.firstElement();
		Point lastP = null;
		if (g != null) {
			try {
				// The first point is the press point, and the last is the end of the preview now
				// on screen.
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
		// p is added only after drawing, so lastElement above still gives the end of the old
		// preview.
		addPoint( p );

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		storedStartPt = new Point(startP);
		storedEndPt = new Point(p);
		addUndoElement( new DraggingToolLine( jpePanel, storedPenColor, storedStartPt, storedEndPt, storedPenSize ) );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void whileDragging( Point lastP, Point newP )
	{
		// Only the first and last points are ever used, but every move is recorded.
		addPoint( newP );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				// get rid of last drawShape
				Point startP = (Point)points.firstElement();
				// In XOR mode, drawing the same line twice restores the pixels. Redrawing to lastP
				// erases the old preview before the line to newP is drawn.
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
		// the line is incomplete...
		removeAllPoints();
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	// Draw a generic Shape - used by stopdragging, restore and whileDragging
	public void drawShape( Graphics g, Point p1, Point p2, float pen )
	{
		// handy wrapper converts to Graphics2D
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		// Both points must be non-null.
		g2.draw( new Line2D.Double( p1.x, p1.y, p2.x, p2.y ) );
		g2.setStroke( saved );
	}

	// Undo Stuff
	protected Color storedPenColor = null;
	protected float storedPenSize = 2.0f;
	protected Point storedStartPt = null;
	protected Point storedEndPt = null;

	// redo - restore
	public void restore( Graphics g )
	{
		// restore
		g.setColor( storedPenColor );
		g.setPaintMode();
		drawShape( g, storedStartPt, storedEndPt, storedPenSize );
	}
}
