package xmleditor.tableedit;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JTable;

import xmleditor.tree.FileTreeNode;

/**
 * Class for sorting table cells by column.
 * Contains its own counter for number of happened comparisons.
 * Each call to compare for two dataset is counted as 1 comparison.
 *
 */
public class RowComparator implements Comparator{
	private boolean asc;
	
	/** Contains FileTreeNodes in same order as displayed */
	private ArrayList<FileTreeNode> displayNodes = null;
	private JTable table = null;
	private int colIndex = -1;
	private int compareCounter = 0;
	
	public RowComparator(JTable table, ArrayList<FileTreeNode> displayNodes, int colIndex,  boolean asc) {
		this.table = table;
		this.asc = asc;
		this.colIndex = colIndex;
		this.displayNodes = displayNodes;
	}

	/**
	 * Rows are found through each node's position in displayNodes, so that list must be in the
	 * same order as the table rows.
	 */
	public int compare(Object obj1, Object obj2) {
		if (!(obj1 instanceof FileTreeNode) || !(obj2 instanceof FileTreeNode)){
			return 0;
		}
		
		FileTreeNode node1 = (FileTreeNode)obj1;
		FileTreeNode node2 = (FileTreeNode)obj2;
		int row1 = displayNodes.indexOf(node1);
		int row2 = displayNodes.indexOf(node2);
		
		String text1 = (String)table.getValueAt(row1, colIndex);
		String text2 = (String)table.getValueAt(row2, colIndex);
		int result = 0;

		// Validate nulls
		if (text1 == null && text2 == null) {
			return 0;
		} else if (text1 == null){
			// A null cell sorts after every non-null one when asc is true, and before them
			// otherwise.
			if (asc){
				return 1;
			}
			else {
				return -1;
			}
		} else if (text2 == null) {
			if (asc){
				return -1;
			}
			else {
				return 1;
			}
		} 
		
		// try compare as integers
		int int1 = Integer.MIN_VALUE;
		int int2 = Integer.MIN_VALUE;
		try {
			int1 = Integer.parseInt(text1);
			int2 = Integer.parseInt(text2);
		} catch (Exception e) { //text may contains anything, not numbers
			//nothing to do here
		}
		if (int1 != Integer.MIN_VALUE && int2 != Integer.MIN_VALUE){
			result = ((java.lang.Integer)int1).compareTo((java.lang.Integer)int2);
		}
		else {
			result = text1.compareTo(text2);
		}
		
		// Without asc the natural order is reversed.
		if (!asc){
			result = -result;
		}
		compareCounter++;
		return result;
	}
	
    public boolean equals(Object obj) {
        if (obj instanceof RowComparator){
        	RowComparator compObj = (RowComparator)obj;
          return (compObj.asc == asc);
        }
        return false;
    }
}
