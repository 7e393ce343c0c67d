/*
 * Lays out a title label, a path text field and a Choose button in one row, and keeps the path and
 * title bean properties in step with the label and the field. The button opens a JFileChooser
 * limited to files. An approved file goes through setPath, which runs the vetoable listeners,
 * stores the path, notifies the property listeners and writes the path into the text field.
 * setTitle does the same for the label. This class does not copy text typed into the field into
 * path.
 */
package evdevex.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * JFileChooser & JTextField オペレータパネル
 *
 */
public class SelectFileBean extends JPanel {

    private JPanel jPanel1;
    private JLabel lblTitle;
    private JTextField tfPath;
    private JButton jButton1;

    public SelectFileBean() {
        initComponents();
        path = "";
        // path starts empty and title is taken from the label text set in initComponents, so the
        // property and the label agree from the start.
        title = lblTitle.getText();
    }
    
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        lblTitle = new javax.swing.JLabel();
        tfPath = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));

        setMinimumSize(new java.awt.Dimension(600, 40));
        // jPanel1 may grow wide but not above 40 pixels, so the BoxLayout row keeps a fixed height
        // while stretching horizontally.
        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 40));
        jPanel1.setMinimumSize(new java.awt.Dimension(600, 40));
        jPanel1.setPreferredSize(new java.awt.Dimension(600, 40));
        lblTitle.setText("File: ");
        jPanel1.add(lblTitle);

        tfPath.setPreferredSize(new java.awt.Dimension(512, 21));
        jPanel1.add(tfPath);

        jButton1.setText("Choose...");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
		jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        add(jPanel1);

    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
	// A new chooser opens at the root directory each time, so no earlier choice is remembered.
	JFileChooser chooser = new JFileChooser("/");
	if (chooser == null)
	    return;
	// ファイルのみ選択可能にする．
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	int selected = chooser.showOpenDialog(this);
	if (selected == JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    // If a listener vetoes, path keeps its old value, and the line after the catch puts that
	    // old value back into the text field.
	    try {
		// 内部フィールドを更新
		setPath(file.getPath());
	    } catch (PropertyVetoException ve) {
	    }
	    // テキストフィールドを更新
	    tfPath.setText(getPath());
	}
	else if (selected == JFileChooser.CANCEL_OPTION) {
	    // Cancel returns here, and any other result falls through; either way path and the text
	    // field stay unchanged.
	    return;
	}
    }
    
    /**
     * Field initializers run before the constructor body, so these supports exist when
     * initComponents and the setters run, even though they are declared later in the source.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);
    private String path;
    private String title;

    public void addPropertyChangeListener(PropertyChangeListener l) {
	propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
	propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    public void addVetoableChangeListener(VetoableChangeListener l) {
	vetoableChangeSupport.addVetoableChangeListener(l);
    }
    
    public void removeVetoableChangeListener(VetoableChangeListener l) {
	vetoableChangeSupport.removeVetoableChangeListener(l);
    }
  
    /**
     * Getter for property path.
     * @return Value of property path.
     */
    public String getPath() {
	return path;
    }
    
    /**
     * Setter for property path.
     * @param path New value of property path.
     * @exception PropertyVetoException 
     */
    public void setPath(String path) throws java.beans.PropertyVetoException {
	String oldPath = this.path;
	// A veto throws before the store, so both path and the text field keep their old values.
	vetoableChangeSupport.fireVetoableChange ("path", oldPath, path);
	this.path = path;
	propertyChangeSupport.firePropertyChange ("path", oldPath, path);
	// テキストフィールドを更新
	tfPath.setText(this.path);
    }
    
    /**
     * Getter for property title.
     * @return Value of property title.
     */
    public String getTitle() {
	return title;
    }
    
    /**
     * Setter for property title.
     * @param title New value of property title.
     * @exception PropertyVetoException 
     */
    public void setTitle(String title) throws java.beans.PropertyVetoException {
	String oldTitle = this.title;
	// Same veto-then-store-then-notify order as setPath, with the label updated last.
	vetoableChangeSupport.fireVetoableChange ("title", oldTitle, title);
	this.title = title;
	propertyChangeSupport.firePropertyChange ("title", oldTitle, title);
	// ラベルを更新
	lblTitle.setText(this.title);
    }    
   
}
