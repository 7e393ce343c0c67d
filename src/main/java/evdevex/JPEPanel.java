package evdevex;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathGraphicsJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.Vector;

import evdevex.beans.ColorPanelBean;

import javax.swing.JScrollPane;

/**
 * The JPEPanel is where all the image processing is displayed and manipulated.
 */
public class JPEPanel extends MathGraphicsJPanel {
    ///////////////////////////////////////////////////////////////////////////
    // Properties, fields, and methods
    ///////////////////////////////////////////////////////////////////////////

    private ColorPanelBean colorPanelBean = null;
    private JPEFrame jpeFrame = null;

    public JPEFrame getJpeFrame() {
        return jpeFrame;
    }

    /**
     * undoList holds MouseTool snapshots in the order they were applied; restoreImage replays them
     * over originalImage.
     */
    private Vector undoList = new Vector();

    public Vector getUndoList() {
        return undoList;
    }

    public void enableUndoButton(boolean flag) {
        jpeFrame.enableUndoButton(flag);
    }

    private Vector redoList = new Vector();

    public Vector getRedoList() {
        return redoList;
    }

    public void enableRedoButton(boolean flag) {
        jpeFrame.enableRedoButton(flag);
    }

    public JPEPanel() {
        super();
    }

    public JPEPanel(KernelLink ml) {
        super(ml);
    }

    /**
     * Set the color panel bean whose color this panel uses.
     *
     * @param cp the indicated color panel bean
     */
    public void setColorPanelBean(ColorPanelBean cp) {
        colorPanelBean = cp;
    }

    /**
     * Get the color of that which is indicated by the colorPanelBean, or return
     * <code>Color.yellow</code> if the bean is not yet initialized.
     *
     * @return the color indicated by the colorPanelBean or
     *         <code>Color.yellow</code> if the bean is not yet initialized
     */
    public Color getColorPanelColor() {
        if (colorPanelBean == null) {
            return Color.yellow;
        }
        return colorPanelBean.getPanelColor();
    }

    /**
     * Set the frame that was constructed with the context of this panel.
     *
     * @param frm the frame  that was constructed with the context of this panel
     */
    public void setJPEFrame(JPEFrame frm) {
        jpeFrame = frm;
    }

    /**
     * Get the pen size selected in the frame, or return
     * <code>2f</code> if the context is not yet initialized.
     *
     * @return the pen size selected in the frame
     */
    public float getPenSize() {
        if (jpeFrame == null) {
            return 2f;
        }
        return jpeFrame.getSelectedPenSize();
    }

    public Image getImage() {
        return super.getImage();
    }

    public void setImage(Image img) {
        if (img == null) {
            return;
        }
        // The image must be fully loaded, otherwise getWidth and getHeight return -1 and the copy
        // below gets no valid size; one that failed to load still reports -1 and is not set.
        ensureImageReady(img);
        if (img.getWidth(this) == -1 || img.getHeight(this) == -1) {
            return;
        }

        // Make a copy of the image.
        Image im = createImage(img.getWidth(this), img.getHeight(this));
        if (im == null) {
            System.out.println("Couldn't create image.");
            return;
        }
        ensureImageReady(im);

        Graphics g = im.getGraphics();
        if (g != null) {
            try {
                g.drawImage(img, 0, 0, this);
            } finally {
                g.dispose();
            }
        }

        super.setImage(im);
        repaintNow();
    }

    public Image getSourceImage() {
        return getImage();
    }

    public void setSourceImage(Image img) {
        setImage(img);
        repaintNow();
    }

    /**
     * An empty size while there is no source image, as when layout asks before one is set.
     */
    public Dimension getSourceImageSize() {
        if (getSourceImage() == null) {
            return new Dimension(0, 0);
        }
        return new Dimension(getSourceImage().getWidth(this), getSourceImage().getHeight(this));
    }

    public void adjustPreferredSize() {
        setPreferredSize(getSourceImageSize());
        repaintNow();
    }

    /**
     * The preferred size always follows the source image, whatever value setPreferredSize stored.
     */
    public Dimension getPreferredSize() {
        return getSourceImageSize();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields and methods to support offscreen made for drawables
    ///////////////////////////////////////////////////////////////////////////

    public void storeOffscreen() {
        // The offscreen is merged into the source at (0,0) but kept, so the next stroke keeps
        // drawing on the same buffer.
        if (hasOffscreen()) {
            addJavaImage(getOffscreen(), 0, 0);
            adjustPreferredSize();
        }
    }

    private Image offscreen = null;

    public Image getOffscreen() {
        return offscreen;
    }

    public void setOffscreen(Image img) {
        offscreen = img;
        repaintNow();
    }

    public boolean hasOffscreen() {
        return offscreen != null;
    }

    /**
     * The offscreen is a same-sized copy of the source. The method returns false and leaves
     * offscreen null if there is no source or it is not loaded yet.
     */
    public boolean createOffscreen() {
        Image sourceImage = getSourceImage();
        if (sourceImage != null) {   //size check
            int imageHeight = sourceImage.getHeight(this);
            int imageWidth = sourceImage.getWidth(this);
            if (imageHeight == -1 || imageWidth == -1) {
                offscreen = null;
                return false;
            }

            offscreen = createImage(imageWidth, imageHeight);
            if (offscreen == null) {
                System.out.println("Couldn't create offscreen.");
                return false;
            }
            ensureImageReady(offscreen);

            Graphics offscreenG = offscreen.getGraphics();
            if (offscreenG == null) {
                System.out.println("Couldn't get offscreen graphics.");
                offscreen = null;
                return false;
            }
            try {
                offscreenG.drawImage(sourceImage, 0, 0, this);
            } finally {
                offscreenG.dispose();
            }

            setPreferredSize(new Dimension(imageWidth, imageHeight));
            return true;
        } else {
            offscreen = null;
            return false;
        }
    }

    public void removeOffscreen() {
        offscreen = null;
        repaintNow();
    }

    /**
     * Each call creates a new Graphics, which the caller must dispose, as the tools do in their
     * finally blocks.
     */
    public Graphics getOffscreenG() {
        if (offscreen != null) {
            return offscreen.getGraphics();
        } else {
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility Fields and methods
    ///////////////////////////////////////////////////////////////////////////

    public Image createImage(int width, int height) {
        return super.createImage(width, height);
    }

    public int[] calcImageSize(Image img) {
        int[] size = new int[2];
        size[0] = img.getWidth(this);   //get width
        size[1] = img.getHeight(this);  //get height
        return size;
    }

    public void addJavaImage(Image anImage, int x, int y) {
        if (anImage == null) {
            System.out.println("Couldn't addJavaImage.");
            return;
        }
        Image sourceImage = getSourceImage();
        if (sourceImage == null) {
            return;
        }
        Graphics g = sourceImage.getGraphics();
        if (g != null) {
            try {
                g.drawImage(anImage, x, y, this);
            } finally {
                g.dispose();
            }
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (!hasOffscreen()) {
            super.paint(g);
        } else {
            Image sourceImage = getSourceImage();
            int imageHeight = sourceImage.getHeight(this);
            int imageWidth = sourceImage.getWidth(this);
            int totalWidth = getSize().width;
            int totalHeight = getSize().height;
            if (imageWidth == -1 || imageHeight == -1) {
                super.paint(g);
                return;
            }
            // The offscreen is centered over the panel. For example, a panel 800 wide with an
            // image 600 wide gives left=100. If the panel is smaller than the image, the offset
            // becomes negative.
            int left = (totalWidth - imageWidth)/2;
            int top = (totalHeight - imageHeight)/2;

            // The panel is cleared and the source painted first, so that the offscreen covers the
            // source.
            g.clearRect(0, 0, totalWidth, totalHeight);
            super.paint(g);
            g.drawImage(offscreen, left, top, this);
        }
    }

    public void ensureImageReady(Image im) {
        // getWidth returns -1 until the image is loaded; in that case wait
        // for it with a MediaTracker.
        MediaTracker tracker = new MediaTracker(this);
        if (im != null && im.getWidth(null) == -1) {
            tracker.addImage(im, 0);
            try {
                // This blocks the calling thread. Any exception, including an interruption, is
                // swallowed, so the image may still report -1 afterwards, and callers recheck.
                tracker.waitForID(0);
            } catch (Exception exc) {}
            tracker.removeImage(im, 0);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields and methods to support undo/redo
    ///////////////////////////////////////////////////////////////////////////

    protected Image originalImage = null;

    /**
     * Starting a new image clears both histories. A private copy of img becomes the base for every
     * restoreImage, so drawing into the source cannot change it.
     */
    public void prepareForUndo(Image img) {
        undoList.removeAllElements();
        redoList.removeAllElements();
        enableUndoButton(false);
        enableRedoButton(false);
        if (img != null) {   //size check
            ensureImageReady(img);
            int imageHeight = img.getHeight(this);
            int imageWidth = img.getWidth(this);
            if (imageHeight == -1 || imageWidth == -1) {
                originalImage = null;
                return;
            }
            originalImage = createImage(imageWidth, imageHeight);
            if (originalImage == null) {
                System.out.println("Couldn't create originalImage.");
                return;
            }
            ensureImageReady(originalImage);
            Graphics originalImageG = originalImage.getGraphics();
            if (originalImageG == null) {
                System.out.println("Couldn't get originalImage graphics.");
                originalImage = null;
                return;
            }
            try {
                originalImageG.drawImage(img, 0, 0, this);
            } finally {
                originalImageG.dispose();
            }
        } else {
            originalImage = null;
        }
    }

    public void undo() {
        int s = undoList.size();
        if (s <= 0) {
            return;
        }
        redoList.addElement(undoList.lastElement());
        undoList.removeElementAt(s-1);
        restoreImage();
        enableRedoButton(true);
        if (undoList.size() <= 0) {
            enableUndoButton(false);
        }
        // This drops any half-finished drag, so its points are not combined with the rebuilt
        // image.
        jpeFrame.getToolManager().interruptCurrentTool();
    }

    public void redo() {
        int s = redoList.size();
        if (s <= 0) {
            return;
        }
        undoList.addElement(redoList.lastElement());
        redoList.removeElementAt(s-1);
        restoreImage();
        enableUndoButton(true);
        if (redoList.size() <= 0) {
            enableRedoButton(false);
        }
    }

    /**
     * Undo and redo never reverse pixels. The image is rebuilt from originalImage by replaying
     * every remaining entry, so the cost grows with the history length.
     */
    public void restoreImage() {
        // Paint the original image, and over that the MouseTools in undoList.
        if (!hasOffscreen()) {
            createOffscreen();
        }
        Graphics offscreenG = offscreen.getGraphics();
        if (offscreenG != null) {
            try {
                // The original is drawn first and the entries follow in list order, because later
                // strokes must cover earlier ones.
                offscreenG.drawImage(originalImage, 0, 0, this);
                for (int k=0; k<undoList.size(); k++) {
                    ((MouseTool)undoList.elementAt(k)).restore(offscreenG);
                }
            } finally {
                offscreenG.dispose();
            }
        }
        // The rebuilt offscreen is written back, so the source image matches the history again.
        storeOffscreen();
        repaintNow();
    }

    public void repaintNow() {
        if (jpeFrame != null) {
            JScrollPane scrl = jpeFrame.getScrollPane();
            if (scrl != null) {
                // The whole scroll pane is painted synchronously, so strokes appear during the
                // drag instead of waiting for the event queue.
                scrl.paintImmediately(new Rectangle(0, 0, scrl.getWidth(), scrl.getHeight()));
            }
        }
        super.repaintNow();
    }
}
