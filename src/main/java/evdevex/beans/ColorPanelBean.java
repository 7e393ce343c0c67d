/*
 * Shows a color as a clickable swatch and lets the user pick a new one through a modal
 * JColorChooser dialog. Mouse enter and exit set the entered flag and repaint, and paint draws a
 * black outline while the flag is set. A click builds a fresh chooser and dialog in cc and dlg.
 * When OK is pressed, the inner CCListener reads the chosen color from cc and hands it to
 * setPanelColor, which runs the vetoable listeners before storing the value and the property
 * listeners after it.
 */
package evdevex.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 色データ選択用のJPanelクラス
 *
 */
public class ColorPanelBean extends JPanel {
    
    /**
     * True while the pointer is over the panel. The mouse handlers and CCListener write it
     * directly, so hover changes fire no property or vetoable events, unlike setEntered.
     */
    private boolean entered;
    
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);
    private Color panelColor;
    /**
     * Both are replaced on every click; CCListener reads cc for the chosen color, and Cancel
     * clears both to null.
     */
    private JColorChooser cc;
    private JDialog dlg;	
    
    /** 
     * Creates a new instance of ColorPanelBean
     */
    public ColorPanelBean() {
        initComponents();
        entered = false;
        // The swatch starts yellow until a color is chosen or set.
        panelColor = Color.yellow;
    }
    
    private void initComponents() {
        setLayout(new java.awt.BorderLayout());

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }
        });

    }

    final void formMouseClicked(java.awt.event.MouseEvent evt) {
	cc = new JColorChooser(panelColor);
	if (cc == null) {
	    System.out.println("Couldn't create JColorChooser");
	    return;
	}
	// One listener class serves both OK and Cancel. actionPerformed tells them apart only by the
	// button's label text, which the chooser's dialog takes from the look and feel.
	dlg = cc.createDialog(this,
		   "Color Chooser",
		   true,
		   cc,
		   new CCListener(),  // OK button handler
		   new CCListener()); // Cancel button handler
	// The dialog is modal, so this call blocks until the dialog closes; the CCListener handlers
	// run while it is showing.
	dlg.setVisible(true);
    }
    
    final void formMouseExited(java.awt.event.MouseEvent evt) {
	entered = false;
	repaint();
    }
    
    final void formMouseEntered(java.awt.event.MouseEvent evt) {
	entered = true;
	repaint();
    }
    
    class CCListener implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
	    JButton b = (JButton)evt.getSource();
	    // The button text is compared with the look and feel's OK and Cancel labels for the
	    // button's locale. A button whose label differs from both strings matches neither branch,
	    // and only the hover reset below runs.
	    if (b.getText().equals(UIManager.getString("ColorChooser.okText", b.getLocale()))) {
		try {
		    // A veto from a listener is caught here and the old color stays.
		    setPanelColor(cc.getColor());
		} catch (Exception e) {
		}
	    }
	    else if (b.getText().equals(UIManager.getString("ColorChooser.cancelText", b.getLocale()))) {
		dlg.dispose();
		dlg = null;
		cc = null;
	    }
	    // Both branches end by clearing the hover outline and repainting, so the swatch shows its
	    // current color without the entered frame.
	    entered = false;
	    repaint();
	}
    }
    
    public JColorChooser getCc() {
	return cc;
    }
    
    public void setCc(JColorChooser cc) {
	this.cc = cc;
    }
    
    public JDialog getDlg() {
	return dlg;
    }
    
    public void setDlg(JDialog dlg) {
	this.dlg = dlg;
    }
    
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
     * Getter for property entered.
     * @return Value of property entered.
     */
    public boolean isEntered() {
	return entered;
    }
    
    /**
     * Setter for property entered.
     * @param entered New value of property entered.
     * @exception PropertyVetoException 
     */
    public void setEntered(boolean entered) throws java.beans.PropertyVetoException {
	boolean oldEntered = this.entered;
	// Vetoable listeners run before the field changes, so a PropertyVetoException leaves entered
	// as it was; PropertyChangeSupport sends nothing when the old and new values are equal.
	vetoableChangeSupport.fireVetoableChange ("entered", new Boolean (oldEntered), new Boolean (entered));
	this.entered = entered;
	propertyChangeSupport.firePropertyChange ("entered", new Boolean (oldEntered), new Boolean (entered));
    }
    
    /**
     * Getter for property panelColor.
     * @return Value of property panelColor.
     */
    public Color getPanelColor() {
	return panelColor;
    }
    
    /**
     * Setter for property panelColor.
     * @param panelColor New value of property panelColor.
     * @exception PropertyVetoException 
     */
    public void setPanelColor(Color panelColor) throws java.beans.PropertyVetoException {
	Color oldPanelColor = this.panelColor;
	// Same order as setEntered: a veto aborts before the store. This setter does not repaint; the
	// repaint after a dialog choice comes from CCListener.
	vetoableChangeSupport.fireVetoableChange ("panelColor", oldPanelColor, panelColor);
	this.panelColor = panelColor;
	propertyChangeSupport.firePropertyChange ("panelColor", oldPanelColor, panelColor);
    }
    
    // paint
    public void paint(Graphics g) {
	Dimension d = getSize();
	g.setColor(Color.white);
	// Filling the whole area white and then the color inset by 2 on each side leaves a 2-pixel
	// white frame; on a 20x10 panel the color fills x 2 to 17 and y 2 to 7.
	g.fillRect(0, 0, d.width, d.height);
	
	// 色設定(panelColor に従う)
	g.setColor(panelColor);
	g.fillRect(2, 2, d.width-4, d.height-4);
	
	// マウスが中に入っているか?
	if (entered) {
	    g.setColor(Color.black);
	    // The outline is width-1 by height-1 so that its right and bottom edges stay inside the
	    // panel, drawn over the white frame.
	    g.drawRect(0, 0, d.width-1, d.height-1);
	}
    }
}
