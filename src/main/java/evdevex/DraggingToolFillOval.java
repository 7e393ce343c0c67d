package evdevex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Filled oval tool: the rubber band is DraggingToolOval's, and on release the oval inside the
 * spanned box gets a thin outline plus a half-transparent fill in the pen colour.
 */
public class DraggingToolFillOval extends DraggingToolOval {

	public DraggingToolFillOval( JPEPanel pnl )
	{
		super( pnl );
	}
	public DraggingToolFillOval( JPEPanel pnl, Color col, Point p1, Point p2, float ps )
	{
		super( pnl, col, p1, p2, ps );
	}

	public void stopDragging( Point p )
	{
		Graphics g = jpePanel.getOffscreenG();
		Point startP = (Point)points.firstElement();
		if (g != null) {
			try {
				// get rid of the rubber band
				g.setXORMode( jpePanel.getBackground() );
				drawShape( g, startP, (Point)points.lastElement(), super.getPenSize() );
				// draw and fill new shape
				g.setColor( super.getPenColor() );
				g.setPaintMode();
				fillShape( g, startP, p );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}
		addPoint( p );

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		storedStartPt = new Point(startP);
		storedEndPt = new Point(p);
		addUndoElement( new DraggingToolFillOval( jpePanel, storedPenColor, storedStartPt, storedEndPt, storedPenSize ) );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void fillShape( Graphics g, Point p1, Point p2 )
	{
		Rectangle r = new Rectangle( p1 );
		r.add( p2 );
		DraggingToolFillRect.fillShape( g, new Ellipse2D.Double( r.x, r.y, r.width, r.height ) );
	}

	// redo = restore
	public void restore( Graphics g )
	{
		g.setColor( storedPenColor );
		g.setPaintMode();
		fillShape( g, storedStartPt, storedEndPt );
	}
}
