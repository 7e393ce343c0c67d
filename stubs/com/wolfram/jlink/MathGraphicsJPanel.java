/*
 * Stand-in for the kernel link library's MathGraphicsJPanel, a panel that shows an image. The
 * library is served by no registry and these machines have no kernel; this keeps only the members
 * that JPEPanel calls.
 */
package com.wolfram.jlink;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class MathGraphicsJPanel extends JPanel {
    private KernelLink link = null;
    private Image image = null;

    public MathGraphicsJPanel() {
        super();
    }

    public MathGraphicsJPanel(KernelLink ml) {
        super();
        link = ml;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image img) {
        image = img;
        repaint();
    }

    /**
     * Paints the panel, then the image centred in it.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (image != null) {
            g.drawImage(image, (getWidth() - image.getWidth(this))/2,
                        (getHeight() - image.getHeight(this))/2, this);
        }
    }

    public void repaintNow() {
        paintImmediately(0, 0, getWidth(), getHeight());
    }
}
