/*
 * Lets the user drag the selected file-tree nodes inside a JTree and drop them above, below or
 * into another row, as a move or a copy. A drag gesture records the current selection in
 * treeNodesDragged, starts the drag and starts a ScrollerThread. While the drag runs, the source
 * dragOver paints an insertion line or a highlighted row and sets the auto-scroll state, and the
 * target dragOver decides whether the drop is allowed. drop() recomputes the row and band and
 * hands each recorded node to the file tree manager. initDragDrop must run before any drag,
 * because every handler reads the tree and om fields it sets.
 */
package xmleditor.gui;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.PersonalInfo;
import xmleditor.XmlUtils;
import xmleditor.lang.L;
import xmleditor.misc.FileDropHandler;
import xmleditor.misc.Utils;
import xmleditor.tree.FileTreeNode;

public class TreeDragDropListener implements TreeSelectionListener, DragGestureListener, DropTargetListener, DragSourceListener
{
   static final boolean cvDebug = false;
   
   /**
    * Height in pixels of the top and bottom bands of a row that mean above and below; for a row at
    * y=40 with height 20, y<=44 is above, 45 to 55 is into and y>=56 is below.
    */
   static final int MARGIN_VERT = 4;
   static final int MARGIN_HORZ = 16;
   
   /**
    * Band codes stored in dragPos and passed unchanged to the file tree manager's handleDrop.
    */
   public static final int ADD_BELOW = 0;
   public static final int ADD_ABOVE = 1;
   public static final int ADD_TO_SELECTED = 2;
 
   /**
    * Static, so it is shared by every instance; true from startDrag until dragDropEnd.
    */
   public static boolean isDragActive = false;
   
   /**
    * Last painted insertion line and last highlighted row; repaintDirtyRegion repaints the one
    * matching dragPos to erase it.
    */
   protected java.awt.geom.Rectangle2D rectLine = new java.awt.geom.Rectangle2D.Float();
   protected java.awt.geom.Rectangle2D rectDragOver = new java.awt.geom.Rectangle2D.Float();

   /**
    * Set on every source and target dragOver and at the drop; read by drop() and by the target dragOver.
    */
   protected int dragPos = ADD_TO_SELECTED;
   
   protected javax.swing.tree.TreePath treePathSelected = null;
   /**
    * Row under the pointer, written by both dragOver handlers and by updateDropPosition and read
    * by drop().
    */
   protected javax.swing.tree.TreePath pathDraggedOver = null;

   private DragSource dragSource = null;
   private ObjectMaster om = null;
   private boolean dragDropEnabled = true;
   /**
    * Selection recorded at the gesture and cleared after a drop; while it is empty the target
    * dragOver rejects and updateDropPosition changes nothing.
    */
   ArrayList<FileTreeNode> treeNodesDragged = new ArrayList<FileTreeNode>();
   
   Point lastDragPoint = null;
   Rectangle lastRepaintBounds = null;
   
   enum MOUSE_POS {UP, DOWN};
   
   /**
    * Auto-scroll state written on the event thread by the source dragOver and read every tick by
    * the ScrollerThread: direction, target y in tree pixels, on/off flag and step multiplier.
    */
   MOUSE_POS mousePos = null;
   
   int yPos = 0;
   
   boolean doScroll = false;
   
   Timer timer = null;

   boolean go = true;
   ScrollerThread scrollerThread = null;
   
   double speed = 1.0;
   
   public void valueChanged(TreeSelectionEvent e) {
   }

   /**
    * Set by initDragDrop; must be non-null before any listener method runs.
    */
   JTree tree = null;
   
   /**
    * Registers this object as drag gesture listener and as drop target listener on the same tree,
    * so it acts as both drag source and drop target.
    */
   public void initDragDrop(ObjectMaster om, final JTree tree, final Frame parent)
   {
      this.tree = tree;
      
      this.om = om;
      // Create Drag and Drop Support
      dragSource = DragSource.getDefaultDragSource();
      // Get Drag Gesture Recognizer (= Class that is called by Java Runtime Environment for Drag and Drop Events)
      // Drag actions are set to copy or move.
      // Also informs the default drag gesture recognizer to notify this class
      DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(tree, 
            DnDConstants.ACTION_COPY_OR_MOVE, this);
      // Remove action bit 4 from the supported source actions
      dgr.setSourceActions(dgr.getSourceActions() & ~4);
      // Add a Drop Target Listener
      new DropTarget(tree, this);
   }

   /**
    * Only the nodes selected in om's panel tree are dragged; the row under the press only decides
    * whether a drag may start.
    */
   public void dragGestureRecognized(DragGestureEvent e) {

      if (!dragDropEnabled) return;
      
      javax.swing.tree.TreePath path = om.getJPanelTree().getJTree().getPathForLocation((int) e.getDragOrigin().getX(), (int) e.getDragOrigin().getY());		// Get Tree Path at mouse position
      if (path == null)						// Mouse not over an item?
         return;												// Exit. Cannot drag when not over an item.

      treeNodesDragged = om.getJPanelTree().getSelectedTreeNodes();
      
      if (treeNodesDragged.size() > 0)
      {
         tree.cancelEditing();
         
         // A fresh scroller is started for each drag; dragDropEnd stops it.
         recreateScroller();
         
         Object userObject = null;			// Object to be Dragged

         // The transferable is always a new PersonalInfo; drop() only checks its flavor, and the
         // nodes themselves are taken from treeNodesDragged.
         if ((userObject == null) || (!(userObject instanceof Transferable)))
            userObject = new PersonalInfo("Alex", true);
         java.awt.Cursor cursor = java.awt.dnd.DragSource.DefaultMoveDrop;	// Set Default Cursor for Drop
         dragSource.startDrag(e, null, (Transferable) userObject, this);			// Start the Drag

         isDragActive = true;
      } 	// if
      return;                               									// Finished
   }	// public void dragGestureRecognized(DragGestureEvent e)

   /**
    * Erases the painted feedback by repainting, then stops the scroller and clears the scroll
    * direction so the next drag starts from a new position.
    */
   public void dragDropEnd(DragSourceDropEvent dsde)
   {
      om.getJPanelTree().repaint();

      if(scrollerThread.isAlive())
         scrollerThread.cancel();
      doScroll = false;
      mousePos = null;
      
      isDragActive = false;
   }

   /**
    * Besides cancelling any edit now, a helper thread posts cancelEditing to the event thread ten
    * times, 500 ms apart, which covers about five seconds after the drag enters.
    */
   public void dragEnter(java.awt.dnd.DragSourceDragEvent e) 
   {
      tree.cancelEditing();

      Thread t = new Thread() {
         public void run() {
            for(int i=0; i<10; i++)
            {
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     tree.cancelEditing();
                  }
               });
               try { Thread.sleep(500); } catch(InterruptedException ex) {LogHandler.error(ex);}
            }
         }
      };
      t.start();
   }

   /**
    * Polls every 100 ms and moves yPos by 10*speed pixels in the mousePos direction; while
    * doScroll is set it asks the event thread to show a 1x1 rectangle that lies another 10*speed
    * pixels further on, so the tree scrolls step by step.
    */
   private class ScrollerThread extends Thread
   {
      /**
       * Volatile because cancel() is called from the event thread; the loop ends after its current
       * sleep, and a stopped thread cannot restart, so recreateScroller builds a new one.
       */
      volatile boolean go = true;
      
      public void run()
      {
         while(go)
         {
            try { Thread.sleep(100); } catch(InterruptedException ex) {LogHandler.error("scroller InterruptedException", ex);}
            
            final Rectangle visibleRect = tree.getVisibleRect();
            
            if(mousePos == MOUSE_POS.UP)
            {
               yPos -= 10*speed;
            }
            if(mousePos == MOUSE_POS.DOWN)
            {
               yPos += 10*speed;
            }
            
            if(doScroll)
            {
               if(mousePos != null)
               {
                  if(yPos < 0)
                     yPos = 0;
                  // Clamps to the current visible bottom; for example, with a visible rect y=100,
                  // height 300 and speed 1.5, yPos stops at 400 and the target becomes 415, just
                  // past the edge.
                  if(yPos > visibleRect.getY() + visibleRect.getHeight())
                     yPos = (int) (visibleRect.getY() + visibleRect.getHeight());
                  
                  final int newY = yPos;
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        Rectangle r = new Rectangle(0,(int) (newY + 10.0 * speed),1,1);
                        tree.scrollRectToVisible(r);
                     }
                  });
               }
            }
         }
      }
      
      public void cancel()
      {
         go  = false;
      }
   }
   
   /**
    * Keeps at most one scroller running for this listener by stopping the previous one before
    * starting a new one.
    */
   private void recreateScroller()
   {
      if(scrollerThread != null && scrollerThread.isAlive())
         scrollerThread.cancel();
      scrollerThread = new ScrollerThread();
      scrollerThread.start();
   }

   public void dragOver(final java.awt.dnd.DragSourceDragEvent e)
   {  
      tree.cancelEditing();
      
      // Converts the screen location of the source event into tree coordinates.
      Point dragPoint = new Point(
            (int) (e.getLocation().getX() - tree.getLocationOnScreen().getX()),
            (int) (e.getLocation().getY() - tree.getLocationOnScreen().getY()));
      Graphics2D g2 = (Graphics2D) tree.getGraphics();
      // Called before dragPos is reclassified, so it erases the feedback painted for the previous
      // event.
      repaintDirtyRegion(dragPoint);
      
      // on what item is mouse currently being dragged over?
      pathDraggedOver = tree.getClosestPathForLocation(dragPoint.x, dragPoint.y); 
      
      Rectangle pathBounds = tree.getPathBounds(pathDraggedOver);
      
      // Same bands as updateDropPosition; a y of exactly bounds.y+MARGIN_VERT also counts as above
      // here.
      if(dragPoint.y > pathBounds.y + MARGIN_VERT)
      {
         if(dragPoint.y < pathBounds.y + pathBounds.height - MARGIN_VERT)
         {
            dragPos = ADD_TO_SELECTED;
         }
         else
         {
            dragPos = ADD_BELOW; 
         }
      }
      else
         dragPos = ADD_ABOVE;
      
      int ypos;
      Rectangle currentPathBound = tree.getPathBounds(pathDraggedOver);
      
      ypos = currentPathBound.y;
      switch (dragPos)
            
      {
         // ADD_BELOW has no break: it shifts ypos to the row's bottom edge and falls into the
         // ADD_ABOVE code, which draws a 2-pixel line across the full tree width.
         case ADD_BELOW:				// Start Line below Tree Node .. add node height
            ypos = (int) (ypos + currentPathBound.getHeight());
         case ADD_ABOVE:
            rectLine.setRect(0, ypos, tree.getWidth(), 2);
            g2.setColor(java.awt.Color.DARK_GRAY);
            g2.fill(rectLine);
            break;
         case ADD_TO_SELECTED:
            // Keeps the row bounds so the next repaintDirtyRegion can erase the highlight.
            rectDragOver = currentPathBound;
            dragUnderFeedback(pathDraggedOver, currentPathBound);
            break;
      }
      g2.dispose();
         
  
      Point treePos = Utils.getPositionOnScreen(tree.getParent());
      final Rectangle visibleRect = tree.getVisibleRect();
      // e.getY() is in screen coordinates, as is treePos, so this tests whether the pointer is
      // above the parent container. yPos is reset to the visible top only when the direction
      // changes, so repeated events do not restart the scroll.
      if(e.getY() < treePos.getY())
      {
         int diff = (int) (treePos.getY() - e.getY());
         setSpeed(diff);
         
         doScroll = true;
         if(mousePos != MOUSE_POS.UP)
         {
            mousePos = MOUSE_POS.UP;
            yPos = (int) visibleRect.getY();
         }

      }
      else if(e.getY() > treePos.getY() + tree.getParent().getHeight())
      {
         int diff = (int) (e.getY() - (treePos.getY() + tree.getParent().getHeight()));
         setSpeed(diff);
         
         doScroll = true;
         if(mousePos != MOUSE_POS.DOWN)
         {
            mousePos = MOUSE_POS.DOWN;
            yPos = (int) (visibleRect.getY() + visibleRect.getHeight());
         }
      }
      else
      {
         doScroll = false;
      }
   }

   /**
    * Faster the further the pointer is beyond the edge: diff 30 gives 1.5 (15 px per tick) and
    * diff 90 gives 3.5. Past 100 the speed jumps to 30, and past 150 to 50.
    */
   private void setSpeed(int diff)
   {
      speed = 0.5 + diff / 30.0;
      if(diff > 100)
         speed = 30.0;
      if(diff > 150)
         speed = 50.0;
   }
   
   /**
    * Repaints the old feedback region only when the pointer moved and the region differs from the
    * one about to be used; it repaints synchronously so the erase happens before the new feedback
    * is painted on the same graphics.
    */
   protected void repaintDirtyRegion(Point dragPoint)
   {
      Rectangle paintBounds = null;
      if (dragPos != ADD_TO_SELECTED)
         paintBounds = rectLine.getBounds();
      if (dragPos == ADD_TO_SELECTED)
         paintBounds = rectDragOver.getBounds();
      if (lastDragPoint == null || ( ! (lastDragPoint.equals(dragPoint))))
      {
         if (lastRepaintBounds != null && ( ! (lastRepaintBounds.equals(paintBounds))))
            tree.paintImmediately(lastRepaintBounds);
         lastRepaintBounds = paintBounds;
         lastDragPoint = dragPoint;  
      }
   }

   /**
    * Paints the renderer's selected-state component straight onto the tree's graphics at the row
    * origin, so the highlight is not kept in the tree's state and disappears on the next repaint.
    * The renderer must return a JLabel, or the cast fails.
    */
   protected void dragUnderFeedback(javax.swing.tree.TreePath currentPath, Rectangle currentPathBound)
   {	// No need to walk the path to find graphic bounds - using bounds supplied by JTree.getPathBounds() method
      boolean selected = true;
      JLabel cell = ((JLabel)
            tree.getCellRenderer().getTreeCellRendererComponent(
                  tree, currentPath.getLastPathComponent(), selected, tree.isExpanded(currentPath), 
                  tree.getModel().isLeaf(currentPath.getLastPathComponent()),0,false));
      cell.setSize((int)currentPathBound.getWidth(), (int)currentPathBound.getHeight());
      Graphics2D g2 = (Graphics2D) tree.getGraphics();
      g2.translate(currentPathBound.x, currentPathBound.y);
      cell.paint(g2);
      return;
   }

   public void dropActionChanged(java.awt.dnd.DragSourceDragEvent e) 
   {
   }
   
   public void dragExit(java.awt.dnd.DragSourceEvent dsde) 
   {		
   }

   
   public void drop(DropTargetDropEvent e) 
   {
      // External file drops are left to FileDropHandler and skip all node handling.
      if(FileDropHandler.handleDrop(e))
         return;
      
      // Recomputes row and band from the target location; the javadoc of updateDropPosition gives
      // the reason.
      updateDropPosition(e.getLocation());
      int action = e.getDropAction();
      boolean copyAction = false;
      // Only an exact ACTION_COPY copies; any other action moves.
      if(action == DnDConstants.ACTION_COPY)
         copyAction = true;
      if(pathDraggedOver == null)
         return;
      FileTreeNode destinationNode = (FileTreeNode) pathDraggedOver.getLastPathComponent();
      
      // treeNodesDragged must not contain any deleted nodes
      for(FileTreeNode treeNode : treeNodesDragged)
      {
         // A node with no parent is treated as deleted; the whole drop is refused and the recorded
         // list is cleared.
         if(treeNode.getNodeParent() == null)
         {
            JOptionPane.showMessageDialog(JFrameStart.inst, 
                  L.get("CANNOT_MOVE_DELETED_NODE"), L.get("CANNOT_MOVE"), JOptionPane.WARNING_MESSAGE);
            treeNodesDragged.clear();
            e.rejectDrop();
            return;
         }
      }

      try		// Get data being dropped
      {
         Transferable tr = e.getTransferable();
         if (!tr.isDataFlavorSupported( PersonalInfo.INFO_FLAVOR ))		// Not Personal Info? -> Reject!
         {
            e.rejectDrop();
            return;
         }
         PersonalInfo childInfo = (PersonalInfo) tr.getTransferData( PersonalInfo.INFO_FLAVOR );	// Get Personal Info
         
         // perform move; below the destination the last node goes first, so the order stays
         if(dragPos == ADD_BELOW)
            java.util.Collections.reverse(treeNodesDragged);
         for(FileTreeNode treeNode : treeNodesDragged)
         {
            // Nodes are handed over one at a time against the same destination and band.
            om.getFileTreeManager().handleDrop(treeNode, destinationNode, dragPos, copyAction);	// tree node
         }
         treeNodesDragged.clear();
         // Accept and Complete Drop
         try
         {
            // The drop is accepted only after the nodes have been handed over; dropComplete(true)
            // is reported even when accept throws and the drop is rejected.
            if(copyAction)
               e.acceptDrop (DnDConstants.ACTION_COPY);
            else
               e.acceptDrop (DnDConstants.ACTION_MOVE);
         }
         catch(java.lang.IllegalStateException ils)
         {
            e.rejectDrop();			// Reject Drop
         }
         e.getDropTargetContext().dropComplete( true );
         tree.updateUI();	// Refresh View
      }
      catch ( IOException io ) 
      {
         e.rejectDrop();			// Reject Drop
      }
      catch ( UnsupportedFlavorException ufe ) 
      {
         e.rejectDrop();			// Reject Drop
      }

   }

   public void dragEnter(DropTargetDragEvent e)
   {
      tree.cancelEditing();
   }
 
   public void dragExit(DropTargetEvent e) 
   {
   }

   public void dragOver(DropTargetDragEvent e) 
   {
      e.getDropAction();
      
      // File drags from outside are accepted with whatever action is offered, before any node
      // checks.
      if(FileDropHandler.canHandle(e.getCurrentDataFlavors()))
      {
         e.acceptDrag(e.getDropAction());
         return;
      }      
      
      Point cursorLocation = e.getLocation();	 	// Location for drop
      updateDropPosition(cursorLocation);
      // Uses the exact row, not the closest one, so the pointer over empty space gives no
      // destination and the drag is rejected.
      TreePath destinationPath = tree.getPathForLocation(cursorLocation.x, cursorLocation.y );
      FileTreeNode destinationNode = null;
      if (destinationPath != null)				// Get the Path for drop
         destinationNode = (FileTreeNode) destinationPath.getLastPathComponent();
      
      if(treeNodesDragged.size() == 0)			// No nodes to drag is a problem
      {
         e.rejectDrag();							// Reject Drag
         return;
      }

      // Refuses when the destination is one of the dragged nodes or when a dragged node has no
      // parent.
      for(FileTreeNode treeNode : treeNodesDragged)
      {
         if (treeNode.equals(destinationNode))
         {													// Same as source?
            e.rejectDrag();						// Reject Drag
            return;                                      // Exit
         } 

         if (treeNode.getParent() == null)
         {
            e.rejectDrag();						// Reject Drag
            return;                                      // Exit
         }
      }
      
      {

         // Elements accept all three bands; other nodes accept only above or below, never into.
         if(destinationNode == null)						// no destination node?
            e.rejectDrag();							// Reject Drag
         else if (XmlUtils.isElement(destinationNode.getNode()))			// Dropping anywhere on an element is ok
            e.acceptDrag(e.getDropAction());				// Accept Drag
         else if (dragPos == ADD_TO_SELECTED)		// Adding into a non-element? -> Reject!
            e.rejectDrag();							// Reject Drag
         else
            e.acceptDrag(e.getDropAction());
      }
   }

   public void dropActionChanged(DropTargetDragEvent e) 
   {
   }

   /**
    * Row and band under a target location (tree coordinates). The drag source's own events can
    * stop while the drop action changes (Ctrl during the drag on X11), so the target's decide.
    */
   private void updateDropPosition(Point p)
   {
      TreePath path = tree.getClosestPathForLocation(p.x, p.y);
      // A drag carrying no recorded nodes, such as one from another application, leaves the stored
      // row and band untouched.
      if(path == null || treeNodesDragged.isEmpty())
         return;
      pathDraggedOver = path;
      Rectangle bounds = tree.getPathBounds(path);
      if(p.y <= bounds.y + MARGIN_VERT)
         dragPos = ADD_ABOVE;
      else if(p.y < bounds.y + bounds.height - MARGIN_VERT)
         dragPos = ADD_TO_SELECTED;
      else
         dragPos = ADD_BELOW;
   }

   public boolean getDragDropEnabled()
   {
      return dragDropEnabled;
   }
   
   /**
    * Read only when a gesture starts, so changing it does not affect a drag already running.
    */
   public void setDragDropEnabled(boolean dragDropEnabled)
   {
      this.dragDropEnabled = dragDropEnabled;
   }
}
