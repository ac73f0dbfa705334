/*
 * Hosts two tabbed panes that are shown either as the first pane alone or as both panes inside a
 * split pane, as chosen by updateLayout. The constructor sets the split orientation and tab
 * placement from the panel type and registers the panel on the ObjectMaster as its bottom or right
 * panel. A tab change in either pane first calls stopEditing on the file panel and then reports
 * the change through Shoutcast. Mouse clicks on tabs go to the start frame with a pane id and the
 * tab index under the pointer.
 */
package xmleditor.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import xmleditor.ObjectMaster;
import xmleditor.Shoutcast;
import xmleditor.misc.Config;

/**
 * Panel with specific parts.
 */
public class JPanelParts extends JPanel {
	
	/**
	 * Compared with Config.BOTTOM and Config.RIGHT and used in the saved divider property key; any
	 * other value keeps the default orientation, registers the panel nowhere and forwards no tab
	 * clicks.
	 */
	int type = -1;					// 0 - bottom panel; 1 - right panel
	
	// generated

	private javax.swing.JSplitPane jSplitPane;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JTabbedPane jTabbedPane2;

	/**
	 * Constructor
	 */
	public JPanelParts(ObjectMaster om, int type) {
		
			this.type = type;

			// Must run first, because the panes and split pane it creates are configured right
			// below.
			initComponents();
			
			if (type == Config.BOTTOM) {
				jSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
				jTabbedPane2.setTabPlacement(JTabbedPane.BOTTOM);
				// BOTTOM gives side-by-side panes with tabs along their lower edge.
				om.jPanelBottom = this;
			} else
			if (type == Config.RIGHT) {
				jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				om.jPanelRight = this;
			}
			
			// Read once here, so the ObjectMaster must already hold the file panel when this
			// constructor runs.
			final JPanelFile jPanelFile = om.jPanelFile;
			
			jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					jPanelFile.stopEditing();
					Shoutcast.reportPartTabChanged();
				}
			});
			
			jTabbedPane2.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					jPanelFile.stopEditing();
					Shoutcast.reportPartTabChanged();
				}
			});
			
	} // JPanelParts
	
	public int getDividerLocation() {
		return jSplitPane.getDividerLocation();
	}
	
	public void setDividerLocation(int location) {
		jSplitPane.setDividerLocation(location);
	}
	
	/** the lowest location at which the second tab pane keeps its minimum size */
	public int getMaximumDividerLocation() {
		return jSplitPane.getMaximumDividerLocation();
	}
	
	public void updateLayout(boolean splitted) {
		
		if (splitted) {
			jSplitPane.setLeftComponent(jTabbedPane1);
			jSplitPane.setRightComponent(jTabbedPane2);
			
			// A stored value of -1 is treated as no saved position, and the split pane keeps its
			// current divider.
			int dividerLocation = Config.getIntProperty("dividerLocationPanel_" + type);
			if (dividerLocation != -1) {
				setDividerLocation(dividerLocation);
			}
			
			// The split pane, with both panes inside it, replaces the single pane as the centre
			// content.
			remove(jTabbedPane1);
			add(jSplitPane, BorderLayout.CENTER);
		} else {
			remove(jSplitPane);
			// Adding the first pane directly takes it back out of the split pane, so the second
			// pane is not shown.
			add(jTabbedPane1, BorderLayout.CENTER);
		}
	} // updateLayout
	
	/**
	 * A null panel is ignored rather than added as a tab.
	 */
	public void addTabFirst(String title, javax.swing.JPanel panelTab) {
		if (panelTab != null) {
			jTabbedPane1.add(title, panelTab);
		}
	}
	
	public void addTabSecond(String title, javax.swing.JPanel panelTab) {
		if (panelTab != null) {
			jTabbedPane2.add(title, panelTab);
		}
	}
	
	/**
	 * The panel is looked up in both panes and selected in whichever holds it; a selection here
	 * can fire the constructor's change listeners.
	 */
	public void setTabSelected(JPanel panel) {
		if (jTabbedPane1.indexOfComponent(panel) != -1) {
			jTabbedPane1.setSelectedComponent(panel);
		}
		if (jTabbedPane2.indexOfComponent(panel) != -1) {
			jTabbedPane2.setSelectedComponent(panel);
		}
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        jSplitPane = new javax.swing.JSplitPane();

        jTabbedPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPane1MouseClicked(evt);
            }
        });

        jTabbedPane2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPane2MouseClicked(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

    }//GEN-END:initComponents

	// tabbed pane ids: 0/1 first/second of bottom panel, 2/3 first/second of right panel
	private void jTabbedPane2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPane2MouseClicked
		// indexAtLocation gives -1 when the click is not on a tab, and that -1 is still forwarded.
		int index = jTabbedPane2.indexAtLocation(evt.getX(), evt.getY());
		if (type == Config.BOTTOM) {
			JFrameStart.inst.handleTabbedPaneRightClicked(evt, 1, index);
		} else if (type == Config.RIGHT) {
			JFrameStart.inst.handleTabbedPaneRightClicked(evt, 3, index);
		}
	}//GEN-LAST:event_jTabbedPane2MouseClicked

	private void jTabbedPane1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPane1MouseClicked
		// Ids 0 and 2 mark the first pane, for the bottom and right panels.
		int index = jTabbedPane1.indexAtLocation(evt.getX(), evt.getY());
		if (type == Config.BOTTOM) {
			JFrameStart.inst.handleTabbedPaneRightClicked(evt, 0, index);
		} else if (type == Config.RIGHT) {
			JFrameStart.inst.handleTabbedPaneRightClicked(evt, 2, index);
		}
	}//GEN-LAST:event_jTabbedPane1MouseClicked
	
} // class JPanelParts
