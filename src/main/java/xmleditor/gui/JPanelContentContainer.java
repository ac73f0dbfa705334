package xmleditor.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.Shoutcast;
import xmleditor.misc.Config;

/**
 * Holds the tree and the text view of a file in one of the view modes.
 */
public class JPanelContentContainer extends JPanel {

	public static final int MODE_TREE_ONLY = 0;
	public static final int MODE_TEXT_ONLY = 1;
	public static final int MODE_SPLIT = 2;
	public static final int MODE_TEXT_IN_WINDOW = 3;

	/** split sub modes as JSplitPane names them: text beside the tree, text below the tree */
	public static final int MODE_SPLIT_HORZ = 10;
	public static final int MODE_SPLIT_VERT = 11;

	ObjectMaster om = null;

	private int viewMode = -1;
	private int splitMode = MODE_SPLIT_VERT;
	/** the text has not been generated yet */
	private boolean texteditEmpty = true;

	// generated
	private JSplitPane jSplitPane;

	public JPanelContentContainer(ObjectMaster om) {
		this.om = om;
		om.jPanelContentContainer = this;
		initComponents();
		initMode(MODE_TREE_ONLY, -1);
	}

	public int getViewMode() {
		return viewMode;
	}

	public int getSplitMode() {
		return splitMode;
	}

	/**
	 * @param mode one of MODE_TREE_ONLY, MODE_TEXT_ONLY, MODE_SPLIT, MODE_TEXT_IN_WINDOW
	 * @param split MODE_SPLIT_HORZ or MODE_SPLIT_VERT for MODE_SPLIT, else -1
	 */
	public void initMode(int mode, int split) {
		JPanelTree tree = om.getJPanelTree();
		JPanelTextedit textedit = om.getJPanelTextedit();

		if (split != -1)
			splitMode = split;

		if (viewMode == MODE_TEXT_IN_WINDOW && mode != MODE_TEXT_IN_WINDOW && om.jDialogTextedit != null) {
			om.jDialogTextedit.setVisible(false);
			om.jDialogTextedit.dispose();
			om.jDialogTextedit = null;
		}
		viewMode = mode;

		removeAll();	// (not jSplitPane.removeAll(): that drops its divider too)
		if (mode == MODE_TREE_ONLY || mode == MODE_TEXT_IN_WINDOW) {
			add(tree, BorderLayout.CENTER);
		}
		else if (mode == MODE_TEXT_ONLY) {
			add(textedit, BorderLayout.CENTER);
		}
		else if (mode == MODE_SPLIT) {
			if (splitMode == MODE_SPLIT_HORZ)
				jSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			else
				jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jSplitPane.setLeftComponent(tree);
			jSplitPane.setRightComponent(textedit);
			jSplitPane.setResizeWeight(0.5);
			add(jSplitPane, BorderLayout.CENTER);
		}
		revalidate();
		repaint();

		if (mode == MODE_TEXT_IN_WINDOW) {
			if (om.jDialogTextedit == null)
				om.jDialogTextedit = new JDialogTextedit(om);
			om.jDialogTextedit.setVisible(true);
		}

		if (mode == MODE_SPLIT) {
			validate();	// the split pane needs its size for a proportional divider
			jSplitPane.setDividerLocation(0.5);
		}

		if (isTexteditVisible()) {
			if (texteditEmpty)
				textedit.updateTextedit(true);
			else if (textedit.getUpdateSuppressed())
				textedit.updateTextedit(false);
			texteditEmpty = false;
		}

		if (ObjectMasterFrame.jPanelFiletabs != null && ObjectMasterFrame.jPanelFiletabs.getFileSelected() == om.jPanelFile)
			ObjectMasterFrame.jPanelFiletabs.setMode(mode, false);
		Shoutcast.reportViewTabChanged();
	}

	/** true while the text view is shown (also in its own window) */
	public boolean isTexteditVisible() {
		return viewMode == MODE_TEXT_ONLY || viewMode == MODE_SPLIT || viewMode == MODE_TEXT_IN_WINDOW;
	}

	/** applies the text font of the options */
	public void updateTexteditFontProperties() {
		om.getJPanelTextedit().setFontProperties(Config.getFontFaceConfig(JDialogOptions.FONT_SETTING.TEXTEDIT),
				Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TEXTEDIT));
	}

	private void initComponents() {
		jSplitPane = new JSplitPane();
		jSplitPane.setOneTouchExpandable(true);
		setLayout(new BorderLayout());
	}
}
