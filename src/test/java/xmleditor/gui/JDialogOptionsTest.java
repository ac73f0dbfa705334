/*
 * Opens the options dialog of a running JFrameStart the same way the menu does, sets its private
 * controls, confirms with OK and checks that the choices reach Config and the file already open.
 * The test thread and the event thread work together here: the dialog is opened with invokeLater,
 * the test thread finds the dialog and changes it on the event thread, and a latch then shows that
 * showOptionsDialog has returned.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
		// The frame is null when a test fails before creating it.
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** opens showOptionsDialog(tab) as the menu does, lets change() set controls, presses OK */
	private void optionsDialog(int tab, Change change) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater leaves the test thread free to find the dialog while showOptionsDialog has
		// not yet returned.
		SwingUtilities.invokeLater(() -> {
			frame.showOptionsDialog(tab);
			done.countDown();
		});
		JDialogOptions d = (JDialogOptions) TestInstall.waitForDialog(w -> w instanceof JDialogOptions);
		SwingUtilities.invokeAndWait(() -> {
			try {
				change.apply(d);
				// Skipped when change already closed the dialog, as the Cancel step does.
				if (d.isVisible())
					((JButton) TestInstall.field(d, "jButtonOk")).doClick();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so reflection failures are wrapped;
				// invokeAndWait then reports them to the test.
				throw new RuntimeException(e);
			}
		});
		// Fails if showOptionsDialog has not returned within ten seconds after OK.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * Sets controls of the open dialog before OK; it may throw because it reads private fields.
	 */
	interface Change {
		void apply(JDialogOptions d) throws Exception;
	}

	@Test
	public void okAppliesSettingsToConfigAndOpenFile() throws Exception {
		TestInstall.setUp();
		File file = TestInstall.writeFile("options.xml", "<root><item>Tom's</item></root>");
		SwingUtilities.invokeAndWait(() -> frame = new JFrameStart(new String[] {file.getPath()}));
		ObjectMaster om = ObjectMasterFrame.jPanelFiletabs.getFileSelected().om;
		// The file starts out with CRLF line ends in its current state.
		assertTrue(om.getFileTreeManager().getCurrentState().contains("\r\n"));

		// The changes are newline mode index 1, apostrophe replacement, tree font size 17 and
		// style index 1 for font style slot 5.
		optionsDialog(4, d -> {
			((JComboBox) TestInstall.field(d, "jComboBoxNewline")).setSelectedIndex(1);
			d.jCheckBoxElementsReplaceApos.setSelected(true);
			((JSpinner[]) TestInstall.field(d, "jSpinnerFontSize"))[JDialogOptions.FONT_SETTING.TREE.ordinal()].setValue(17);
			((java.util.ArrayList<JComboBox>) TestInstall.field(d, "fontStyleComboBoxes")).get(5).setSelectedIndex(1);
		});

		// The chosen index is stored as its decimal string.
		assertEquals("1", Config.properties.getProperty("OUTPUT_NEWLINE_MODE"));
		assertEquals(17, Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TREE));
		// The new size reaches the tree of the open file right away, not only the stored config.
		assertEquals(17, om.getJPanelTree().getTreeFont().getSize());
		assertEquals("1", Config.properties.getProperty(xmleditor.misc.ConfigConstants.getKeyForFontStyleIndex(5)));
		String state = om.getFileTreeManager().getCurrentState();
		// Once replacement is on, the apostrophe in the element text is written as &apos;.
		assertTrue(state, state.contains("Tom&apos;s"));
		// After newline mode 1, the state has no CRLF left.
		assertFalse(state.contains("\r\n"));

		// Cancel keeps the config
		optionsDialog(4, d -> {
			((JComboBox) TestInstall.field(d, "jComboBoxNewline")).setSelectedIndex(0);
			((JButton) TestInstall.field(d, "jButtonCancel")).doClick();
		});
		// Cancel drops the index 0 choice, so the earlier "1" is still stored.
		assertEquals("1", Config.properties.getProperty("OUTPUT_NEWLINE_MODE"));
	}
}
