/*
 * Lets the user trace a freehand outline by dragging and then closes it into a polygon that is
 * outlined and filled with the pen colour at half opacity. startDragging clears the points and
 * stores the press point. Each move adds a point and draws a segment from the previous position.
 * On release the last point is added, and the polygon is built from every collected point,
 * outlined, and filled with an even-odd rule. One undo entry holding a copy of the point list is
 * then recorded.
 */
package evdevex;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Vector;

public class DraggingToolFillPoly extends MouseTool implements DraggingTool {

	public DraggingToolFillPoly( JPEPanel pnl )
	{
		super( pnl );
	}
	/**
	 * The elements are copied into a new Vector so the record keeps its own list even if the
	 * tool's list is cleared later; the Point objects themselves are shared.
	 */
	public DraggingToolFillPoly( JPEPanel pnl, Color col, Vector pts, float ps )
	{
		super( pnl );
		storedPenColor = col;
		storedPts = new Vector();
		for (int i = 0; i < pts.size(); i++) {
			storedPts.addElement( pts.elementAt(i) );
		}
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
		// The release point closes the outline, so a call from here always has at least two
		// vertices: the press point and this one.
		addPoint( p );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				g.setColor( super.getPenColor() );
				Polygon poly = new Polygon();
				// The polygon's vertex order follows the drag, and closing it joins the release
				// point back to the press point.
				for (int i = 0; i < points.size(); i++) {
					Point pt = (Point)points.elementAt(i);
					poly.addPoint( pt.x, pt.y );
				}
				g.setPaintMode();
				g.drawPolygon( poly );
				fillShape( g, poly, super.getPenSize() );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		// A second copy is made because the constructor copies again; the undo record must not
		// share the live points list.
		storedPts = new Vector();
		for (int i = 0; i < points.size(); i++) {
			storedPts.addElement( points.elementAt(i) );
		}
		addUndoElement( new DraggingToolFillPoly( jpePanel, storedPenColor, storedPts, storedPenSize ) );
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public void whileDragging( Point lastP, Point newP )
	{
		// These preview segments are drawn without XOR and are never erased, so they stay on the
		// image under the final outline and fill.
		addPoint( newP );
		Graphics g = jpePanel.getOffscreenG();
		if (g != null) {
			try {
				g.setColor( super.getPenColor() );
				g.drawLine( lastP.x, lastP.y, newP.x, newP.y );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}
	}

	public void interrupt()
	{
		// the poly is incomplete...
		removeAllPoints();
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}


	public void drawLine( Graphics g, Point p1, Point p2, float pen )
	{
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.draw( new Line2D.Double( p1.x, p1.y, p2.x, p2.y ) );
		g2.setStroke( saved );
	}

	public void fillShape( Graphics g, Polygon poly, float pen )
	{
		// handy wrapper converts Graphics to Graphics2D
		Graphics2D g2 = (Graphics2D)g;

		// Semi-transparent fill
		float alpha = 0.5f;
		// SRC_OVER with alpha 0.5 blends the fill half over whatever is already on the image.
		AlphaComposite ac  = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

		g2.setComposite(ac);

		// With even-odd winding, areas a self-crossing outline covers an even number of times stay
		// unfilled, such as the centre of a traced five-pointed star.
		GeneralPath polygon = new GeneralPath( GeneralPath.WIND_EVEN_ODD,
											poly.xpoints.length );
		polygon.moveTo( poly.xpoints[0], poly.ypoints[0] );
		// Polygon's arrays can be longer than npoints and are padded with zeros, so only the first
		// npoints entries are vertices.
		for ( int index = 1; index < poly.npoints; index++ )
			polygon.lineTo( poly.xpoints[index], poly.ypoints[index] );
		polygon.closePath();

		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );
		g2.fill( polygon );
		g2.setStroke( saved );

		// The composite is reset to opaque SRC_OVER instead of the caller's earlier composite,
		// since that one is never saved.
		ac  = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
		g2.setComposite(ac);
	}

	/**
	 * Builds the polygon from every point collected so far, including the in-progress ones during
	 * a drag.
	 */
	public Polygon getShape()
	{
		Polygon poly = new Polygon();
		for (int i = 0; i < points.size(); i++) {
			Point pt = (Point)points.elementAt(i);
			poly.addPoint( pt.x, pt.y );
		}
		return poly;
	}

	// Undo Stuff
	protected Color storedPenColor = null;
	protected float storedPenSize = 2.0f;
	protected Vector storedPts = null;

	// redo - restore
	public void restore( Graphics g )
	{
		// restore
		g.setColor( storedPenColor );
		g.setPaintMode();
		// Rebuilds the polygon from the stored copy, then draws the outline and the
		// half-transparent fill as stopDragging does.
		Polygon poly = new Polygon();
		for (int i = 0; i < storedPts.size(); i++) {
			Point pt = (Point)storedPts.elementAt(i);
			poly.addPoint( pt.x, pt.y );
		}
		g.drawPolygon( poly );
		fillShape( g, poly, super.getPenSize() );
	}
}
