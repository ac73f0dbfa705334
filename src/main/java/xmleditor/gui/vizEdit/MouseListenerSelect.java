/*
 * Selects a box in the visual editor when its label is clicked: a plain click replaces the
 * selection, while a shift-click adds to it. It changes the shared selectedBoxes list of
 * om.jComponentVizEdit, moves focus to the box's text field and repaints. Only clicks are handled;
 * the other mouse events do nothing.
 */
package xmleditor.gui.vizEdit;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import xmleditor.ObjectMaster;

public class MouseListenerSelect implements MouseListener {

    JLabel jLabel=null;
    JTextField jTextField=null;
    ObjectMaster om=null;
    Box box=null;

    public MouseListenerSelect(ObjectMaster om, Box box, JLabel jLabel, JTextField jTextField) {
        this.om=om;
        this.box=box;
        this.jLabel=jLabel;
        this.jTextField=jTextField;
        }

    public void mouseClicked(MouseEvent e) {
        if(e.isShiftDown()==false) {
            // deselect
            om.jComponentVizEdit.deselectSelectedBoxes();
            }
        // The contains check stops a shift-click on a box that is already selected from adding it
        // to the list a second time.
        if(!om.jComponentVizEdit.selectedBoxes.contains(box)) om.jComponentVizEdit.selectedBoxes.add(box);
        box.setGainFocus(jTextField);
        om.jComponentVizEdit.refresh();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

}
