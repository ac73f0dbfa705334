package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;

public class JPanelTreeConfigTest {

	private static void click(JPanelTreeConfig panel, String name) throws Exception {
		Field f = JPanelTreeConfig.class.getDeclaredField(name);
		f.setAccessible(true);
		((JCheckBox) f.get(panel)).doClick();
	}

	@Test
	public void settingsApplyToTheFilesTree() throws Exception {
		TestInstall.setUp();
		File file = File.createTempFile("treeconfig", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), "<root><a/></root>".getBytes("UTF-8"));
		SwingUtilities.invokeAndWait(() -> {
			try {
				ObjectMaster om = new JPanelFile(null, file).om;
				boolean modifications = om.getFileTreeManager().getShowModifications();
				JPanelTreeConfig panel = new JPanelTreeConfig(om);
				click(panel, "jCheckBoxShowIcons");
				click(panel, "jCheckBoxShowLines");
				click(panel, "jCheckBoxShowModifications");
				assertFalse(om.getFileTreeManager().getShowIcons());
				assertFalse(om.getFileTreeManager().getShowLines());
				assertEquals("None", om.getJPanelTree().getJTree().getClientProperty("JTree.lineStyle"));
				assertEquals(!modifications, om.getFileTreeManager().getShowModifications());
				click(panel, "jCheckBoxShowIcons");
				assertTrue(om.getFileTreeManager().getShowIcons());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
