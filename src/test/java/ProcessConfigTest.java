/*
 * Tests ProcessConfig by loading each applet with AppletHost.load and then driving it on the AWT
 * event thread, the way the page's calls and user events arrive. AppletHost.load passes name=value
 * parameters through the applet's stub, runs init and start, and shows the applet in a frame.
 * onEventThread wraps each test body so that assertion failures still reach JUnit. withTypes,
 * pickName and selectRow give the tests a known type list and stand in for user picks.
 * closeWindows disposes every frame after each test.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Each job of the applet, loaded as the host loads it (parameters through its stub, init() in a
 * shown frame) and driven on the AWT event thread as the page's calls and AWT's events are.
 */
class ProcessConfigTest {

	/**
	 * Runs the body with invokeAndWait and rethrows whatever it threw on the test thread. The
	 * original error, such as an AssertionFailedError, is what fails the test, rather than a
	 * wrapper from the event queue.
	 */
	static void onEventThread(Executable body) throws Throwable {
		// A one-slot array lets the lambda, which may capture only effectively final locals, hand
		// the throwable back out of the event thread.
		final Throwable[] failure = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			try {
				body.execute();
			} catch(Throwable t) {
				failure[0] = t;
			}
		});
		// invokeAndWait returns only after the body has finished, so this slot has already been
		// written if the body failed.
		if(failure[0] != null)
			throw failure[0];
	}

	/**
	 * Disposing does not send WINDOW_CLOSING. The listener added by AppletHost.load therefore
	 * never runs, and its System.exit never ends the test JVM.
	 */
	@AfterEach
	void closeWindows() throws InterruptedException, InvocationTargetException {
		EventQueue.invokeAndWait(() -> {
			for(Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	/**
	 * Type codes 0, 1 and 2 are what later tests rely on: 0 takes its value from choiceValue, 2
	 * from the textValue field.
	 */
	static ProcessConfig withTypes(String... params) {
		ProcessConfig applet = AppletHost.load(params);
		applet.addSelectType("Boolean", 0);
		applet.addSelectType("Number", 1);
		applet.addSelectType("String", 2);
		return applet;
	}

	/**
	 * Dispatches the ITEM_STATE_CHANGED event that a user's pick produces, carrying the picked
	 * name as its item.
	 */
	static void pickName(ProcessConfig applet, String name) {
		applet.choiceComboParams.dispatchEvent(new ItemEvent(applet.choiceComboParams,
				ItemEvent.ITEM_STATE_CHANGED, name, ItemEvent.SELECTED));
	}

	static void selectRow(ProcessConfig applet, int row) {
		// List.select made in code fires no ItemEvent, so the event is dispatched after it; the
		// listener then sees the row already selected.
		applet.listParams.select(row);
		applet.listParams.dispatchEvent(new ItemEvent(applet.listParams,
				ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(row), ItemEvent.SELECTED));
	}

	/**
	 * The expected 307 by 361 is the size AppletHost.load fits the frame around.
	 */
	@Test
	void startLaysOutTheFormInTheFontParameter() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = AppletHost.load(new String[] { "font=Dialog-12" });
			assertEquals(new Dimension(307, 361), applet.getSize());
			assertEquals(new Rectangle(6, 150, 294, 205), applet.listParams.getBounds());
			assertTrue(applet.listParams.isShowing());
			assertEquals(Font.decode("Dialog-12"), applet.labelParam.getFont());
			assertFalse(applet.choiceComboParams.isEnabled());
		});
	}

	/**
	 * After withTypes, type 0 is current, so its value shows in choiceValue. Once the choice is
	 * emptied, the single String type (code 2) becomes current and switches the value to
	 * textValue.
	 */
	@Test
	void valueControlFollowsTheTypeAndRemoveAllTypesEmptiesTheChoice() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			assertEquals(3, applet.choiceParamType.getItemCount());
			assertTrue(applet.choiceValue.isVisible());
			assertFalse(applet.textValue.isVisible());
			applet.removeAllTypes();
			assertEquals(0, applet.choiceParamType.getItemCount());
			applet.addSelectType("String", 2);
			assertTrue(applet.textValue.isVisible());
			assertFalse(applet.choiceValue.isVisible());
		});
	}

	/**
	 * DBL:LogFile is already configured, so offering it again is skipped. Only DBL:TraceLevel
	 * reaches the drop-down, and one item is enough to enable it.
	 */
	@Test
	void addSelectParamOffersOnlyNamesNotConfigured() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.addServiceParamList("DBL:LogFile", 2, "log", false);
			applet.addSelectParam("DBL:TraceLevel", 1);
			applet.addSelectParam("DBL:LogFile", 2);
			assertTrue(applet.choiceComboParams.isEnabled());
			assertEquals(1, applet.choiceComboParams.getItemCount());
			assertEquals("DBL:TraceLevel", applet.choiceComboParams.getItem(0));
		});
	}

	/**
	 * Configuring a name that was offered moves it from the drop-down into the list.
	 */
	@Test
	void addServiceParamListListsTheNameAndTakesItFromTheDropDown() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.addSelectParam("DBL:TraceLevel", 1);
			applet.addSelectParam("DBL:LogFile", 2);
			applet.addServiceParamList("DBL:TraceLevel", 1, "3", false);
			assertArrayEquals(new String[] { "DBL:TraceLevel" }, applet.listParams.getItems());
			assertEquals(1, applet.choiceComboParams.getItemCount());
			assertEquals("DBL:LogFile", applet.choiceComboParams.getItem(0));
			applet.removeAllServiceParamList();
			assertEquals(0, applet.listParams.getItemCount());
		});
	}

	/**
	 * The form is written with setters and read back without any events.
	 */
	@Test
	void formIsSetAndReadBack() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.setParam("DBL:ServerName");
			applet.setType("2");
			applet.setValue("host one");
			assertEquals("DBL:ServerName", applet.getParam());
			assertEquals(2, applet.getType());
			assertEquals("host one", applet.getValue());
			assertFalse(applet.isServiceWide());
			// Type text that is no number falls back to type 0, whose value is the T/F choice.
			applet.setType("Number");
			applet.setValue("F");
			assertEquals(0, applet.getType());
			assertEquals("F", applet.getValue());
		});
	}

	/**
	 * Picking an offered name locks its type. An entry added with true is service-wide and also
	 * locks its value.
	 */
	@Test
	void pickingANameOrAConfiguredEntryFillsTheForm() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.addSelectParam("DBL:TraceLevel", 1);
			applet.addSelectParam("DBL:GlassHouseNodeId", 1);
			applet.addServiceParamList("DBL:GlassHouseNodeId", 1, "12", true);
			applet.addServiceParamList("DBL:Custom", 2, "own", false);

			pickName(applet, "DBL:TraceLevel");
			assertEquals("DBL:TraceLevel", applet.getParam());
			assertEquals(1, applet.getType());
			assertFalse(applet.choiceParamType.isEnabled());
			assertTrue(applet.textValue.isVisible() && applet.textValue.isEnabled());

			selectRow(applet, 0);
			assertEquals("DBL:GlassHouseNodeId", applet.getParam());
			assertEquals("12", applet.getValue());
			assertTrue(applet.isServiceWide());
			assertFalse(applet.textValue.isEnabled());
			assertFalse(applet.choiceParamType.isEnabled());

			// A name that was never offered leaves the type free.
			selectRow(applet, 1);
			assertEquals("own", applet.getValue());
			assertTrue(applet.choiceParamType.isEnabled());
			assertTrue(applet.textValue.isEnabled());

			// resetServiceParam discards the edits and refills the form from the still-selected
			// row 1.
			applet.setParam("edited");
			applet.setValue("edited");
			applet.resetServiceParam();
			assertEquals("DBL:Custom", applet.getParam());
			assertEquals("own", applet.getValue());
		});
	}

	/**
	 * Any key typed into the name clears the locks left by a selected service-wide entry.
	 */
	@Test
	void typingANameUnlocksTheTypeAndKeepsFiftyCharacters() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.addSelectParam("DBL:GlassHouseNodeId", 1);
			applet.addServiceParamList("DBL:GlassHouseNodeId", 1, "12", true);
			selectRow(applet, 0);

			applet.textComboParams.dispatchEvent(new KeyEvent(applet.textComboParams,
					KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
			assertTrue(applet.choiceParamType.isEnabled());
			assertFalse(applet.isServiceWide());
			assertTrue(applet.textValue.isEnabled());

			applet.textComboParams.setText("N".repeat(60));
			// The TextEvent is dispatched so the name listener runs on the 60 characters; getParam
			// then shows them cut to 50.
			applet.textComboParams.dispatchEvent(new TextEvent(applet.textComboParams,
					TextEvent.TEXT_VALUE_CHANGED));
			assertEquals("N".repeat(50), applet.getParam());
		});
	}

	/**
	 * A null name is ignored by each method, and setParam(null) keeps the previous name.
	 */
	@Test
	void aNullNameChangesNothing() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.setParam("DBL:LogFile");
			applet.addSelectParam(null, 1);
			applet.addServiceParamList(null, 2, "log", false);
			applet.setParam(null);
			assertEquals(0, applet.choiceComboParams.getItemCount());
			assertFalse(applet.choiceComboParams.isEnabled());
			assertEquals(0, applet.listParams.getItemCount());
			assertEquals("DBL:LogFile", applet.getParam());
		});
	}

	/**
	 * #ccccff is read as red 0xcc, green 0xcc, blue 0xff. Both a missing value and one that is not
	 * a color fall back to 255, 255, 204.
	 */
	@Test
	void bgColorParameterWinsOverTheDefault() throws Throwable {
		onEventThread(() -> {
			Color paleYellow = new Color(255, 255, 204);
			assertEquals(new Color(0xcc, 0xcc, 0xff),
					AppletHost.load(new String[] { "BgColor=#ccccff" }).getBackground());
			assertEquals(paleYellow, AppletHost.load(new String[0]).getBackground());
			assertEquals(paleYellow,
					AppletHost.load(new String[] { "BgColor=light blue" }).getBackground());
		});
	}

	/**
	 * The console exists only with Debug=true. Each line ends in CRLF and goes in front of the
	 * older ones, so the second call is logged first.
	 */
	@Test
	void debugParameterOpensTheConsoleThatLogsNewestFirst() throws Throwable {
		onEventThread(() -> {
			assertNull(AppletHost.load(new String[0]).m_DebugConsole);

			ProcessConfig applet = AppletHost.load(new String[] { "Debug=true" });
			DebugConsole console = applet.m_DebugConsole;
			assertTrue(console.isVisible());
			applet.addSelectParam("DBL:TraceLevel", 1);
			applet.addSelectParam("DBL:LogFile", 2);
			assertEquals("addSelectParam( DBL:LogFile, 2 )\r\naddSelectParam( DBL:TraceLevel, 1 )\r\n",
					console.textAreaMain.getText());

			console.buttonClear.dispatchEvent(new MouseEvent(console.buttonClear,
					MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			assertEquals("", console.textAreaMain.getText());

			// WINDOW_CLOSING only hides the console; printLn still records while it is hidden, and
			// showConsole brings it back with that text.
			console.dispatchEvent(new WindowEvent(console, WindowEvent.WINDOW_CLOSING));
			assertFalse(console.isVisible());
			console.printLn("later");
			console.showConsole(true);
			assertTrue(console.isVisible());
			assertEquals("later\r\n", console.textAreaMain.getText());

			// At 601 by 561, the text area is 601 - 2*18 = 565 wide starting at x 18. The Clear
			// button sits 10 below its bottom edge, at 30 + 450 + 10 = 490.
			console.setSize(601, 561);
			console.dispatchEvent(new ComponentEvent(console, ComponentEvent.COMPONENT_RESIZED));
			assertEquals(new Rectangle(18, 30, 565, 450), console.textAreaMain.getBounds());
			assertEquals(new Rectangle(18, 490, 96, 24), console.buttonClear.getBounds());
		});
	}

	/**
	 * Hiding covers every component. A type set while hidden shows neither value control until
	 * showApplet(true), which then shows only the one for that type, here the text field for type
	 * 1.
	 */
	@Test
	void showAppletHidesTheControlsAndKeepsTheForm() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.setParam("DBL:ServerName");
			applet.setType("2");
			applet.setValue("host");
			applet.showApplet(false);
			for(java.awt.Component control : applet.getComponents())
				assertFalse(control.isVisible());
			applet.setType("1");
			assertFalse(applet.textValue.isVisible() || applet.choiceValue.isVisible());
			applet.setValue("host");

			applet.showApplet(true);
			assertTrue(applet.labelParam.isVisible() && applet.listParams.isVisible());
			assertTrue(applet.textValue.isVisible());
			assertFalse(applet.choiceValue.isVisible());
			assertEquals("DBL:ServerName", applet.getParam());
			assertEquals("host", applet.getValue());
		});
	}

	/**
	 * Two passes check that clearing and refilling the list gives the same result. Each pass
	 * configures both offered names, so the drop-down ends empty and disabled.
	 */
	@Test
	void configuredListReloadsAndAnEmptiedDropDownIsDisabled() throws Throwable {
		onEventThread(() -> {
			ProcessConfig applet = withTypes();
			applet.addSelectParam("DBL:TraceLevel", 1);
			applet.addSelectParam("DBL:LogFile", 2);
			for(int pass = 0; pass < 2; pass++)
			{
				applet.removeAllServiceParamList();
				applet.addServiceParamList("DBL:TraceLevel", 1, "3", false);
				applet.addServiceParamList("DBL:LogFile", 2, "log", false);
				assertEquals(0, applet.choiceComboParams.getItemCount());
				assertFalse(applet.choiceComboParams.isEnabled());
			}
			assertArrayEquals(new String[] { "DBL:TraceLevel", "DBL:LogFile" },
					applet.listParams.getItems());
			// Rows keep the order in which entries were added, and each row restores its own
			// value.
			selectRow(applet, 0);
			assertEquals("3", applet.getValue());
			selectRow(applet, 1);
			assertEquals("DBL:LogFile", applet.getParam());
			assertEquals("log", applet.getValue());
		});
	}
}
