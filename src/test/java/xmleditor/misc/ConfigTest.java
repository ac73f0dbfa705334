/*
 * Writes an int setting and a list setting to the config file, clears the in-memory properties and
 * reads the file back.
 */
package xmleditor.misc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import xmleditor.TestInstall;

public class ConfigTest {

	@Before
	public void setUp() throws Exception {
		TestInstall.setUp();
	}

	/** Settings written at exit come back at the next start; blank list items are dropped. */
	@Test
	public void propertiesAndListsRoundTripThroughConfigFile() {
		Config.setIntProperty("treeRowHeight", 21);
		Config.setListProperty("layoutParts1", new ArrayList<String>(Arrays.asList("search", "", "history")));
		Config.writeConfig();

		// Clearing first makes the assertions depend only on what readConfig read from the file,
		// not on values left in memory.
		Config.properties.clear();
		Config.readConfig();

		assertEquals(21, Config.getIntProperty("treeRowHeight"));
		assertEquals(Arrays.asList("search", "history"), Config.getListProperty("layoutParts1", null));
	}
}
