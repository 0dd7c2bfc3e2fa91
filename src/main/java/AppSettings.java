/*
 * Holds static settings and fonts shared across the application, and provides a string splitter.
 * The fonts and menu offset stay null or zero until the MIDlet constructor fills them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class AppSettings {
	
	public static String emulatorModel = "emulator";
	public static String nokiaModel = "nokia";
	public static String emulatorName = "emulator";
	
	
	public static byte rowGap = 3;
	public static boolean showFrame = true;
	
	public static boolean paused = false;
	
	public static int step = 1;
	public static int screenWidth = 160;
	public static int charSpacing = 8;
	
	public static Font smallPlainFont;
	public static Font smallBoldFont;
	public static Font largeBoldFont;
	
	public static byte menuOffset;
	
	
	/**
	 * Wraps the input in the delimiter on both sides, then repeatedly cuts out the text between
	 * the first two delimiters. For "a,b" with ",", the work string ",a,b," yields "a", then ",b,"
	 * yields "b", giving {"a","b"}; an empty input gives {""}.
	 */
	public static final String[] split(String inString, String delimiter) {
		
		String[] out;

		inString = new StringBuffer().append(delimiter).
			append(inString).append(delimiter).toString();

		Vector str = new Vector();
		int i, j;

		while (inString.length() > 0) {
			i = inString.indexOf(delimiter);
			// i is advanced past the delimiter before the end index is computed
			j = inString.substring(i+=delimiter.length(),
				inString.substring(i).indexOf(delimiter)+i).length();

			str.addElement(inString.substring(i, i+j));

			inString =
				inString.substring(i+j);

			// A lone trailing delimiter means every piece has been taken; clearing the string ends
			// the loop.
			if(inString.compareTo(delimiter) == 0)
				inString = "";
		}
		
		out = new String[str.size()];

		for (i = 0; i < str.size(); i++) {
			out[i] =
				(String) str.elementAt(i);
		}

		return out;
	}

}
