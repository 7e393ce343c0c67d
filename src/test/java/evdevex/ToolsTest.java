/*
 * JUnit tests that pick each tool in the frame, drive it with synthetic mouse events and then
 * check chosen canvas pixels or the tool manager's recorded shape and selection. The Line tool is
 * tested without a pick, as the frame's starting tool. Several tests commit a stroke by switching
 * tools before reading pixels.
 */
package evdevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each tool picked in the frame's selector and used with the mouse on the white canvas, in the
 * default yellow pen of size 2.
 */
public class ToolsTest extends PaintTestCase {

    @Test
    public void lineDrawsTheLastRubberBandOnly() throws Exception {
        // The final line runs from (50,50) to (150,100), which passes through (100,75). (50,120)
        // lies only on the rubber band drawn towards (50,150).
        drag(new int[] {50, 50, 50, 150, 150, 100});
        assertEquals(YELLOW, rgb(100, 75));
        assertEquals(WHITE, rgb(50, 120));
        // No trace of the rubber band is left: every pixel is white or pen-coloured.
        assertEquals(640*480, countNot(WHITE) + countNot(YELLOW));
    }

    @Test
    public void rectangleDrawsItsOutline() throws Exception {
        pick("Rectangle");
        // Press (150,100) and release (50,50) normalise to x 50..150 and y 50..100. (125,200) lay
        // only on the bottom edge of the intermediate box to (100,200).
        drag(new int[] {150, 100, 100, 200, 50, 50});
        assertEquals(YELLOW, rgb(100, 50));
        assertEquals(YELLOW, rgb(150, 75));
        assertEquals(WHITE, rgb(100, 75));
        assertEquals(WHITE, rgb(125, 200));
        assertEquals(new Rectangle(50, 50, 100, 50), frame.getToolManager().getShape());
    }

    @Test
    public void ovalDrawsInsideTheBox() throws Exception {
        pick("Oval");
        // Pen size 1 keeps the edge checks exact. The box is 50..250 by 50..150, so (50,100) is
        // the left extreme and (150,50) the top, (51,51) is a box corner outside the curve, and
        // (100,100) and the centre (150,100) show the oval is not filled.
        penSize(1);
        drag(new int[] {50, 50, 100, 100, 250, 150});
        assertEquals(640*480, countNot(WHITE) + countNot(YELLOW));
        assertEquals(YELLOW, rgb(50, 100));
        assertEquals(YELLOW, rgb(150, 50));
        assertEquals(WHITE, rgb(150, 100));
        assertEquals(WHITE, rgb(51, 51));
        assertEquals(WHITE, rgb(100, 100));
    }

    @Test
    public void penFollowsTheDrag() throws Exception {
        pick("Pen");
        // The path runs along y=50 and then down x=100, so (75,75) lies off both segments.
        drag(new int[] {50, 50, 100, 50, 100, 100});
        assertEquals(YELLOW, rgb(75, 50));
        assertEquals(YELLOW, rgb(100, 75));
        assertEquals(WHITE, rgb(75, 75));
    }

    @Test
    public void polyClosesTheOutlineAndUndoes() throws Exception {
        pick("Poly");
        // The closing edge from (150,150) back to (50,50) passes (100,100). (130,70) is inside the
        // triangle, so white there means only the outline is drawn.
        drag(new int[] {50, 50, 150, 50, 150, 150});
        assertEquals(YELLOW, rgb(100, 100));
        assertEquals(WHITE, rgb(130, 70));
        assertEquals(4, ((Polygon)frame.getToolManager().getShape()).npoints);
        // One undo removes the whole polygon.
        click(button("Undo"));
        assertEquals(0, countNot(WHITE));
    }

    @Test
    public void fillToolsFillHalfTransparentAndUndo() throws Exception {
        pick("Fill rect");
        // The edge pixel (100,50) is full yellow while the interior is half strength. (125,200)
        // lay only on the intermediate box.
        drag(new int[] {50, 50, 100, 200, 150, 100});
        assertEquals(YELLOW, rgb(100, 50));
        assertTrue(isHalfYellow(100, 75));
        assertEquals(WHITE, rgb(125, 200));
        click(button("Undo"));
        assertEquals(0, countNot(WHITE));

        pick("Fill oval");
        // The recorded shape is the bounding box of press and release. (55,55) is a box corner
        // that lies outside the oval.
        drag(new int[] {50, 50, 250, 150});
        assertTrue(isHalfYellow(150, 100));
        assertEquals(WHITE, rgb(55, 55));
        assertEquals(new Rectangle(50, 50, 200, 100), frame.getToolManager().getShape());
        click(button("Undo"));
        assertEquals(0, countNot(WHITE));

        pick("Fill poly");
        // (130,70) is above the diagonal from (50,50) to (150,150), inside the triangle. (70,130)
        // is below it.
        drag(new int[] {50, 50, 150, 50, 150, 150});
        assertTrue(isHalfYellow(130, 70));
        assertEquals(WHITE, rgb(70, 130));
    }

    @Test
    public void polyLineJoinsClicksUntilADoubleClick() throws Exception {
        pick("PolyLine");
        // The double click at (150,50) ends the first chain, so (100,100) stays white even though
        // it lies on the segment from (150,50) to (50,150).
        click(50, 50, 1);
        click(150, 50, 1);
        click(150, 50, 2);
        click(50, 150, 1);
        // A click tool leaves its last stroke on the offscreen; changing the tool commits it.
        pick("Line");
        assertEquals(YELLOW, rgb(100, 50));
        assertEquals(YELLOW, rgb(48, 150));
        assertEquals(WHITE, rgb(100, 100));
    }

    @Test
    public void textAsksForTheTextAndDrawsNothingWithoutOne() throws Exception {
        // A null entry means the dialog is cancelled. Only the third entry, "Hi", should draw
        // anything.
        String[] entries = {"", null, "Hi"};
        for (int i = 0; i < entries.length; i++) {
            pick("Text");
            // The click opens a modal dialog, so it is dispatched later.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 100, 100, 1, false, MouseEvent.BUTTON1));
                }
            });
            // The event thread is inside the modal dialog, and onEdt tasks still run because the
            // dialog keeps pumping events.
            JOptionPane pane = (JOptionPane)waitFor(JOptionPane.class);
            if (entries[i] == null) {
                click((AbstractButton)find(pane, AbstractButton.class, "Cancel"));
            } else {
                ((JTextField)find(pane, JTextField.class, null)).setText(entries[i]);
                click((AbstractButton)find(pane, AbstractButton.class, "OK"));
            }
            pick("Line");
            // The canvas stays white after the empty entry and after the cancel, and has pixels
            // drawn only once i is 2.
            assertEquals(i == 2, countNot(WHITE) > 0);
        }
        // Only pen-coloured pixels were drawn.
        assertEquals(640*480, countNot(WHITE) + countNot(YELLOW));
    }

    @Test
    public void fixedTextIsStampedWithoutADialog() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frame.getToolManager().setClickingToolText("Hi");
            }
        });
        // No tool is picked, so the click goes to the tool the frame starts with.
        click(100, 100, 1);
        pick("Line");
        assertTrue(countNot(WHITE) > 0);
        assertEquals(640*480, countNot(WHITE) + countNot(YELLOW));
    }

    @Test
    public void marqueeSelectsWithoutChangingPixels() throws Exception {
        pick("Marquee");
        MouseToolManager manager = frame.getToolManager();
        assertNull(manager.getMarqueeRect());
        // Only press (50,50) and release (150,100) define the rectangle. The drag through
        // (200,200) does not affect it.
        drag(new int[] {50, 50, 200, 200, 150, 100});
        assertEquals(0, countNot(WHITE));
        assertEquals(new Rectangle(50, 50, 100, 50), manager.getMarqueeRect());
        assertTrue(manager.isMarqueeRectOrAreaSelection());
        assertNull(manager.getShape());
        // Undo stays disabled because no pixels changed.
        assertFalse(button("Undo").isEnabled());
    }

    @Test
    public void areaSelectionSelectsWithoutChangingPixels() throws Exception {
        pick("Area selection");
        drag(new int[] {50, 50, 150, 50, 150, 150});
        assertEquals(0, countNot(WHITE));
        MouseToolManager manager = frame.getToolManager();
        Polygon area = manager.getAreaSelection();
        // (150,150) appears twice because drag sends the last point both as a drag and as the
        // release.
        assertArrayEquals(new int[] {50, 150, 150, 150}, Arrays.copyOf(area.xpoints, area.npoints));
        // The list has two rows, x values first and then y values.
        assertArrayEquals(new int[][] {{50, 150, 150, 150}, {50, 50, 150, 150}}, manager.getPointsAsList());
        assertFalse(button("Undo").isEnabled());
    }
}
