/*
 * Offers name completion for a text field that edits an element or attribute name, shown as a
 * popup list under the caret. Gaining focus registers the handler as key, GUI and tree listener.
 * keyReleased then filters the file's known names, plus built-in XSD or XSL names depending on
 * om.completionListMode, against the typed text and shows them in a FloatOverComponent inside a
 * Popup. keyPressed moves the selection, closes the list with Escape and applies a choice with
 * Enter through useSelected, which writes the name back and refreshes the tree and side panels.
 * Tab and node changes hide the popup, and destroyCompletionList detaches everything.
 */
package xmleditor.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellEditor;

import xmleditor.ObjectMaster;
import xmleditor.Shoutcast;
import xmleditor.gui.JPanelNode;
import xmleditor.interfaces.IGuiListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;

/**
 * This class is added as Keylistener and FocusListener to a JTextField,
 * it then tries to provide a JList as a Popup.
 */
public class CompletionListHandler implements KeyListener, FocusListener, IGuiListener, ITreeListener {

  /**
   * The Popup to show on a window
   */
  Popup popup = null;

  /**
   * keyPressed only handles list keys while this is true; hidePopup resets it.
   */
  private boolean popupVisible = false;

  /**
   * The list inside the Popup
   */
  FloatOverComponent floatOverComponent = null;

  /**
   * The window, the Popup will show upon
   */
  Window window = null;

  /**
   * Access to the application's state
   */
  ObjectMaster om = null;

  /**
   * The component, this object is attached to as a listener
   */
  JTextComponent jTextField = null;

  /**
   * Elements or attributes?
   */
  boolean elementOrAttribute = false;

  /**
   * Set when Escape closed the popup and cleared at the start of the next key press, so
   * getClosedByEscape reports only the most recent key.
   */
  private boolean closedByEscape = false;


  /**
   * Optional panel whose backgrounds are refreshed after a completion is applied; when null, no
   * refresh happens.
   */
  private JPanelNode jPanelNode = null;

  /**
   * Constructor
   * @param window The window, this popup will show upon, must not be null
   * @param om All environment information
   * @param jTextField The component, this object will listen to
   * @param elementOrAttribute elemente = true, attribute = false
   */
  public CompletionListHandler(Window window, ObjectMaster om, JTextComponent jTextField, boolean elementOrAttribute) {
      this.elementOrAttribute = elementOrAttribute;
      this.window = window;
      this.om = om;
      this.jTextField = jTextField;
      // Only the focus listener is added here; the key, GUI and tree listeners are added in
      // focusGained, so completion starts once the field gets focus.
      this.jTextField.addFocusListener(this);
  }

  public void setJPanelNode(JPanelNode jPanelNode) {
    this.jPanelNode = jPanelNode;
  }

  public void hidePopup() {
    // Returns early when no popup was ever created; otherwise it hides the popup, ignores a
    // NullPointerException from hide and clears popupVisible.
    if (popup == null) {
      return;
    }
    try {
      popup.hide();
    } catch (NullPointerException ex) {}
    popupVisible = false;
  }

  public void destroyCompletionList() {
      // Undoes the registrations made here and in focusGained and drops all references; om and
      // jTextField are null afterwards, so the handler cannot be used again.
      this.jTextField.removeKeyListener(this);
      this.jTextField.removeFocusListener(this);
      Shoutcast.guiListeners.remove(this);
      om.removeTreeListener(this);
      hidePopup();
      popup = null;
      floatOverComponent = null;
      window = null;
      om = null;
      jTextField = null;
      jPanelNode = null;
  }

  public void keyTyped(KeyEvent event) {
  }

  public void keyPressed(KeyEvent e) {
    closedByEscape = false;
    if (this.popupVisible) {
        // Down moves one row and clamps at the last row: with 5 rows at index 4 it gives 5, then
        // 4. Consuming the event keeps the field's caret from moving.
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            int index = this.floatOverComponent.getSelectedIndex();
            index++;
            if (index >= this.floatOverComponent.getModel().getSize()) {
                index = this.floatOverComponent.getModel().getSize()-1;
            }
            this.floatOverComponent.setIndexSelected(index);
            e.consume();
            return;
        }
        else if (e.getKeyCode() == KeyEvent.VK_UP) {
            // Up clamps at row 0: with no selection (-1) the index becomes -2, then 0.
            int index = this.floatOverComponent.getSelectedIndex();
            index--;
            if (index < 0) {
                index = 0;
            }
            this.floatOverComponent.setIndexSelected(index);
            e.consume();
            return;
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.hidePopup();
            closedByEscape = true;
            return;
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Ctrl+Enter takes the first entry even with nothing selected. Plain Enter applies
            // only an existing selection and is not consumed, so the field still receives it.
            if (e.isControlDown() && this.floatOverComponent.getModel().getSize() > 0) {
              this.floatOverComponent.setIndexSelected(0);
              this.useSelected();
              e.consume();
            }
            else if (this.floatOverComponent.getSelectedIndex() != -1) {
              this.useSelected();
            }
        }
    }
  }

  /**
   * If an item in the completion list is selected,
   * replace the content of the edit field with this item.
   */
  public void useSelected() {
    // Nothing is applied unless the field's parent itself has a parent.
    if (this.jTextField.getParent().getParent() == null) {
        return;
    }
    this.hidePopup();
    String selected = (String)this.floatOverComponent.getSelectedValue();
    this.jTextField.setText(selected);
    boolean isChildNode = false;
    boolean isAttrNode = false;
    // Only a field inside a JPanelNode is treated as an element or attribute field.
    if (this.jTextField.getParent() instanceof JPanelNode) {
        JPanelNode panel = (JPanelNode)this.jTextField.getParent();
        // The node type decides which name lists are refreshed below.
        if (panel.getType() == Config.TYPE_ELEMENT) {
            isChildNode = true;
        }
        if (panel.getType() == Config.TYPE_ATTRIBUTE) {
            isAttrNode = true;
        }
    }
    // A field that is the tree's cell editor is committed through the JTree's editor. Other fields
    // rename the selected tree node directly, unless they belong to an element or attribute panel.
    if (this.jTextField instanceof DefaultTreeCellEditor.DefaultTextField) {
        this.om.getJPanelTree().getJTree().getCellEditor().stopCellEditing();
    }
    else if (!isChildNode && !isAttrNode) {
        this.om.getJPanelTree().updateNodeName();
    }
    // The chosen name is written again after the tree edit ends or the node is renamed, before the
    // panels below read it.
    this.jTextField.setText(selected);
    // Element fields skip the attribute name list and attribute fields skip the element list; any
    // other field refreshes both.
    if (!isChildNode) {
        this.om.jPanelAttributes.updateNodeNames();
    }
    if (!isAttrNode) {
        this.om.jPanelElements.updateNodeNames();
    }
    this.om.jPanelEdit.updateNodeName();
    if (this.jPanelNode != null) {
      this.jPanelNode.updateBackgrounds();
    }
  }

  public int getIndexSelected() {
    return this.floatOverComponent.getSelectedIndex();
  }

  public void keyReleased(KeyEvent e) {


    // Mode 0 turns completion off; modes 2 and 3 add XSD or XSL names below.
    int completionListMode = om.completionListMode;

    if (completionListMode == 0) {
        return;
    }

    // Keys that keyPressed uses to drive the list must not rebuild it here, or the selection would
    // be lost.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        return;
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        return;
    }
    else if (e.getKeyCode() == KeyEvent.VK_UP) {
        return;
    }
    else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        return;
    }

    // Only keys that edit the text, or Ctrl+Space, open the list
    if (Utils.isNonEditKeyEvent(e) && !(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE)) {
      return;
    }

    // Any earlier popup is hidden first, so each editing key replaces the list.
    if (this.popupVisible) {
      this.hidePopup();
    }

    if (!this.jTextField.isShowing()) {
      return;
    }

    PopupFactory factory = PopupFactory.getSharedInstance();
    Rectangle caretCoords = null;
    try {
        // Caret rectangle in field coordinates; on failure caretCoords stays null and the list is
        // placed at the field's left edge.
        caretCoords = this.jTextField.modelToView(this.jTextField.getCaret().getDot());
    }
    catch (BadLocationException ble) {}

    String text = this.jTextField.getText();

    this.om.getFileTreeManager().checkCompletionsListsFilled();

    ArrayList<String> items = null;
    if (this.elementOrAttribute) {
        items = om.getFileTreeManager().getNodeNames();
    }
    else {
        items = om.getFileTreeManager().getAttributeNames();
    }
    // Names that start with the typed text come first, then names that contain it elsewhere.
    // Matching ignores case, and an exact match is left out. Typing "na" over [rename, name, na]
    // gives [name, rename].
    ArrayList<String> itemsShown = new ArrayList<String>();
    for (String item : items) {
        if (item.toLowerCase().startsWith(text.toLowerCase())) {
            if (!item.toLowerCase().equals(text.toLowerCase())) {
                itemsShown.add(item);
            }
        }
    }
    for (String item : items) {
        if (item.toLowerCase().indexOf(text.toLowerCase()) != -1) {
            if (!itemsShown.contains(item)) {
                if (!item.toLowerCase().equals(text.toLowerCase())) {
                    itemsShown.add(item);
                }
            }
        }
    }

    // Add the built-in XSD or XSL names, depending on the completion mode
    ArrayList<String> itemsShownType = new ArrayList<String>();
    String[] source = {};
    if (this.elementOrAttribute) {
        if (completionListMode == 2) {
            source = App.xsdElemente;
        }
        else if (completionListMode == 3) {
            source = App.xslElemente;
        }
    }
    else {
        if (completionListMode == 2) {
            source = App.xsdAttribute;
        }
        else if (completionListMode == 3) {
            source = App.xslAttribute;
        }
    }
    // The same prefix and substring tests run together for each item, so these names keep their
    // array order instead of putting prefix matches first.
    for (String item : source) {
        if (item.toLowerCase().startsWith(text.toLowerCase())) {
            if (!item.toLowerCase().equals(text.toLowerCase())) {
                itemsShownType.add(item);
            }
        }
        if (item.toLowerCase().indexOf(text.toLowerCase()) != -1) {
            if (!itemsShownType.contains(item)) {
                if (!item.toLowerCase().equals(text.toLowerCase())) {
                    itemsShownType.add(item);
                }
            }
        }
    }
    // Built-in names go after the file's names and are skipped where the file already has them.
    for (String item : itemsShownType) {
        if (!itemsShown.contains(item)) {
            itemsShown.add(item);
        }
    }
    // With no matches no popup is shown; any earlier one was already hidden above.
    if (itemsShown.size() > 0) {
        this.floatOverComponent = new FloatOverComponent(this, itemsShown);
        // The popup also hides when the list loses focus.
        this.floatOverComponent.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                    System.out.println("FLOAT focus lost");
                    CompletionListHandler.this.hidePopup();
                }
            }
        );
        Point loc = this.jTextField.getLocationOnScreen();
        Point windowLoc = this.window.getLocationOnScreen();
        // yEnd is the window's bottom edge on screen.
        int yEnd = (int)windowLoc.getY()+this.window.getHeight();

        int caretX = 0;
        int caretY = 0;
        if (caretCoords != null) {
            caretX = (int)caretCoords.getX();
            caretY = (int)caretCoords.getY();
        }

        // The list starts 20 px below the caret's top, and its end adds the list height plus 4 px.
        int listY = (int)loc.getY()+caretY+20;
        int listYEnd = listY+this.floatOverComponent.getListHeight()+4;

        // The list stops 40 px above the window bottom. With the bottom at 800, the list top at 700
        // and a 150 px list, the end becomes 760 and the height 60.
        if (listYEnd > yEnd) {
            listYEnd = yEnd - 40;
            // Where that leaves less than 60 px (a few rows), the list opens above the field.
            if (listYEnd - listY < 60) {
                // Placed above the field, the list ends at the field's top and starts the list
                // height plus 4 px higher, but not above the window's top. With the field at 500
                // and a 150 px list, it spans 346 to 500.
                listYEnd = (int)loc.getY();
                listY = Math.max((int)windowLoc.getY(), listYEnd-this.floatOverComponent.getListHeight()-4);
            }
        }


        // The height is the clamped span, so it can be smaller than the list's content; the width
        // is fixed at 200 px.
        int floatOverComponentHeight = listYEnd - listY;
        this.floatOverComponent.validate();
        this.floatOverComponent.invalidate();
        this.floatOverComponent.updateUI();
        this.floatOverComponent.setPreferredSize(new Dimension(200, floatOverComponentHeight));

        // The popup's x is the field's screen x plus the caret's x within the field.
        popup = factory.getPopup((Component) e.getSource(), this.floatOverComponent, (int)(loc.getX()+caretX), listY);

        try {
            popup.show();
        }
        catch (Exception ex) {}
        this.popupVisible = true;
     }
  }

  public void focusGained(FocusEvent e) {
    // focusLost removes this handler as the field's focus listener, so after the first focus loss
    // this field no longer calls this method.
    this.jTextField.addKeyListener(this);
    Shoutcast.guiListeners.add(this);
    om.addTreeListener(this);
  }

  public void focusLost(FocusEvent e) {
    this.jTextField.removeFocusListener(this);
  }

  public boolean getPopupVisible() {
    return popupVisible;
  }

  /**
   * Each tab or node-selection change hides the popup; treeDataChanged leaves it showing.
   */
  public void viewTabChanged() {
    this.hidePopup();
  }

  public void fileTabChanged() {
    this.hidePopup();
  }

  public void treeNodeSelectedChanged() {
    this.hidePopup();
  }

  public void treeDataChanged() {

  }

  public void partTabChanged() {
    this.hidePopup();
  }

  public boolean getClosedByEscape() {
    return this.closedByEscape;
  }

}
