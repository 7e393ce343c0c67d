/*
 * A JUnit base class that opens the program's frame before each test and disposes every window
 * after it. All Swing work goes through onEdt, which queues a task on the event thread, waits at
 * most ten seconds and rethrows anything the task threw. The find helpers search the component
 * tree depth-first, and the mouse helpers build MouseEvents and hand them straight to the panel.
 * The pixel helpers read the panel's source image with alpha masked off, so tests compare plain
 * RGB values.
 */
package evdevex;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Opens the program's window as main does; mouse events go to its panel and pixels are read back
 * from the panel's source image (a white 640x480 canvas that fills the panel).
 */
public abstract class PaintTestCase {
    /**
     * Alpha is left out to match rgb() and countNot(), which mask it off.
     */
    protected static final int WHITE = 0xffffff;
    protected static final int YELLOW = 0xffff00;

    /**
     * Both fields are set on the event thread in openFrame and are read by the helpers after it
     * returns.
     */
    protected JPEFrame frame;
    protected JPEPanel panel;

    @Before
    public void openFrame() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frame = new JPEFrame();
                frame.setVisible(true);
                panel = (JPEPanel)find(frame, JPEPanel.class, null);
            }
        });
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // getWindows also lists dialogs that a test left open, such as an unanswered
                // option pane, so the next test starts with no stray windows.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    /**
     * Runs r on the event thread and waits for it, failing instead of hanging on a modal dialog.
     */
    protected static void onEdt(final Runnable r) throws Exception {
        // The one-element array lets the anonymous task hand its throwable back, because a
        // captured local must be final.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // invokeLater is used with a bounded await rather than a blocking call, so a task stuck in
        // a modal dialog fails the test after ten seconds instead of hanging it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    // Catching Throwable also captures assertion errors raised inside the task.
                    failure[0] = t;
                }
                // The latch is counted down after a failure too, so the waiting thread sees the
                // error at once.
                done.countDown();
            }
        });
        assertTrue("the event thread is blocked", done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * Clicks the button later, for a button that opens a modal dialog.
     */
    protected static void clickLater(final AbstractButton button) {
        // This returns without waiting, which leaves the test thread free to call waitFor and
        // answer the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    protected static void click(final AbstractButton button) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * The first component of the type, and with the text if one is given, under parent.
     */
    protected static Component find(Container parent, Class type, String text) {
        // The search is pre-order, so a matching container is returned before its children are
        // searched.
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component c = children[i];
            // A text may only be given when the matching type is a button, because the cast throws
            // for anything else.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) {
                return c;
            }
            // Every Swing component is a Container, so the search descends through all nested
            // panels.
            if (c instanceof Container) {
                Component found = find((Container)c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no button has exactly this text.
     */
    protected AbstractButton button(String text) {
        return (AbstractButton)find(frame, AbstractButton.class, text);
    }

    /**
     * Waits for a dialog that shows a component of the type and returns that component.
     */
    protected static Component waitFor(Class type) throws Exception {
        // It polls 200 times at 50 ms, about ten seconds, which matches the onEdt timeout.
        for (int k = 0; k < 200; k++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                // isShowing skips dialogs that are hidden or already disposed.
                if (windows[i] instanceof Dialog && windows[i].isShowing()) {
                    Component c = find(windows[i], type, null);
                    if (c != null) {
                        return c;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shows a " + type.getName());
    }

    /**
     * If the tool name is not an item of the selector, JComboBox leaves the current selection
     * unchanged.
     */
    protected void pick(final String tool) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                ((JComboBox)find(frame, JComboBox.class, null)).setSelectedItem(tool);
            }
        });
    }

    protected void penSize(final int size) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                ((JSpinner)find(frame, JSpinner.class, null)).setValue(Integer.valueOf(size));
            }
        });
    }

    /**
     * The event carries button 1 and its down mask, and dispatchEvent delivers it to the panel's
     * listeners at once.
     */
    protected void mouse(final int id, final int x, final int y, final int clickCount)
            throws Exception {
        onEdt(new Runnable() {
            public void run() {
                panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, x, y, clickCount, false, MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Presses at the first point, drags through the others and releases at the last.
     */
    protected void drag(int[] xy) throws Exception {
        // The xy array holds flattened pairs and must have an even length of at least two. For
        // {50,50,150,150}: press at (50,50), drag to (150,150), release at (150,150), so the last
        // point arrives twice.
        mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], 1);
        for (int i = 2; i < xy.length; i += 2) {
            mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i+1], 0);
        }
        mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length-2], xy[xy.length-1], 1);
    }

    /**
     * All three events carry the same count, so passing 2 makes the whole sequence a double click.
     */
    protected void click(int x, int y, int clickCount) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clickCount);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clickCount);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clickCount);
    }

    protected BufferedImage canvas() {
        // This assumes the panel's source image is a BufferedImage.
        return (BufferedImage)panel.getSourceImage();
    }

    protected int rgb(int x, int y) {
        return canvas().getRGB(x, y) & 0xffffff;
    }

    /**
     * Yellow at half strength over white, as the fill tools fill.
     */
    protected boolean isHalfYellow(int x, int y) {
        // Yellow at alpha 0.5 over white keeps red and green at 255 and gives blue about 255*0.5,
        // which is 127 or 128 and falls inside 121 to 134.
        int blue = rgb(x, y) & 0xff;
        return (rgb(x, y) >> 8) == 0xffff && blue > 120 && blue < 135;
    }

    /**
     * countNot(WHITE) + countNot(YELLOW) equals the pixel count only when every pixel is one of
     * those two colours.
     */
    protected int countNot(int color) {
        int n = 0;
        BufferedImage im = canvas();
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                if ((im.getRGB(x, y) & 0xffffff) != color) {
                    n++;
                }
            }
        }
        return n;
    }
}
