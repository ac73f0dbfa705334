/*
 * Draws one row of the XML tree as a reused stamp. getTreeCellRendererComponent stores the row's
 * FileTreeNode, matches its selection to the panel's own selected set, and measures it through
 * updateSize. It also picks an icon for the node kind. paintComponent then fills the background,
 * draws the icon, and draws the node's text parts in their colors, using the rootTextPart and size
 * that updateSize stored. So a paint always reflects the last node passed in, and any value that
 * is not a FileTreeNode falls back to the plain label.
 */
package xmleditor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultTreeCellRenderer;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JDialogOptions;
import xmleditor.gui.TreeDragDropListener;
import xmleditor.misc.App;
import xmleditor.misc.Config;

public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
   public static final int IMAGE_WIDTH = 16;
   public static final int LINES_WIDTH = 0;

   ObjectMaster om = null;
   FileTreeNode treeNode = null;
   /**
    * myWidth and myHeight are set by updateSize and returned by getWidth, getHeight and
    * getPreferredSize in place of the component's real bounds.
    */
   int myWidth = 0;
   int myHeight = 0;
   int xPos = 0;
   /**
    * The pen position that paintText and paintTextPart share. yPos is a double because a newline
    * adds a double string height to it.
    */
   double yPos = 0;
   private boolean drawsFocusBorderAroundIcon;
   private boolean drawDashedFocusIndicator;

   /**
    * Background color for the tree.
    */
   private Color treeBGColor;

   /**
    * Color to draw the focus indicator in, the inverse of treeBGColor.
    */
   private Color focusBGColor;

   /**
    * The node's text split into parts, stored by updateSize. Its strikethrough, bgColor and
    * pattern flags apply to the whole row.
    */
   TextPart rootTextPart = null;
   
   /**
    * lock for Show Modification check box in row.<br/> 
    * true - Show Modification check box is not in effect.<br/>
    */    
   private boolean suppressShowModifications = false;
   
   /**
    * These statics hold the font, graphics and label start from the latest paint or label-start
    * calculation.
    */
   public static Font theFont = null;
   public static Graphics currentGraphics = null;
   public static int labelStart = -1;
   private int indentTop = JDialogOptions.STANDARD_INDENT_TOP;
   private int rowHeight = 5;
   
   boolean doMark;
   private Font fallbackFont;
   
   public MyTreeCellRenderer(ObjectMaster om, Font fallbackFont, boolean doMark) {
      this.om = om;
      this.fallbackFont = fallbackFont;
      this.doMark = doMark;
      // A look-and-feel key that is missing yields false.
      Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
      drawsFocusBorderAroundIcon = (value != null && ((Boolean)value).
                                    booleanValue());
      value = UIManager.get("Tree.drawDashedFocusIndicator");
      drawDashedFocusIndicator = (value != null && ((Boolean)value).
                                  booleanValue());      
   }
   
   /**
    * Configures the renderer based on the passed in components.
    * @return the component used to draw the cell.  This is meant to be
    *         used only as a rubber stamp to paint the cell.  Beware of
    *         storing extra information in this component!
    */
   @Override
   public Component getTreeCellRendererComponent(JTree tree, 
           					                         Object value,
                                	                boolean sel,
                                    	            boolean expanded,
                                        	        boolean leaf, 
                                        	        int row,
                                                    boolean hasFocus) {
      // a value of another kind is drawn as the plain label, not as the last tree node
      treeNode = null;
      if (value instanceof JTree) {
         return super.getTreeCellRendererComponent(tree, value, sel, expanded, 
               leaf, row, hasFocus);
      }      
      if (!(value instanceof FileTreeNode)) {
         return super.getTreeCellRendererComponent(tree, value, sel, expanded, 
               leaf, row, hasFocus);
      }
      treeNode = (FileTreeNode)value;
      if (om.getJPanelTree() != null) {
         // The tree's sel flag is only narrowed, from true to false, when the panel's own set
         // lacks the node. It is never widened, and it is left alone during a drag.
         boolean isReallySelected = om.getJPanelTree().getSelectedTreeNodesSet().contains(treeNode);
         if (sel && (isReallySelected != sel) && 
              (!TreeDragDropListener.isDragActive))
            sel = isReallySelected;
      }
      // The selection is kept on the node and in the inherited fields that paintBackground and
      // paintFocus read.
      treeNode.setSelected(sel);
      this.selected = sel ;
      this.hasFocus = hasFocus;
        
      // This must run before returning, so the preferred size and the later paint use this node's
      // text parts and measurements.
      updateSize();      
      // Indices up to 7 are read, so a non-empty icon list needs at least eight entries. When
      // icons are off, the previous icon stays set, but paintIcon checks the same setting and
      // skips it.
      if (om.getFileTreeManager().getShowIcons() && App.icons.size() > 0) {
        if (XmlUtils.isComment(treeNode))
            setIcon(App.icons.get(3));
         else if (XmlUtils.isText(treeNode))
            setIcon(App.icons.get(4));
         else if (XmlUtils.isCDATA(treeNode))
            setIcon(App.icons.get(5));
         else if (XmlUtils.isPI(treeNode))
            setIcon(App.icons.get(6));
         else if (XmlUtils.isEntityRef(treeNode))
            setIcon(App.icons.get(7));            
         else {
            // Element nodes use icon 0 for a leaf, 2 when expanded and 1 when collapsed.
            if (leaf) 
               setIcon(App.icons.get(0));
            else if (expanded)   
               setIcon(App.icons.get(2));
            else
               setIcon(App.icons.get(1));
         }   
      }   
      return this;        
   }
   
   /**
    * paint text
    * @param grfx
    */
   private void paintText(Graphics grfx) {
      if (treeNode == null)
         return;
      // Text starts 2 px right of the label start, and 1 px below indentTop.
      xPos = getLabelStart() + 2;
      yPos = indentTop + 1;
      if (rootTextPart.children != null) {
         for (TextPart tp : rootTextPart.children) {
            // The returned width advances xPos. After a newline part returns 0, xPos has already
            // been reset, so the next part starts at the row's left edge.
            double dx = paintTextPart(grfx, tp, xPos, (int)yPos,  rootTextPart.strikethrough);
            xPos += (int)dx;
         }
      }
   }

   /**
    * paint text part; a newline part moves the current position to the next row
    * @param grfx
    * @param tp
    * @param x
    * @param y
    */
   private int paintTextPart(Graphics grfx, TextPart tp, int x, int y,  boolean globalStrikethrough) {
       String text= tp.text;
       Color color = tp.color;
       boolean strikethrough = tp.strikethrough;
       if (globalStrikethrough)
          strikethrough = true;
       FontMetrics fm = getFontMetrics(getCurrentFont());
       if (tp.newline) {
          // A row's height is the bounds of "Y" plus the indentTop gap and 1 px; for example 14 +
          // 2 + 1 moves yPos down by 17.
          Rectangle2D rect = fm.getStringBounds("Y", grfx);
          yPos += rect.getHeight() + indentTop + 1;
          xPos = getLabelStart() + 2;
          return 0;
       }
       else {
          Rectangle2D rect = fm.getStringBounds(text, grfx);
          int h = fm.getHeight(); 
          final int FONT_HEIGHT_CORRECTOR = 3;
          // drawString takes a baseline, so the top y is moved down by the font height less 3; for
          // example y 3 and h 15 give a baseline of 15.
          y += h -  FONT_HEIGHT_CORRECTOR;
          grfx.setColor(color);
          grfx.drawString(text, x, y);
          if (strikethrough && om.getFileTreeManager().getShowModifications()) {
             // With h 15 and baseline 15, lineY is 15 - 7 + 3 + 1 = 12, just above the middle of
             // the glyphs.
             int lineY = y - h/2 + h/4 + 1; 
             grfx.drawLine(x, lineY, (int)(x + rect.getWidth()), lineY);
          }   
          return (int)rect.getWidth();
       }
   }
   
   /**
    * apply offsetX  
    * @param x - logicalX
    * @return real X
    */
   private int applyOffsetX(int x) {
      // With icons shown, an icon-text gap of 4 gives a label start of max(0, 3) + 16 = 19.
      // LINES_WIDTH adds nothing while it is 0.
      if (om.getFileTreeManager().getShowIcons())
         x += IMAGE_WIDTH;
      if (! om.getFileTreeManager().getShowLines())
         x += LINES_WIDTH;
      return x;
   }
   
   /**
    * 
    * @return X coordinate for label beginning 
    */
   private int getLabelStart() {
      int ret = Math.max(0, getIconTextGap()-1);
      ret = applyOffsetX(ret);
      labelStart = ret;
      return ret;
   }
   
   /**
    * paint icon
    * @param grfx
    */
   private void paintIcon(Graphics grfx) {
      Icon icon = getIcon();
      if (om.getFileTreeManager().getShowIcons() && icon != null) {
         // Centered using the component's real size, not the overridden getHeight, and always
         // drawn at x 0.
         int yLoc = Math.max(0, (getSize().height - icon.getIconHeight())/2);
         icon.paintIcon(this, grfx, 0, yLoc);
      }   
   }
   
   /**
    * paint background
    * @param grfx
    */
   private void paintBackground(Graphics grfx) {
      Color backColor;
      // A row's own bgColor overrides even the selection color.
      if (selected)
         backColor = Config.colorsSpecial[1]; // selected nodes 
      else {
         backColor = getBackgroundNonSelectionColor();
         if (backColor == null)
            backColor = getBackground();
      }   
      if (rootTextPart.bgColor != null) {   
         backColor = rootTextPart.bgColor;
      }
      // A value of -1 means no background was filled. The fill starts at the label start, so the
      // icon area keeps the tree's background.
      int imageOffset = -1;
      if (backColor != null) {
         imageOffset = getLabelStart();
         grfx.setColor(backColor);
         if(getComponentOrientation().isLeftToRight()) {
            // A pattern row draws hatch lines in backColor instead of a solid fill, so the tree
            // background shows between the lines.
            if (rootTextPart.pattern) {
               fillAreaHatched(grfx, imageOffset, 0, getWidth() - imageOffset, getHeight());
            }   
            else 
               grfx.fillRect(imageOffset, 0, getWidth() - imageOffset, getHeight());
         }   
         else {
            grfx.fillRect(0, 0, getWidth() - imageOffset, getHeight());
         }
      }
      if (hasFocus) {
         if (drawsFocusBorderAroundIcon) {
            // The focus rectangle then also encloses the icon.
            imageOffset = 0;
         }
         else if (imageOffset == -1) {
            imageOffset = getLabelStart();
         }
         if (getComponentOrientation().isLeftToRight()) {
            paintFocus(grfx, imageOffset, 0, getWidth() - imageOffset,
                        getHeight());
         }
         else {
            paintFocus(grfx, 0, 0, getWidth() - imageOffset,
                        getHeight());
         }
      }
   }
   
   /**
    * Sets every third pixel, shifting the start by one per row. Row 0 dots x, x+3, and so on; row
    * 1 dots x+2, x+5; so the dots form diagonals.
    */
   private void fillArea(Graphics grfx, int x, int y, int w, int h) {
         final int GAP = 3;
         int startI = 0;
         for (int i=y; i<y+h; i++) {
            int j1 = startI;
            for (int j=x; j<x+w; j++) {
               if (j1 % GAP == 0)
                  grfx.drawLine(j, i, j, i);
               j1++;   
            }
            startI++;
            if (startI == GAP)
               startI = 0;
         }   
   }
   
   private void fillAreaHatched(Graphics grfx, int startX, int startY, int w, int h) {
      final int GAP = 2;
      for (int x=startX; x<startX+w; x += GAP) {
         int x2 = x + h;
         int y2 = h;
         grfx.drawLine(x, startY, x2, y2);
      }
      for (int y=startY; y<startY+h; y+= GAP) {
         grfx.drawLine(startX, startY+y, startX+h-y, startY+h);
      }
      grfx.drawLine(startX, startY+h, startX, startY+h);
   }
   
   /**
    * Paints the focus in the passed in location.
    */
   private void paintFocus(Graphics g, int x, int y, int w, int h) {
      // Rows with their own background get no focus indicator.
      if (rootTextPart.bgColor != null)
         return;
      
      Color           bsColor = getBorderSelectionColor();

      // A solid border is drawn when selected, or whenever the look and feel does not use dashes.
      if (bsColor != null && (selected || !drawDashedFocusIndicator)) {
        g.setColor(bsColor);
        g.drawRect(x, y, w - 1, h - 1);
      }
      if (drawDashedFocusIndicator) {
        // Draw the focus indicator as dashes in the inverse of the
        // current background color.
        Color color;

        if (selected) {
          color = getBackgroundSelectionColor();
        }
        else {
          color = getBackgroundNonSelectionColor();
          if (color == null) {
            color = getBackground();
          }
        }
        // The inverse color is cached and recomputed only when a different Color object is seen.
        // new Color(int) ignores the flipped alpha bits, so the result is opaque.
        if (treeBGColor != color) {
          treeBGColor = color;
          focusBGColor = new Color(~color.getRGB());
        }
        g.setColor(focusBGColor);
        BasicGraphicsUtils.drawDashedRect(g, x, y, w, h);
      }
    }
   
   @Override
   public void paintComponent(Graphics theGraphics) {
      currentGraphics = theGraphics;
      theFont = getCurrentFont();
      // Values that are not FileTreeNode are painted by the plain label.
      if (treeNode == null) {
         super.paintComponent(theGraphics);
         return;
      }
      Graphics2D g2d = (Graphics2D) theGraphics;
      Toolkit tk = Toolkit.getDefaultToolkit();
      // Applies the desktop's text rendering hints, such as antialiasing, so tree text matches
      // other text on the screen.
      Map newDesktopHints = 
          (Map) tk.getDesktopProperty("awt.font.desktophints");
      if (newDesktopHints != null) {
          g2d.addRenderingHints (newDesktopHints);
      }  
      // Both settings are read from Config on each paint, so option changes show on the next
      // repaint.
      indentTop = Config.getIntProperty("treeIndentTop", JDialogOptions.STANDARD_INDENT_TOP);
      updateRowHeight();
      // A copy keeps font and color changes away from the caller's graphics. Background, then
      // icon, then text are drawn, so the text ends up on top.
      Graphics grfx = theGraphics.create();
      grfx.setFont(getCurrentFont());
      paintBackground(grfx);
      paintIcon(grfx);
      paintText(grfx);
      grfx.dispose();
      return; 
   }
   
   /**
    * 
    * @return current font for font size
    */
   private Font getCurrentFont() {
      // The font comes from the tree panel, then the constructor's fallback, then the component's
      // own font, and lastly a fixed 11 pt font.
      Font font = null;
      if (om.getJPanelTree() != null) 
         font = om.getJPanelTree().getTreeFont();
      else
         font = fallbackFont;
      if (font == null)
         font = getFont();
      if (font == null) 
         font = new Font("Tahoma", Font.PLAIN, 11);
      return font;
   }
   
   // ----------------------------------------------------------------------------------
   private void updateRowHeight() {
      rowHeight  = Config.getIntProperty("treeRowHeight", JDialogOptions.STANDARD_HEIGHT_TREE);
   }
   
   /**
    * Recalculates myWidth and myHeight for the current tree node.
    */
   public void updateSize() {
      updateRowHeight();
      // The suppress flag goes to the node, which decides how the modification marks appear in the
      // parts.
      rootTextPart = treeNode.getRootTextPart(suppressShowModifications);
      FontMetrics fm = getFontMetrics(getCurrentFont());
      // getGraphics may be null when the renderer is not displayed, and that null is passed on to
      // getFullWidth.
      Graphics g = getGraphics();
      double x = rootTextPart.getFullWidth(g, fm);
      if (g != null)
         g.dispose();
      int n = rootTextPart.getRowCount();
      x = applyOffsetX((int)x);
      // determine myWidth
      myWidth = (int)x + 7;

      // determine myHeight
      float h1 = fm.getHeight() * n * 1.02f;
      float h2 = rowHeight * n + 3;
      myHeight = (int)Math.max(h1, h2);
   }
   
   /**
    * getWidth
    */
   @Override
   public int getWidth() {
      // Unlike getHeight, this does not check treeNode. paintBackground relies on it, so its fill
      // spans the measured width.
      return myWidth;
   }
   
   /**
    * getPreferredSize
    */
   @Override
   public Dimension getPreferredSize() {
      // A value other than a FileTreeNode has the size of its plain label.
      if (treeNode == null)
         return super.getPreferredSize();
      return new Dimension(myWidth, myHeight);
   }  
   
   /**
    * getHeight
    */
   @Override
   public int getHeight() {
      return treeNode == null ? super.getHeight() : myHeight;
   }
   
   /**
    * set must show modification check boxes in row  
    * @param suppress
    */
   public void setSuppressShowModifications(boolean suppress) {
      // Takes effect at the next updateSize, which passes the flag to getRootTextPart.
      suppressShowModifications = suppress; 
   }
}
