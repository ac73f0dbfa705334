package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.TestInstall;
import xmleditor.misc.Config;

public class JDialogOptionsTest {

	private JFrameStart frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = JDialogOptions.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** opens showOptionsDialog(tab) as the menu does, lets change() set controls, presses OK */
	private void optionsDialog(int tab, Change change) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			frame.showOptionsDialog(tab);
			done.countDown();
		});
		JDialogOptions dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialogOptions && w.isShowing())
					dialog = (JDialogOptions) w;
		}
		JDialogOptions d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			try {
				change.apply(d);
				if (d.isVisible())
					((JButton) field(d, "jButtonOk")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	interface Change {
		void apply(JDialogOptions d) throws Exception;
	}

	@Test
	public void okAppliesSettingsToConfigAndOpenFile() throws Exception {
		TestInstall.setUp();
		File file = File.createTempFile("options", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), "<root><item>Tom's</item></root>".getBytes("UTF-8"));
		SwingUtilities.invokeAndWait(() -> frame = new JFrameStart(new String[] {file.getPath()}));
		ObjectMaster om = ObjectMasterFrame.jPanelFiletabs.getFileSelected().om;
		assertTrue(om.getFileTreeManager().getCurrentState().contains("\r\n"));

		optionsDialog(4, d -> {
			((JComboBox) field(d, "jComboBoxNewline")).setSelectedIndex(1);
			d.jCheckBoxElementsReplaceApos.setSelected(true);
			((JSpinner[]) field(d, "jSpinnerFontSize"))[JDialogOptions.FONT_SETTING.TREE.ordinal()].setValue(17);
			((java.util.ArrayList<JComboBox>) field(d, "fontStyleComboBoxes")).get(5).setSelectedIndex(1);
		});

		assertEquals("1", Config.properties.getProperty("OUTPUT_NEWLINE_MODE"));
		assertEquals(17, Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TREE));
		assertEquals(17, om.getJPanelTree().getTreeFont().getSize());
		assertEquals("1", Config.properties.getProperty(xmleditor.misc.ConfigConstants.getKeyForFontStyleIndex(5)));
		String state = om.getFileTreeManager().getCurrentState();
		assertTrue(state, state.contains("Tom&apos;s"));
		assertFalse(state.contains("\r\n"));

		// kept over a restart
		Config.writeConfig();
		Config.properties.clear();
		Config.readConfig();
		assertEquals("true", Config.properties.getProperty("OUTPUT_REPLACE_ELEMENTS_APOS"));

		// Cancel keeps the config
		optionsDialog(4, d -> {
			((JComboBox) field(d, "jComboBoxNewline")).setSelectedIndex(0);
			((JButton) field(d, "jButtonCancel")).doClick();
		});
		assertEquals("1", Config.properties.getProperty("OUTPUT_NEWLINE_MODE"));
	}
}
