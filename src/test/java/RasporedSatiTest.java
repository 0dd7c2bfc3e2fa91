import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * Starts the MIDlet once in MicroEmulator and drives it as a user would. The tests run in name
 * order, so that Exit, which ends the MIDlet, comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RasporedSatiTest {

	static RasporedSati midlet;
	static TimetableScreen screen;
	static Displayable startedOn;
	static int startedIn;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// MicroEmulator's paint queue can race with the splash's repaint loop and fail a start now
		// and then. Its launcher is then the current MIDlet, and the start is tried again.
		for (int tries = 0; tries < 3 && !(MIDletBridge.getCurrentMIDlet() instanceof RasporedSati); tries++) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RasporedSati"});
		}
		midlet = (RasporedSati) MIDletBridge.getCurrentMIDlet();
		screen = midlet.scheduleCanvas;
		startedOn = current();
		startedIn = screen.screenState;
	}

	/** Back to the main menu on the canvas, with no timetable stored. */
	@Before
	public void backToMainMenu() throws Exception {
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		mainMenu();
		screen.removeCommand(screen.copyCommand);
		midlet.display.setCurrent(screen);
	}

	void press(int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			screen.keyPressed(screen.getKeyCode(gameAction));
		}
	}

	/** The Displayable shown once the host has handled the events queued so far. */
	static Displayable current() throws InterruptedException {
		final CountDownLatch handled = new CountDownLatch(1);
		midlet.display.callSerially(new Runnable() {
			public void run() {
				handled.countDown();
			}
		});
		assertTrue(handled.await(5, TimeUnit.SECONDS));
		return midlet.display.getCurrent();
	}

	/** Presses the soft key of command c on d as the host does: c must be on d, and d's listener gets it. */
	static void softKey(Command c, Displayable d) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		assertTrue(((Vector) commands.invoke(d)).contains(c));
		((CommandListener) listener.invoke(d)).commandAction(c, d);
	}

	static String stored(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			assertEquals(1, rs.getNumRecords());
			return new String(rs.enumerateRecords(null, null, false).nextRecord());
		} finally {
			rs.closeRecordStore();
		}
	}

	static boolean exists(String name) throws Exception {
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(name)) return true;
		}
		return false;
	}

	/** Edit, the given period and day, and Save with the given hours. */
	void saveDay(int period, int day, String[] hours) throws Exception {
		mainMenu();
		press(Canvas.FIRE, 1);
		press(Canvas.DOWN, period);
		press(Canvas.FIRE, 1);
		press(Canvas.DOWN, day);
		press(Canvas.FIRE, 1);
		for (int i = 0; i < hours.length; i++) {
			screen.hourFields[i].setString(hours[i]);
		}
		softKey(screen.saveCommand, screen.editForm);
	}

	/** The cursor back on Edit in the main menu. */
	void mainMenu() {
		screen.screenState = TimetableScreen.MAIN_ID;
		screen.selections = new int[10];
	}

	static String alertText(Displayable d) {
		assertTrue("an alert is shown", d instanceof Alert);
		return ((Alert) d).getString();
	}

	@Test
	public void test1StartShowsTheMainMenu() throws Exception {
		assertSame(screen, startedOn);
		assertEquals(TimetableScreen.MAIN_ID, startedIn);
		assertArrayEquals(new String[] {"Edit", "Show", "Help", "Exit"}, screen.menuItems[0]);
		for (int i = screen.titleIndex; i <= screen.daysSelectedIndex; i++) {
			assertNotNull("image " + i, screen.iconImages[i]);
		}
	}

	@Test
	public void test2MainMenuWrapsAndFiveSelects() {
		press(Canvas.UP, 1);
		assertEquals(3, screen.selections[TimetableScreen.MAIN_ID]);
		press(Canvas.DOWN, 1);
		assertEquals(0, screen.selections[TimetableScreen.MAIN_ID]);
		screen.keyPressed('5');
		assertEquals(TimetableScreen.SATNICA_ID, screen.screenState);
	}

	@Test
	public void test3EditAndSaveADay() throws Exception {
		saveDay(0, 0, new String[] {"Math", "Art"});
		assertSame(screen, current());
		assertEquals("Math~Art~~~~~~~", stored("00"));

		press(Canvas.FIRE, 1);
		Form form = (Form) current();
		assertEquals(8, form.size() - 3);
		assertEquals("Math", screen.hourFields[0].getString());
		assertEquals("Art", screen.hourFields[1].getString());
		assertEquals("", screen.hourFields[2].getString());
		softKey(screen.saveCommand, form);
		assertEquals("Math~Art~~~~~~~", stored("00"));

		press(Canvas.FIRE, 1);
		screen.hourFields[0].setString("Music");
		softKey(screen.cancelCommand, screen.editForm);
		assertSame(screen, current());
		assertEquals("Math~Art~~~~~~~", stored("00"));

		// With the phone's storage full, Save keeps the form and its hours under an error alert.
		Common host = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager kept = host.getRecordStoreManager();
		host.setRecordStoreManager(new MemoryRecordStoreManager() {
			public int getSizeAvailable(RecordStoreImpl rs) {
				return 0;
			}
		});
		try {
			press(Canvas.FIRE, 1);
			screen.hourFields[0].setString("Music");
			softKey(screen.saveCommand, screen.editForm);
			Displayable alert = current();
			assertEquals("Data is not saved!", alertText(alert));
			softKey(Alert.DISMISS_COMMAND, alert);
			assertSame(screen.editForm, current());
			assertEquals("Music", screen.hourFields[0].getString());
		} finally {
			host.setRecordStoreManager(kept);
		}
	}

	@Test
	public void test4CopyBetweenAmAndPm() throws Exception {
		saveDay(0, 0, new String[] {"Math", "Art"});
		saveDay(0, 1, new String[] {"Music"});

		// From Monday's day list, Reverse order: only Monday is copied.
		mainMenu();
		press(Canvas.FIRE, 2);
		softKey(screen.copyCommand, screen);
		screen.copyMethod.setSelectedIndex(1, true);
		softKey(screen.copyConfirmCommand, screen.copyForm);
		assertEquals("~~~~~~Art~Math~", stored("10"));
		assertFalse(exists("11"));

		// From the back entry of the day list, Normal: every day, as the form says.
		press(Canvas.DOWN, 6);
		softKey(screen.copyCommand, screen);
		softKey(screen.copyConfirmCommand, screen.copyForm);
		assertEquals("Math~Art~~~~~~~", stored("10"));
		assertEquals("Music~~~~~~~~", stored("11"));

		// From the period menu, Normal: every day.
		RecordStore.deleteRecordStore("11");
		press(Canvas.FIRE, 1);
		assertEquals(TimetableScreen.SATNICA_ID, screen.screenState);
		softKey(screen.copyCommand, screen);
		softKey(screen.copyConfirmCommand, screen.copyForm);
		assertEquals("Math~Art~~~~~~~", stored("10"));
		assertEquals("Music~~~~~~~~", stored("11"));

		// The cursor on the back entry names no period.
		RecordStore.deleteRecordStore("10");
		press(Canvas.DOWN, 2);
		softKey(screen.copyCommand, screen);
		assertEquals("You have to choose week type!", alertText(current()));
		assertFalse(exists("10"));
	}

	@Test
	public void test5ShowADay() throws Exception {
		saveDay(0, 0, new String[] {"Math", "Art"});
		mainMenu();
		press(Canvas.DOWN, 1);
		press(Canvas.FIRE, 2);
		assertEquals(TimetableScreen.SHOWWEEK_ID, screen.screenState);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int expected = today == Calendar.SUNDAY ? 0 : today - Calendar.MONDAY;
		assertEquals(expected, screen.selections[TimetableScreen.SHOWWEEK_ID]);

		press(Canvas.UP, expected);
		press(Canvas.FIRE, 1);
		Form form = (Form) current();
		assertEquals("Monday, am", form.getTitle());
		assertEquals("Hour 0: Math\n", ((StringItem) form.get(3)).getText());
		assertEquals("Hour 1: Art\n", ((StringItem) form.get(4)).getText());
		assertEquals(3 + 8, form.size());

		softKey(screen.cancelCommand, form);
		press(Canvas.DOWN, 2);
		press(Canvas.FIRE, 1);
		assertEquals("This DEMO version is limited to two days a week.", alertText(current()));
	}

	@Test
	public void test6HelpOpensAndGoesBack() throws Exception {
		press(Canvas.DOWN, 2);
		press(Canvas.FIRE, 1);
		assertSame(screen.helpForm, current());
		assertEquals("Help", screen.helpForm.getTitle());
		softKey(screen.helpBackCommand, screen.helpForm);
		assertSame(screen, current());
		assertEquals(TimetableScreen.MAIN_ID, screen.screenState);
	}

	@Test
	public void test7ExitEndsTheMidlet() {
		press(Canvas.UP, 1);
		press(Canvas.FIRE, 1);
		// Once notified, the host leaves the MIDlet and starts its own launcher.
		MIDlet now = MIDletBridge.getCurrentMIDlet();
		assertNotNull(now);
		assertFalse(now instanceof RasporedSati);
	}
}
