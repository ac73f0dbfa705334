/*
 * Builds a JPanelTreeConfig for an opened file, clicks its private check boxes and checks that the
 * file's tree manager and its JTree follow each click.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JCheckBox;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;

public class JPanelTreeConfigTest {

	private static void click(JPanelTreeConfig panel, String name) throws Exception {
		((JCheckBox) TestInstall.field(panel, name)).doClick();
	}

	@Test
	public void settingsApplyToTheFilesTree() throws Exception {
		TestInstall.setUp();
		ObjectMaster om = TestInstall.open(TestInstall.writeFile("treeconfig.xml", "<root><a/></root>"));
		TestInstall.onEdt(() -> {
			// Read before the click, because that box toggles whatever the current setting is.
			boolean modifications = om.getFileTreeManager().getShowModifications();
			JPanelTreeConfig panel = new JPanelTreeConfig(om);
			click(panel, "jCheckBoxShowIcons");
			click(panel, "jCheckBoxShowLines");
			click(panel, "jCheckBoxShowModifications");
			assertFalse(om.getFileTreeManager().getShowIcons());
			assertFalse(om.getFileTreeManager().getShowLines());
			// With lines turned off, the JTree.lineStyle client property is "None".
			assertEquals("None", om.getJPanelTree().getJTree().getClientProperty("JTree.lineStyle"));
			assertEquals(!modifications, om.getFileTreeManager().getShowModifications());
			return null;
		});
	}
}
