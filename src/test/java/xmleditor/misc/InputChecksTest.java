/*
 * Checks that verifyNodeName returns null for valid XML names, including one with a single prefix,
 * and a non-null message for each invalid name.
 */
package xmleditor.misc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InputChecksTest {

	@Test
	public void nodeNamesFollowTheXmlNameRules() {
		assertNull(InputChecks.verifyNodeName("_item-1.x"));
		assertNull(InputChecks.verifyNodeName("xsd:element"));
		for (String bad : new String[] { "", "1item", "my item", "a:b:c", ":a", "a:", "a:1b", "a&b" })
			assertNotNull(bad, InputChecks.verifyNodeName(bad));
	}
}
