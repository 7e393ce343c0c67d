package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.Vector;

/**
 * Freehand outline that is closed into a polygon on release. It is drawn in the pen colour with
 * the pen size and is not filled; the trail while dragging is DraggingToolFillPoly's.
 */
public class DraggingToolPoly extends DraggingToolFillPoly {

	public DraggingToolPoly( JPEPanel pnl )
	{
		super( pnl );
	}
	public DraggingToolPoly( JPEPanel pnl, Color col, Vector pts, float ps )
	{
		super( pnl, col, pts, ps );
	}

	public void stopDragging( Point p )
	{
		addPoint( p );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				g.setColor( super.getPenColor() );
				g.setPaintMode();
				drawShape( g, getShape(), super.getPenSize() );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		// The snapshot constructor copies the points.
		addUndoElement( new DraggingToolPoly( jpePanel, storedPenColor, points, storedPenSize ) );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void drawShape( Graphics g, Polygon poly, float pen )
	{
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.draw( poly );
		g2.setStroke( saved );
	}

	// redo - restore
	public void restore( Graphics g )
	{
		g.setColor( storedPenColor );
		g.setPaintMode();
		Polygon poly = new Polygon();
		for (int i = 0; i < storedPts.size(); i++) {
			Point pt = (Point)storedPts.elementAt(i);
			poly.addPoint( pt.x, pt.y );
		}
		drawShape( g, poly, storedPenSize );
	}
}
