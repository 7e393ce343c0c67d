package evdevex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * Base of every tool: the panel it draws on, the points of the current stroke, and the undo entry
 * a finished stroke leaves behind.
 */
public abstract class MouseTool {
    protected JPEPanel jpePanel = null;
    protected Vector points = new Vector();

    public MouseTool(JPEPanel pnl) {
        jpePanel = pnl;
    }

    public void addPoint(Point p) {
        points.addElement(p);
    }

    public void removeAllPoints() {
        points.removeAllElements();
    }

    public Color getPenColor() {
        return jpePanel.getColorPanelColor();
    }

    public float getPenSize() {
        return jpePanel.getPenSize();
    }

    /**
     * A new stroke empties the redo list, since a redo after it would replay a stroke the user
     * took back.
     */
    public void addUndoElement(MouseTool tool) {
        jpePanel.getUndoList().addElement(tool);
        jpePanel.enableUndoButton(true);
        jpePanel.getRedoList().removeAllElements();
        jpePanel.enableRedoButton(false);
    }

    /**
     * Replays the stored stroke on g; JPEPanel.restoreImage calls it for each undo entry.
     */
    public abstract void restore(Graphics g);
}
