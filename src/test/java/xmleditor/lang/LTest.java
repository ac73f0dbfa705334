/*
 * Loads a one-entry language table from an in-memory XML stream and checks that L.get fills {0},
 * {1} and {2} in argument order and returns an unknown key unchanged.
 */
package xmleditor.lang;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class LTest {

	@Test
	public void fillsInValuesAndFallsBackToTheKey() throws Exception {
		L.readFromInputStream(new ByteArrayInputStream(
				"<language><text key=\"LTEST_DAYS\">Day {0} of {1} in {2}</text></language>".getBytes("UTF-8")));
		assertEquals("Day 3 of 60 in a.xml", L.get("LTEST_DAYS", 3, 60, "a.xml"));
		assertEquals("LTEST_NO_SUCH_KEY", L.get("LTEST_NO_SUCH_KEY"));
	}
}
