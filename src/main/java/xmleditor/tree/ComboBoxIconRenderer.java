/*
 * Renders each entry of an icon-choosing combo box as a centered image instead of text. List rows
 * take their resource path from the icons list by row index. The closed combo box's own display
 * area asks the owning options dialog for the path currently chosen for this box's comboBoxIndex.
 * Each path is loaded as a class-path resource every time a cell is rendered.
 */
package xmleditor.tree;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import xmleditor.gui.JDialogOptions;

public class ComboBoxIconRenderer extends JLabel implements ListCellRenderer {

  ArrayList<String> icons = null;
  JDialogOptions parent = null;
  int comboBoxIndex = -1;

  public ComboBoxIconRenderer(JDialogOptions parent, int comboBoxIndex, ArrayList<String> icons) {
    this.icons = icons;
    this.parent = parent;
    this.comboBoxIndex = comboBoxIndex;
    // A JLabel is transparent by default, so it must be opaque for the selection background set
    // below to be painted.
    setOpaque(true);
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(CENTER);
  }

  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // Index -1 is the combo box's own display area, so use the currently chosen icon
    String path = null;
    if (index == -1) {
      path = parent.getIconPath(comboBoxIndex);
    }
    else {
      path = icons.get(index);
    }

    ImageIcon icon = new ImageIcon(this.getClass().getResource(path));
    setIcon(icon);

    return this;
  }
}
