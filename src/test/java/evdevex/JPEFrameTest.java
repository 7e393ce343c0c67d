/*
 * Drives one JPEFrame through its own controls and checks the pixels and buttons that result: the
 * blank start and a start on a named image, loading through LoadImageDialog, undo and redo, the
 * colour chooser, the pen size, and a JPEPanel built on a KernelLink. Most tests draw with a
 * horizontal drag from x 10 to 90, made with the tool the frame starts with. A Load press, a
 * chooser or an error message opens a modal dialog, so such presses are made with clickLater, and
 * the dialog is then found once it shows.
 */
package evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.wolfram.jlink.KernelLink;

import evdevex.beans.ColorPanelBean;
import evdevex.beans.SelectFileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window around the drawing: start, loading, undo and redo, pen colour and pen size.
 */
public class JPEFrameTest extends PaintTestCase {
    /**
     * Color.blue's red, green and blue with no alpha byte, the value these tests compare pixels
     * with.
     */
    private static final int BLUE = 0x0000ff;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A blue 100x80 PNG.
     */
    private File bluePng() throws Exception {
        // 100x80 is not the blank canvas's 640x480, so the size checks tell the loaded image from
        // the start image.
        BufferedImage im = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = im.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 100, 80);
        g.dispose();
        File f = folder.newFile("blue.png");
        ImageIO.write(im, "png", f);
        return f;
    }

    /**
     * Opens LoadImageDialog with the frame's Load button and chooses the file with Choose....
     */
    private LoadImageDialog openLoadDialog(final File file) throws Exception {
        clickLater(button("Load"));
        final LoadImageDialog dlg = (LoadImageDialog)SwingUtilities.getWindowAncestor(
            waitFor(SelectFileBean.class));
        // With a null file the dialog is left open with nothing chosen, which is how the Cancel
        // test uses it.
        if (file != null) {
            // Choosing File: makes the dialog answer isURL false, so JPEFrame reads the chosen
            // path as a file.
            click((AbstractButton)find(dlg, AbstractButton.class, "File:"));
            clickLater((AbstractButton)find(dlg, AbstractButton.class, "Choose..."));
            final JFileChooser chooser = (JFileChooser)waitFor(JFileChooser.class);
            onEdt(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            });
        }
        return dlg;
    }

    private AbstractButton button(LoadImageDialog dlg, String text) {
        return (AbstractButton)find(dlg, AbstractButton.class, text);
    }

    @Test
    public void startOpensABlankCanvasOrTheNamedImage() throws Exception {
        // The JPEFrame constructor paints a 640x480 white canvas, and no stroke has been made yet,
        // so both Undo and Redo start off.
        assertEquals(640, canvas().getWidth());
        assertEquals(480, canvas().getHeight());
        assertEquals(0, countNot(WHITE));
        assertFalse(button("Undo").isEnabled());
        assertFalse(button("Redo").isEnabled());

        // No file has the URL string as its name, so JPEFrame.main reads the argument as a URL.
        final String url = bluePng().toURI().toURL().toString();
        onEdt(new Runnable() {
            public void run() {
                JPEFrame.main(new String[] {url});
            }
        });
        // main opens a second JPEFrame; panel is pointed at that one's JPEPanel, the shown frame
        // that is not the test's own frame.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof JPEFrame && frames[i] != frame && frames[i].isShowing()) {
                panel = (JPEPanel)find(frames[i], JPEPanel.class, null);
            }
        }
        assertEquals(new Dimension(100, 80), panel.getSourceImageSize());
        assertEquals(0, countNot(BLUE));
    }

    @Test
    public void startEndsWithAnErrorOnANameWithoutImage() throws Exception {
        // JPEFrame.main calls System.exit(1) on a name with no image, which would end the test's
        // own JVM, so it runs in a child process and only the exit code is checked.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "evdevex.JPEFrame",
            new File(folder.getRoot(), "missing.png").getPath()).start();
        assertNotEquals(0, p.waitFor());
    }

    @Test
    public void loadReplacesTheCanvasAndStartsANewHistory() throws Exception {
        // This stroke turns Undo on, so Undo being off after the load shows the history started
        // afresh.
        drag(new int[] {10, 20, 90, 20});
        File png = bluePng();
        LoadImageDialog dlg = openLoadDialog(png);
        click(button(dlg, "Load"));
        assertFalse(dlg.isShowing());
        assertEquals(new Dimension(100, 80), panel.getPreferredSize());
        assertEquals(0, countNot(BLUE));
        assertFalse(button("Undo").isEnabled());

        // The image is centred in the panel, and a drag on it draws where it shows.
        int dx = (panel.getWidth() - 100)/2;
        // toImagePoint takes off this same offset, so the drag lands on image points (10, 40) to
        // (90, 40).
        int dy = (panel.getHeight() - 80)/2;
        drag(new int[] {dx + 10, dy + 40, dx + 90, dy + 40});
        assertEquals(YELLOW, rgb(50, 40));
        // Row 20 stays blue: the stroke made before the load went with the old offscreen.
        assertEquals(BLUE, rgb(50, 20));
        // Undo replays onto the loaded image, not the blank canvas.
        click(button("Undo"));
        assertEquals(0, countNot(BLUE));
        assertFalse(button("Undo").isEnabled());
    }

    @Test
    public void cancelOrAFileWithoutImageLeavesTheCanvas() throws Exception {
        drag(new int[] {10, 20, 90, 20});
        click(button(openLoadDialog(null), "Cancel"));
        // A file holding only text gives ImageIO no image, so readImage returns null and the frame
        // shows its error message.
        File text = folder.newFile("not-an-image.png");
        FileWriter w = new FileWriter(text);
        w.write("no image");
        w.close();
        clickLater(button(openLoadDialog(text), "Load"));
        click((AbstractButton)find((JOptionPane)waitFor(JOptionPane.class), AbstractButton.class, "OK"));
        // After OK the canvas is still the 640-wide one with its stroke, and its history is kept.
        assertEquals(640, canvas().getWidth());
        assertEquals(YELLOW, rgb(50, 20));
        assertTrue(button("Undo").isEnabled());
    }

    @Test
    public void loadImageDialogMainShowsTheDialog() throws Exception {
        // The modal dialog blocks whatever thread shows it, so main runs on its own thread, and
        // disposing the dialog lets it return within the join's 10 seconds.
        Thread main = new Thread() {
            public void run() {
                LoadImageDialog.main(new String[0]);
            }
        };
        main.start();
        final LoadImageDialog dlg = (LoadImageDialog)SwingUtilities.getWindowAncestor(
            waitFor(SelectFileBean.class));
        assertTrue(dlg.isModal());
        onEdt(new Runnable() {
            public void run() {
                dlg.dispose();
            }
        });
        main.join(10000);
        assertFalse(main.isAlive());
    }

    @Test
    public void undoAndRedoReplayStrokesAndTrackTheirButtons() throws Exception {
        drag(new int[] {10, 20, 90, 20});
        assertTrue(button("Undo").isEnabled());
        assertFalse(button("Redo").isEnabled());
        // Undo moves the one stroke to the redo list, so the buttons swap states; Redo moves it
        // back.
        click(button("Undo"));
        assertEquals(0, countNot(WHITE));
        assertFalse(button("Undo").isEnabled());
        assertTrue(button("Redo").isEnabled());
        click(button("Redo"));
        assertEquals(YELLOW, rgb(50, 20));
        assertTrue(button("Undo").isEnabled());
        assertFalse(button("Redo").isEnabled());

        // A new stroke after an undo empties the redo list.
        click(button("Undo"));
        // addUndoElement empties the redo list, so the undone stroke at row 20 is never replayed.
        drag(new int[] {10, 40, 90, 40});
        assertFalse(button("Redo").isEnabled());
        assertEquals(WHITE, rgb(50, 20));
        assertEquals(YELLOW, rgb(50, 40));
    }

    /**
     * Opens the colour panel's chooser, picks the colour and presses the button named by the key.
     */
    private void chooseColor(final ColorPanelBean bean, final Color color, final String key)
            throws Exception {
        // The click on the bean opens a modal chooser, so it is sent later on the event thread,
        // and the chooser is found afterwards.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bean.dispatchEvent(new MouseEvent(bean, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        final JColorChooser chooser = (JColorChooser)waitFor(JColorChooser.class);
        onEdt(new Runnable() {
            public void run() {
                // key is a UIManager key, so the button is found by its text in the current look
                // and feel.
                chooser.setColor(color);
                ((AbstractButton)find(SwingUtilities.getWindowAncestor(chooser),
                    AbstractButton.class, UIManager.getString(key))).doClick();
            }
        });
    }

    @Test
    public void colourChooserOkSetsThePenColourAndCancelKeepsIt() throws Exception {
        ColorPanelBean bean = (ColorPanelBean)find(frame, ColorPanelBean.class, null);
        chooseColor(bean, Color.blue, "ColorChooser.okText");
        assertEquals(Color.blue, bean.getPanelColor());
        chooseColor(bean, Color.green, "ColorChooser.cancelText");
        // Cancel leaves the first chosen colour, and the next stroke is drawn in it.
        assertEquals(Color.blue, bean.getPanelColor());
        drag(new int[] {10, 20, 90, 20});
        assertEquals(BLUE, rgb(50, 20));
    }

    @Test
    public void penSizeSetsTheStrokeWidth() throws Exception {
        // With the spinner's starting size of 2, the line at row 20 is expected to cover row 20
        // and not row 22; at size 6 the line at row 60 covers row 62 and not row 64.
        drag(new int[] {10, 20, 90, 20});
        assertEquals(YELLOW, rgb(50, 20));
        assertEquals(WHITE, rgb(50, 22));
        penSize(6);
        drag(new int[] {10, 60, 90, 60});
        assertEquals(YELLOW, rgb(50, 62));
        assertEquals(WHITE, rgb(50, 64));
    }

    @Test
    public void panelTakesAKernelLink() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JFrame host = new JFrame();
                // This panel has no JPEFrame; it sits in a plain JFrame.
                panel = new JPEPanel(new KernelLink() {
                });
                // Not displayable yet, so no copy can be made, and layout comes before any image.
                panel.setImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB));
                host.getContentPane().add(panel);
                host.pack();
                panel.setImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB));
                // An image that fails to load leaves the panel's image as it was.
                panel.setImage(Toolkit.getDefaultToolkit().createImage(new byte[0]));
            }
        });
        // The preferred size follows the last image that loaded, 30x20, and not the image that
        // failed.
        assertEquals(new Dimension(30, 20), panel.getPreferredSize());
    }
}
