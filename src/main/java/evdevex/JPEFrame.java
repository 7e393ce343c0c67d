package evdevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import evdevex.beans.ColorPanelBean;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The main window: a row of controls over the JPEPanel in a scroll pane. It hands the mouse
 * input on the panel to the tool manager's current tool.
 */
public class JPEFrame extends JFrame {
    private JPEPanel jpePanel = new JPEPanel();
    private ColorPanelBean colorPanelBean = new ColorPanelBean();
    private MouseToolManager toolManager = new MouseToolManager(jpePanel);
    private JScrollPane scrollPane = new JScrollPane(jpePanel);
    // One entry for each tool setter of MouseToolManager; the manager starts with the line tool.
    private JComboBox cbTool = new JComboBox(new String[] {"Line", "Rectangle", "Oval", "Pen",
        "Poly", "Fill rect", "Fill oval", "Fill poly", "PolyLine", "Text", "Marquee",
        "Area selection"});
    private JSpinner spPenSize = new JSpinner(new SpinnerNumberModel(2, 1, 50, 1));
    private JButton btnUndo = new JButton("Undo");
    private JButton btnRedo = new JButton("Redo");
    private JButton btnLoad = new JButton("Load");

    // The point of the last press or drag event, handed to whileDragging as lastP.
    private Point lastPoint = null;

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public float getSelectedPenSize() {
        return ((Number)spPenSize.getValue()).floatValue();
    }

    public void enableUndoButton(boolean flag) {
        btnUndo.setEnabled(flag);
    }

    public void enableRedoButton(boolean flag) {
        btnRedo.setEnabled(flag);
    }

    public MouseToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Builds the whole window on a blank white canvas.
     */
    public JPEFrame() {
        super("JPE");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        jpePanel.setJPEFrame(this);
        jpePanel.setColorPanelBean(colorPanelBean);
        // The bean has no preferred size of its own.
        colorPanelBean.setPreferredSize(new Dimension(40, 24));

        JPanel controls = new JPanel();
        controls.add(cbTool);
        controls.add(new JLabel("Pen size:"));
        controls.add(spPenSize);
        controls.add(colorPanelBean);
        controls.add(btnUndo);
        controls.add(btnRedo);
        controls.add(btnLoad);
        getContentPane().add(controls, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        cbTool.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectTool(cbTool.getSelectedIndex());
            }
        });
        btnUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jpePanel.undo();
            }
        });
        btnRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jpePanel.redo();
            }
        });
        btnLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showLoadImageDialog();
            }
        });

        MouseAdapter mouseHandler = new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (toolManager.isDraggingTool()) {
                    lastPoint = toImagePoint(evt);
                    ((DraggingTool)toolManager.getCurrentTool()).startDragging(lastPoint);
                }
            }
            public void mouseDragged(MouseEvent evt) {
                if (toolManager.isDraggingTool() && lastPoint != null) {
                    Point p = toImagePoint(evt);
                    ((DraggingTool)toolManager.getCurrentTool()).whileDragging(lastPoint, p);
                    lastPoint = p;
                }
            }
            public void mouseReleased(MouseEvent evt) {
                if (toolManager.isDraggingTool() && lastPoint != null) {
                    ((DraggingTool)toolManager.getCurrentTool()).stopDragging(toImagePoint(evt));
                }
                lastPoint = null;
            }
            public void mouseClicked(MouseEvent evt) {
                if (toolManager.isClickingTool()) {
                    ClickingTool tool = (ClickingTool)toolManager.getCurrentTool();
                    if (evt.getClickCount() == 2) {
                        tool.doubleClicked(toImagePoint(evt));
                    } else {
                        tool.clicked(toImagePoint(evt));
                    }
                }
            }
        };
        jpePanel.addMouseListener(mouseHandler);
        jpePanel.addMouseMotionListener(mouseHandler);

        // JPEPanel.setImage copies the image through createImage, which needs the frame's peer,
        // and the layout needs the panel's image.
        addNotify();
        BufferedImage blank = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics g = blank.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        setCanvasImage(blank);
        pack();
    }

    private void selectTool(int index) {
        switch (index) {
        case 0: toolManager.setDraggingToolLine(); break;
        case 1: toolManager.setDraggingToolRect(); break;
        case 2: toolManager.setDraggingToolOval(); break;
        case 3: toolManager.setDraggingToolPen(); break;
        case 4: toolManager.setDraggingToolPoly(); break;
        case 5: toolManager.setDraggingToolFillRect(); break;
        case 6: toolManager.setDraggingToolFillOval(); break;
        case 7: toolManager.setDraggingToolFillPoly(); break;
        case 8: toolManager.setClickingToolPolyLine(); break;
        case 9: toolManager.setClickingToolText(); break;
        case 10: toolManager.setDraggingToolMarqueeRect(); break;
        case 11: toolManager.setDraggingToolAreaSelection(); break;
        }
    }

    /**
     * JPEPanel paints the image centred, so a point on the panel is moved by the same offset to
     * give the point on the image.
     */
    private Point toImagePoint(MouseEvent evt) {
        Dimension size = jpePanel.getSourceImageSize();
        return new Point(evt.getX() - (jpePanel.getWidth() - size.width)/2,
                         evt.getY() - (jpePanel.getHeight() - size.height)/2);
    }

    /**
     * The dialog is modal; its clickedOk property change closes it and tells Load from Cancel.
     */
    private void showLoadImageDialog() {
        final LoadImageDialog dlg = new LoadImageDialog(this, true);
        dlg.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                dlg.setVisible(false);
                dlg.dispose();
                if (((Boolean)evt.getNewValue()).booleanValue()) {
                    String name = dlg.isURL() ? dlg.getURLPath() : dlg.getFilePath();
                    Image img = readImage(name, dlg.isURL());
                    if (img == null) {
                        JOptionPane.showMessageDialog(JPEFrame.this,
                            "Couldn't load the image " + name, "Load Image",
                            JOptionPane.ERROR_MESSAGE);
                    } else {
                        setCanvasImage(img);
                    }
                }
            }
        });
        dlg.run();
    }

    /**
     * Returns the image read from the URL or file, or null when it gives no image.
     */
    static Image readImage(String name, boolean isURL) {
        try {
            if (isURL) {
                return ImageIO.read(new URL(name));
            }
            return ImageIO.read(new File(name));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Puts img in place of the canvas. The offscreen, which still holds the old image and its
     * strokes, is dropped, and the undo history starts afresh.
     */
    private void setCanvasImage(Image img) {
        toolManager.interruptCurrentTool();
        jpePanel.removeOffscreen();
        jpePanel.setSourceImage(img);
        jpePanel.prepareForUndo(img);
        jpePanel.revalidate();
    }

    /**
     * Opens the window on the image named by the first argument, a file path or a URL, or on a
     * blank canvas without one.
     */
    public static void main(String args[]) {
        Image img = null;
        if (args.length > 0) {
            img = readImage(args[0], !new File(args[0]).exists());
            if (img == null) {
                System.err.println("Couldn't load the image " + args[0]);
                System.exit(1);
            }
        }
        JPEFrame frame = new JPEFrame();
        if (img != null) {
            frame.setCanvasImage(img);
            frame.pack();
        }
        frame.setVisible(true);
    }
}
