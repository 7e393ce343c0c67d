package evdevex;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Freehand (lasso) selection: its trail shows in XOR mode while dragging and is removed on
 * release, so the image never changes and nothing enters the undo list. A caller reads the
 * selection with MouseToolManager.getAreaSelection().
 */
public class DraggingToolAreaSelection extends MouseTool implements DraggingTool {

	public DraggingToolAreaSelection( JPEPanel pnl )
	{
		super( pnl );
	}

	public void startDragging( Point p )
	{
		if (!jpePanel.hasOffscreen()) {
			jpePanel.createOffscreen();
		} else {
			// store a version of this
			jpePanel.storeOffscreen();
		}
		// Every drag begins a new selection, with its first vertex at the press point.
		removeAllPoints();
		addPoint( p );
	}

	public void stopDragging( Point p )
	{
		// Drawing the whole trail again in XOR mode removes it.
		drawTrail( 1, points.size() );
		addPoint( p );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void whileDragging( Point lastP, Point newP )
	{
		addPoint( newP );
		drawTrail( points.size()-1, points.size() );
	}

	public void interrupt()
	{
		// the selection is incomplete...
		removeAllPoints();
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	/**
	 * Draws, in XOR mode, the segments that end at the points from index from to index to-1.
	 */
	public void drawTrail( int from, int to )
	{
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				g.setXORMode( jpePanel.getBackground() );
				for (int i = from; i < to; i++) {
					Point p1 = (Point)points.elementAt(i-1);
					Point p2 = (Point)points.elementAt(i);
					g.drawLine( p1.x, p1.y, p2.x, p2.y );
				}
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}
	}

	public Polygon getShape()
	{
		Polygon poly = new Polygon();
		for (int i = 0; i < points.size(); i++) {
			Point pt = (Point)points.elementAt(i);
			poly.addPoint( pt.x, pt.y );
		}
		return poly;
	}

	// A selection leaves no undo element, so there is nothing to replay.
	public void restore( Graphics g )
	{
	}
}
