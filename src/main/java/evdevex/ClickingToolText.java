/*
 * Places a text string at each click on the panel's offscreen image, centred on the click point in
 * a bold 20-point sans-serif font, and records one undo entry per click. The text is fixedText
 * when the constructor was given one; otherwise an input dialog asks for it on every click.
 * Cancelling or entering an empty string draws nothing, but an undo entry is still recorded with
 * null text, and restore then draws nothing for it. Undo entries come from the five-argument
 * constructor, and restore redraws through the overload that takes the string, so no dialog is
 * shown again.
 */
package evdevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

public class ClickingToolText extends MouseTool implements ClickingTool {

	// If the fixedText is null, then use a dialog
	private String fixedText = null;
	private boolean doubleClicked = false;

	public ClickingToolText( JPEPanel pnl )
	{
		super( pnl );
	}
	/**
	 * Passing a null txt behaves like the one-argument constructor, so every click prompts.
	 */
	public ClickingToolText( JPEPanel pnl, String txt )
	{
		super( pnl );
		fixedText = txt;
	}
	/**
	 * Builds an undo record holding everything restore needs to redraw one string.
	 */
	public ClickingToolText( JPEPanel pnl, Color col, Point p, String s, float ps )
	{
		super( pnl );
		storedPenColor = col;
		storedPt = p;
		storedText = s;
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
		// Points are still collected and cleared as in the other click tools, but drawing uses
		// only the current click p.
		if (doubleClicked) {
			// we've finished and want to start clicking again
			removeAllPoints();
			doubleClicked = false;
		}
		addPoint( p );
		Graphics g = jpePanel.getOffscreenG();
		String text = null;
		if (g != null) {
			try {
				g.setColor( super.getPenColor() );
				g.setPaintMode();
				// The input dialog is modal, so this call can wait on the user while the offscreen
				// Graphics is held; the finally block disposes it even if drawing throws.
				text = drawText( g, p, super.getPenSize() );
				jpePanel.repaintNow();
			} finally {
				g.dispose();
			}
		}

		storedPenColor = new Color(super.getPenColor().getRGB());
		storedPenSize = super.getPenSize();
		storedPt = new Point(p);
		// text is null when no Graphics was available, the dialog was cancelled or the input was
		// empty.
		storedText = text;
		addUndoElement( new ClickingToolText( jpePanel, storedPenColor, storedPt, storedText, storedPenSize ) );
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
		removeAllPoints();
		// Unlike doubleClicked this leaves the flag alone, because the points are cleared here
		// directly.
		jpePanel.storeOffscreen(); // because we've used the offscreen's Graphics before...
	}

	public String drawText( Graphics g, Point pt, float pen )
	{
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );

		String text = null;
		if (fixedText != null) {
			text = fixedText;
		} else {
			text = JOptionPane.showInputDialog( jpePanel, "Input Text", "Question", JOptionPane.QUESTION_MESSAGE );
		}
		if (text == null) {
			g2.setStroke( saved );
			return null;
		}
		// An empty entry is treated like a cancel, and the stroke is put back on every return
		// path.
		if (text.length() <= 0) {
			g2.setStroke( saved );
			return null;
		}
		Font font = new Font( "SansSerif", Font.BOLD, 20 );
		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout tl = new TextLayout( text, font, frc );
		Rectangle2D bounds = tl.getBounds();
		// x moves left by half the text width and the baseline moves down by half its height: with
		// bounds 60 by 20 at click (100,100), the layout is drawn from (70,110).
		tl.draw( g2, (float)(pt.getX()-bounds.getWidth()/2), (float)(pt.getY()+bounds.getHeight()/2) );
		g2.setStroke( saved );

		return text;
	}
	/**
	 * Uses the same layout as the prompting overload but takes the string as an argument, so it
	 * never opens a dialog; a null or empty string draws nothing.
	 */
	public void drawText( Graphics g, Point pt, String s, float pen )
	{
		Graphics2D g2 = (Graphics2D)g;
		Stroke saved = g2.getStroke();
		BasicStroke stroke = new BasicStroke( pen );
		g2.setStroke( stroke );

		String text = s;
		if (text == null) {
			g2.setStroke( saved );
			return;
		}
		if (text.length() <= 0) {
			g2.setStroke( saved );
			return;
		}
		Font font = new Font( "SansSerif", Font.BOLD, 20 );
		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout tl = new TextLayout( text, font, frc );
		Rectangle2D bounds = tl.getBounds();
		tl.draw( g2, (float)(pt.getX()-bounds.getWidth()/2), (float)(pt.getY()+bounds.getHeight()/2) );
		g2.setStroke( saved );
	}

	// Undo Stuff
	protected Color storedPenColor = null;
	protected float storedPenSize = 2.0f;
	protected Point storedPt = null;
	protected String storedText = null;

	// redo = restore
	public void restore( Graphics g )
	{
		g.setColor( storedPenColor );
		g.setPaintMode();
		drawText( g, storedPt, storedText, storedPenSize );
	}
}
