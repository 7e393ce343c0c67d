/*
 * Holds the single active mouse tool for a JPEPanel and swaps it on request, starting with a
 * DraggingToolLine. Each setter first calls removeCurrentTool, which clears the old tool's points,
 * interrupts it and drops it, and then builds the new tool on the same panel. The getters read the
 * active tool's state without changing it. They return its point list either as it is or as
 * coordinate arrays, and its shape cast to the concrete type when the tool is one of the kinds
 * that getter recognises. Every other case gives null.
 */
package evdevex;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

public class MouseToolManager {
    private JPEPanel jpePanel = null;
    
    /**
     * Null only between removeCurrentTool and the next setter; every getter that reads the tool
     * checks for this and returns null.
     */
    private MouseTool currentTool = null;
    
    public MouseToolManager(JPEPanel pnl) {
	jpePanel = pnl;
	currentTool = new DraggingToolLine(jpePanel);
    }
    
    public MouseTool getCurrentTool() {
	return currentTool;
    }
    
    public boolean isClickingTool() {
	return currentTool instanceof ClickingTool;
    }
    
    public boolean isDraggingTool() {
	return currentTool instanceof DraggingTool;
    }
    
    public boolean isMarqueeRectOrAreaSelection() {
	return currentTool instanceof DraggingToolMarqueeRect ||
	    currentTool instanceof DraggingToolAreaSelection;
    }
    
    public Vector getPoints() {
	if (currentTool == null) return null;
	// Returns the tool's own Vector, not a copy, so changes made by the caller show up in the
	// tool.
	return currentTool.points;
    }
    
    public int[][] getPointsAsList() {
	if (currentTool == null) return null;
	Vector v = currentTool.points;
	int size = v.size();
	if (size <= 0) return null;
	// Row 0 holds the x values and row 1 the y values, in point order; points (3,4) and (5,6) give
	// {{3,5},{4,6}}. An empty list yields null rather than a 2x0 array, and every element must be
	// a Point or the cast throws.
	int[][] list = new int[2][size];
	for (int i = 0; i < size; i++) {
	    list[0][i] = ((Point)v.elementAt(i)).x;
	    list[1][i] = ((Point)v.elementAt(i)).y;
	}
	return list;
    }
    
    public Rectangle getMarqueeRect() {
	if (currentTool == null) return null;
	if (currentTool instanceof DraggingToolMarqueeRect)
	    return ((DraggingToolMarqueeRect) currentTool).getShape();
	return null;
    }
    
    public Polygon getAreaSelection() {
	if (currentTool == null) return null;
	if (currentTool instanceof DraggingToolAreaSelection)
	    return ((DraggingToolAreaSelection) currentTool).getShape();
	return null;
    }
    
    /**
     * Only the plain and filled rect, oval and poly tools report a shape here. Line, pen, marquee,
     * area selection and clicking tools fall through to null, and the marquee and area shapes come
     * from their own getters above.
     */
    public Object getShape() {
	if (currentTool == null) return null;
	if (currentTool instanceof DraggingToolRect)
	    return ((DraggingToolRect) currentTool).getShape();
	if (currentTool instanceof DraggingToolOval)
	    return ((DraggingToolOval) currentTool).getShape();
	if (currentTool instanceof DraggingToolPoly)
	    return ((DraggingToolPoly) currentTool).getShape();
	if (currentTool instanceof DraggingToolFillRect)
	    return ((DraggingToolFillRect) currentTool).getShape();
	if (currentTool instanceof DraggingToolFillOval)
	    return ((DraggingToolFillOval) currentTool).getShape();
	if (currentTool instanceof DraggingToolFillPoly)
	    return ((DraggingToolFillPoly) currentTool).getShape();
	return null;
    }
    
    public void removeCurrentTool() {
	if (currentTool != null) {
	    // Points are cleared before the interrupt, and the field is nulled last because
	    // interruptCurrentTool dispatches on the type of currentTool and does nothing once it is
	    // null.
	    currentTool.removeAllPoints();
	    interruptCurrentTool();
	    currentTool = null;
	}
    }
    
    public void interruptCurrentTool() {
	// A tool that is neither kind, or no tool at all, is left alone.
	if (isClickingTool())
	    ((ClickingTool)currentTool).interrupt();
	else if (isDraggingTool())
	    ((DraggingTool)currentTool).interrupt();
    }
    
    public void setClickingToolPolyLine() {
	// Every setter follows this pattern, so the old tool's points never carry over into the new
	// tool.
	removeCurrentTool();
	currentTool = new ClickingToolPolyLine(jpePanel);
    }
    
    public void setClickingToolText() {
	removeCurrentTool();
	currentTool = new ClickingToolText(jpePanel);
    }
    
    public void setClickingToolText(String txt) {
	removeCurrentTool();
	currentTool = new ClickingToolText(jpePanel, txt);
    }
    
    public void setDraggingToolLine() {
	removeCurrentTool();
	currentTool = new DraggingToolLine(jpePanel);
    }
    
    public void setDraggingToolOval() {
	removeCurrentTool();
	currentTool = new DraggingToolOval(jpePanel);
    }
    
    public void setDraggingToolRect() {
	removeCurrentTool();
	currentTool = new DraggingToolRect(jpePanel);
    }
    
    public void setDraggingToolPoly() {
	removeCurrentTool();
	currentTool = new DraggingToolPoly(jpePanel);
    }
    
    public void setDraggingToolPen() {
	removeCurrentTool();
	currentTool = new DraggingToolPen(jpePanel);
    }
    
    public void setDraggingToolFillOval() {
	removeCurrentTool();
	currentTool = new DraggingToolFillOval(jpePanel);
    }
    
    public void setDraggingToolFillRect() {
	removeCurrentTool();
	currentTool = new DraggingToolFillRect(jpePanel);
    }
    
    public void setDraggingToolFillPoly() {
	removeCurrentTool();
	currentTool = new DraggingToolFillPoly(jpePanel);
    }
    
    public void setDraggingToolMarqueeRect() {
	removeCurrentTool();
	currentTool = new DraggingToolMarqueeRect(jpePanel);
    }
    
    public void setDraggingToolAreaSelection() {
	removeCurrentTool();
	currentTool = new DraggingToolAreaSelection(jpePanel);
    }
}
