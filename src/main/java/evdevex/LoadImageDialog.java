/*
 * A dialog that offers a choice between a URL typed into a text field and a path picked in a file
 * bean, and reports a Load or Cancel press as a "clickedOk" property change. initComponents builds
 * the form, and run centers the packed dialog before showing it. The radio handlers keep isURL in
 * step with the button group, so a listener can read isURL, then getURLPath or getFilePath, when
 * the event arrives. Neither button hides the dialog; only the window-closing handler hides and
 * disposes it.
 */
package evdevex;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JDialog;

public class LoadImageDialog extends JDialog implements Runnable {


    /**
     * Centers using the packed bounds. On a 1920x1080 screen an 800x130 dialog lands at
     * 960-400=560, 540-65=475. If modal, show blocks here until the dialog is hidden.
     */
    public void run() {
        // center dialog on the screen
        java.awt.Dimension scrn =
          java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Rectangle bnd = this.getBounds();
        this.setLocation( scrn.width / 2 - bnd.width / 2,
          scrn.height / 2 - bnd.height / 2);
        // Must come after the location is set, or the dialog first appears at its default spot.
        this.show();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    ///// clickedOk /////
    private boolean clickedOk = false;

    /**
     * Holds the listeners that learn of Load and Cancel presses; it is the only way the dialog
     * reports which button was pressed.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport (this);

    public void addPropertyChangeListener (PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener (PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public boolean isClickedOk() {
        return clickedOk;
    }

    public void setClickedOk(boolean clickedOk) {
        boolean oldClickedOk = this.clickedOk;
        this.clickedOk = clickedOk;
        // The old value passed is the dialog itself, never equal to the new Boolean, so
        // PropertyChangeSupport fires on every call, even when the same button is pressed twice in
        // a row.
        propertyChangeSupport.firePropertyChange ("clickedOk", this,
            new Boolean(clickedOk));
    }

    ///// urlPath /////
    public String getURLPath() {
        // Returns the field text whatever radio button is selected; callers check isURL to know
        // which path applies.
        return tfURL.getText();
    }

    ///// filePath /////
    public String getFilePath() {
        return selectFileBean1.getPath();
    }


    /** Creates new form LoadImageDialog */
    public LoadImageDialog (java.awt.Frame parent, boolean modal) {
        super (parent, modal);
        initComponents ();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents () {
                // All components are created first so the listeners and layout calls below can
                // refer to any of them.
                group = new javax.swing.ButtonGroup();
                jPanel4 = new javax.swing.JPanel();
                jPanel8 = new javax.swing.JPanel();
                rbURL = new javax.swing.JRadioButton();
                rbFile = new javax.swing.JRadioButton();
                jPanel7 = new javax.swing.JPanel();
                jPanel5 = new javax.swing.JPanel();
                jLabel1 = new javax.swing.JLabel();
                tfURL = new javax.swing.JTextField();
                selectFileBean1 = new evdevex.beans.SelectFileBean();
                jPanel6 = new javax.swing.JPanel();
                btnCancel = new javax.swing.JButton();
                btnLoad = new javax.swing.JButton();
                getContentPane().setLayout(
                        new javax.swing.BoxLayout(getContentPane(),
                                javax.swing.BoxLayout.Y_AXIS));
                setTitle("Load Image");
                addWindowListener(new java.awt.event.WindowAdapter() {
                        public void windowClosing(java.awt.event.WindowEvent evt) {
                                closeDialog(evt);
                        }
                });
                jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4,
                        javax.swing.BoxLayout.X_AXIS));
                // The left column and right column are each 80 high so the two 40-high rows line
                // up: URL radio beside the URL field, File radio beside the file bean.
                jPanel4.setMaximumSize(new java.awt.Dimension(740, 80));
                jPanel4.setMinimumSize(new java.awt.Dimension(740, 80));
                jPanel4.setPreferredSize(new java.awt.Dimension(740, 80));
                jPanel8.setLayout(new javax.swing.BoxLayout(jPanel8,
                        javax.swing.BoxLayout.Y_AXIS));
                jPanel8.setMaximumSize(new java.awt.Dimension(61, 80));
                jPanel8.setMinimumSize(new java.awt.Dimension(61, 80));
                jPanel8.setPreferredSize(new java.awt.Dimension(61, 80));
                // Selecting URL here matches the initial isURL value of true; changing one without
                // the other puts them out of step until a radio is clicked.
                rbURL.setSelected(true);
                rbURL.setText("URL:");
                // The group makes the two radio buttons exclusive, which the handlers rely on when
                // each sets isURL from its own selection.
                group.add(rbURL);
                rbURL.setMaximumSize(new java.awt.Dimension(61, 40));
                rbURL.setMinimumSize(new java.awt.Dimension(61, 40));
                rbURL.setPreferredSize(new java.awt.Dimension(61, 40));
                rbURL.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                rbURLActionPerformed(evt);
                        }
                });
                jPanel8.add(rbURL);
                rbFile.setText("File:");
                group.add(rbFile);
                rbFile.setMaximumSize(new java.awt.Dimension(61, 40));
                rbFile.setMinimumSize(new java.awt.Dimension(61, 40));
                rbFile.setPreferredSize(new java.awt.Dimension(61, 40));
                rbFile.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                rbFileActionPerformed(evt);
                        }
                });
                jPanel8.add(rbFile);
                jPanel4.add(jPanel8);
                jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7,
                        javax.swing.BoxLayout.Y_AXIS));
                jPanel7.setMaximumSize(new java.awt.Dimension(700, 80));
                jPanel7.setMinimumSize(new java.awt.Dimension(700, 80));
                jPanel7.setPreferredSize(new java.awt.Dimension(700, 80));
                jPanel5.setMaximumSize(new java.awt.Dimension(700, 40));
                jPanel5.setMinimumSize(new java.awt.Dimension(700, 40));
                jPanel5.setPreferredSize(new java.awt.Dimension(700, 40));
                // The label is added without text, so it takes no visible room beside the URL
                // field.
                jPanel5.add(jLabel1);
                tfURL
                        .setText("http://photos.example/images/photo010.jpg");
                tfURL.setMinimumSize(new java.awt.Dimension(400, 20));
                tfURL.setPreferredSize(new java.awt.Dimension(600, 20));
                jPanel5.add(tfURL);
                jPanel7.add(jPanel5);
                selectFileBean1.setMaximumSize(new java.awt.Dimension(700, 40));
                selectFileBean1.setMinimumSize(new java.awt.Dimension(700, 40));
                selectFileBean1.setPreferredSize(new java.awt.Dimension(700, 40));
                // setTitle on the bean declares PropertyVetoException; a veto is only printed, and
                // the form is still built.
                try {
                        selectFileBean1.setTitle("");
                } catch (java.beans.PropertyVetoException e) {
                        e.printStackTrace();
                }
                jPanel7.add(selectFileBean1);
                jPanel4.add(jPanel7);
                getContentPane().add(jPanel4);
                // The button row may stretch to any width but keeps a fixed 40-pixel height in the
                // vertical box.
                jPanel6.setMaximumSize(new java.awt.Dimension(32767, 40));
                jPanel6.setMinimumSize(new java.awt.Dimension(150, 40));
                jPanel6.setPreferredSize(new java.awt.Dimension(150, 40));
                btnCancel.setText("Cancel");
                btnCancel.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                btnCancelActionPerformed(evt);
                        }
                });
                jPanel6.add(btnCancel);
                btnLoad.setText("Load");
                btnLoad.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                btnLoadActionPerformed(evt);
                        }
                });
                jPanel6.add(btnLoad);
                getContentPane().add(jPanel6);
                // Packing sets the size from the preferred sizes above; run reads these bounds to
                // center the dialog.
                pack();
        }

    private void btnLoadActionPerformed(java.awt.event.ActionEvent evt) {
        // Only raises the event; the listener decides whether to load and must hide the dialog
        // itself.
        setClickedOk(true);
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Still fires an event with false, so listeners see Cancel even if clickedOk was already
        // false.
        setClickedOk(false);
    }

    // Variables declaration
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton btnLoad;
    private javax.swing.JTextField tfURL;
    private javax.swing.JRadioButton rbURL;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JRadioButton rbFile;
    private javax.swing.ButtonGroup group;
    private evdevex.beans.SelectFileBean selectFileBean1;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JButton btnCancel;
    // End of variables declaration

    private boolean isURL = true;
    public boolean isURL() {
        return isURL;
    }

    private void rbFileActionPerformed(java.awt.event.ActionEvent evt) {
        // A click on rbFile leaves it selected in the group, so isURL becomes false.
        isURL = !rbFile.isSelected();
    }

    private void rbURLActionPerformed(java.awt.event.ActionEvent evt) {
        // Mirrors the file handler: clicking URL selects it, so isURL becomes true.
        isURL = rbURL.isSelected();

    }

        /** Closes the dialog */
    final void closeDialog (java.awt.event.WindowEvent evt) {
        // Closing through the window frame fires no clickedOk event and leaves the flag at
        // whatever the last button press set.
        setVisible (false);
        dispose ();
    }

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) {
        // Runs the dialog alone with a throwaway parent frame; being modal, show blocks until the
        // window is closed.
        new LoadImageDialog (new javax.swing.JFrame(), true).show();
    }
}
