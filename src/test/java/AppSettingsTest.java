/*
 * Checks that AppSettings.split keeps empty tokens rather than dropping them.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AppSettingsTest {

	@Test
	public void splitKeepsEmptyTokens() {
		assertArrayEquals(new String[] {"a", "", "b"}, AppSettings.split("a,,b", ","));
		// A trailing separator yields a last empty token, so "Math~~Art~" gives four fields.
		assertArrayEquals(new String[] {"Math", "", "Art", ""}, AppSettings.split("Math~~Art~", "~"));
		// Empty input gives one empty token, not an empty array.
		assertArrayEquals(new String[] {""}, AppSettings.split("", ","));
	}
}
