/*
 * Static helpers for the visual editor's box tree: hit testing, parent lookup, removing and hiding
 * boxes, rubber-band selection, and the edit and selection state read from om.jComponentVizEdit.
 * Boxes form a tree through getChildrenBoxes. Every recursive helper walks that tree depth-first
 * from the box passed in, visiting a box before its children. All rectangle tests include the
 * edges.
 */
package xmleditor.gui.vizEdit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.tree.FileTreeNode;

public class VizUtils {
        
    /**
     * The edges count as inside: the rectangle (10,10,5,5) contains x from 10 to 15 and y from 10
     * to 15, which is six pixels along each axis.
     */
    public static boolean isInRect(int x,int y,Rectangle rect) {
        if(rect.x<=x && rect.y<=y && rect.x+rect.width>=x && rect.y+rect.height>=y) return true;
        return false;
    }
    
    /**
     * A box is tested before its children, so a point inside both a box and its child returns the
     * outer box. Null means no box in the subtree contains the point.
     */
    public static Box getBoxAt(Box box, int x, int y) {
        if(isInRect(x, y, box.getRectangle())) return box;
        for(Box child:box.getChildrenBoxes()) {
            Box found=getBoxAt(child, x, y);
            if(found!=null) return found;
        }
        return null;
    }
        
    /**
     * Every matching child anywhere below currBox is removed. After a match, i is decremented so
     * that slot i is checked again, and the matched box's own children are not searched.
     */
    public static void removeBoxFromParent(Box currBox, Box boxToRemove) {
        for(int i=0;i<currBox.getChildrenBoxes().size();i++) {
                Box child=currBox.getChildrenBoxes().get(i);                
                if(child.equals(boxToRemove)) { // remove
                    currBox.removeChild(child);
                    i--;
                } else {
                    removeBoxFromParent(child, boxToRemove);
                }   
            }
    }
    
    /**
     * Follows the same walk as removeBoxFromParent but calls hideChild; after each match slot i is
     * checked again.
     */
    public static void hideBoxInParent(Box currBox, Box boxToHide) {
        for(int i=0;i<currBox.getChildrenBoxes().size();i++) {
            Box child=currBox.getChildrenBoxes().get(i);                
            if(child.equals(boxToHide)) { // hide
                currBox.hideChild(child);
                i--;
            } else {
                hideBoxInParent(child, boxToHide);
            }   
        }
    }
            
    public static void drawLine(Graphics g,Point a,Point b) {
        g.drawLine(a.x, a.y, b.x, b.y);
        }
        
    /**
     * Returns the first box found depth-first whose direct children include the target. It returns
     * null when the target is currBox itself or is not in the subtree.
     */
    public static Box getParentBoxRec(Box currBox, Box boxToGetParentOf) {
        for(Box child:currBox.getChildrenBoxes()) {            
            if(child.equals(boxToGetParentOf)) return currBox;
            Box found=getParentBoxRec(child, boxToGetParentOf);
            if(found!=null) return found;
        }
        return null;
    }
        
    /**
     * Tests all four corners with the inclusive isInRect, so a needle equal to rect counts as
     * contained.
     */
    public static boolean isRectInRect(Rectangle rectNeedle, Rectangle rect) {
        if(isInRect(rectNeedle.x, rectNeedle.y, rect)==false) return false;
        if(isInRect(rectNeedle.x+rectNeedle.width, rectNeedle.y, rect)==false) return false;
        if(isInRect(rectNeedle.x, rectNeedle.y+rectNeedle.height, rect)==false) return false;
        if(isInRect(rectNeedle.x+rectNeedle.width, rectNeedle.y+rectNeedle.height, rect)==false) return false;
        return true;        
    }
    
    /**
     * Appends every box in the subtree that lies wholly inside rect, each parent before its
     * children; dest is not cleared first.
     */
    public static void addBoxesInRect(Box startBox, Rectangle rect, ArrayList<Box> dest) {
        if(isRectInRect(startBox.getRectangle(),rect)) {
            dest.add(startBox);
        }
        for(Box child:startBox.getChildrenBoxes()) {    
            addBoxesInRect(child, rect, dest);
        }
        
    }
    
    /**
     * The casts truncate toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
     */
    public static void drawRect(Graphics g,double x,double y,double width,double height) {        
        g.drawRect((int)x, (int)y, (int)width, (int)height);
    }
        
    /**
     * True only when exactly one box is selected and it is this box, no drag has occurred, this
     * box is not the one being dragged, and the zoom is at least EDIT_MODE_MIN_ZOOM.
     */
    public static boolean isEdited(ObjectMaster om,Box box) {
        if(om.jComponentVizEdit.selectedBoxes.isEmpty()) return false;
        if(om.jComponentVizEdit.hasDragged)return false;
        if(om.jComponentVizEdit.selectedBoxes.size()==1 && om.jComponentVizEdit.selectedBoxes.get(0).equals(box) && ((om.jComponentVizEdit.boxDragged==null) || (om.jComponentVizEdit.boxDragged.equals(box)==false)) && om.jComponentVizEdit.getZoom()>=JComponentVizEdit.EDIT_MODE_MIN_ZOOM) return true;
        return false;
    }
    
    public static boolean isSelected(ObjectMaster om,Box box) {
        if(om.jComponentVizEdit.selectedBoxes.contains(box)) return true;
        return false;
    }    
        
    /**
     * A raw Comparator that casts both arguments to Box. It sorts ascending by getY when
     * vertORHorz is true and by getX otherwise, and equal positions compare as 0.
     */
    public static class BoxPosComparator implements Comparator {
        /*
         * compare two boxes by their vertical or horizontal position
         */
        boolean vertORHorz=true;       
        public BoxPosComparator(boolean vertORHorz) {
            this.vertORHorz=vertORHorz;
        }        
        public int compare(Object o1,Object o2) {
            Box a=(Box)o1;
            Box b=(Box)o2;            
            if(vertORHorz) {
                if(a.getY()>b.getY()) return 1;
                else if(a.getY()<b.getY()) return -1;
                else if(a.getY()==b.getY()) return 0;
            } else {
                if(a.getX()>b.getX()) return 1;
                else if(a.getX()<b.getX()) return -1;
                else if(a.getX()==b.getX()) return 0;
                }
            return 0;
        }
    }
    
    /**
     * Builds the same rectangle whichever way the two points were dragged: a at (30,5) and b at
     * (10,20) give x 10, y 5, width 20 and height 15.
     */
    public static Rectangle getRectangleFrom2Points(Point a, Point b) {
        Point xLeft;
        Point xRight;
        if(a.getX()<b.getX()) {
            xLeft=a;
            xRight=b;
        } else {
            xLeft=b;
            xRight=a;
        }
        Point yTop;
        Point yBottom;
        if(a.getY()<b.getY()) {
            yTop=a;
            yBottom=b;
        } else {
            yTop=b;
            yBottom=a;
        }
        int width=(int)(xRight.getX()-xLeft.getX());
        int height=(int)(yBottom.getY()-yTop.getY());
        return new Rectangle((int)(xLeft.getX()),(int)(yTop.getY()),width,height);
    }

    /**
     * index counts only the children that XmlUtils.getValidChildren returns for om. An index past
     * the end gives false, and otherwise the result is true only if that child node has at least
     * one child of its own.
     */
    public static boolean isExpandableChild(Box parent, ObjectMaster om, int index) {
        ArrayList<FileTreeNode> children=XmlUtils.getValidChildren(parent.getTreeNode(),om);
        if(children.size()<=index) return false;
        FileTreeNode treeNode=children.get(index);
        if(treeNode.getChildCount()==0) return false;
        return true;
    }     
}
