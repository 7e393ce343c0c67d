package evdevex;

import java.awt.Point;

/**
 * A tool that works by clicks. clicked and doubleClicked return true when the tool is done.
 */
public interface ClickingTool {
    public boolean clicked(Point p);

    public boolean doubleClicked(Point p);

    public void interrupt();
}
