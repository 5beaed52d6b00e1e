/*
 * Stand-in for the browser's Java plug-in and the page's script: no browser that runs applets can be
 * had here. It loads ProcessConfig with the page's <param> values, given as name=value arguments, and
 * then runs the page's calls to the applet's public methods, typed one a line on standard input.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppletHost implements AppletStub {

	Map<String, String> m_params = new HashMap<String, String>();

	AppletHost(String[] args) {
		for(String arg : args)
		{
			int i = arg.indexOf('=');
			if(i > 0)
				m_params.put(arg.substring(0, i), arg.substring(i + 1));
		}
	}

	public String getParameter(String name) {
		return m_params.get(name);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	/**
	 * Loads the applet as the plug-in does, in a shown frame that fits its 307 by 361. Call it on the
	 * AWT event thread. Closing the frame stops and destroys the applet and ends the program.
	 */
	static ProcessConfig load(String[] args) {
		final ProcessConfig applet = new ProcessConfig();
		applet.setStub(new AppletHost(args));
		Frame frame = new Frame("ProcessConfig");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.addNotify();
		Insets in = frame.getInsets();
		frame.setSize(307 + in.left + in.right, 361 + in.top + in.bottom);
		frame.setVisible(true);
		return applet;
	}

	/**
	 * Splits a line at blanks. Double quotes hold an argument with blanks, or an empty one.
	 */
	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		int i = 0;
		while(i < line.length())
		{
			char c = line.charAt(i);
			if(Character.isWhitespace(c))
			{
				i++;
			} else if(c == '"') {
				int end = line.indexOf('"', i + 1);
				if(end < 0)
					end = line.length();
				words.add(line.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = i;
				while(end < line.length() && !Character.isWhitespace(line.charAt(end)))
					end++;
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}

	/**
	 * Runs one typed call on the AWT event thread. Returns the line to print: what a non-void call
	 * returns, a line that says why the call could not run or what it threw, or null.
	 */
	static String call(final Object applet, String line) throws Exception {
		List<String> words = split(line);
		if(words.isEmpty())
			return null;
		String name = words.remove(0);
		Method method = null;
		for(Method m : applet.getClass().getMethods())
		{
			if(method == null && m.getName().equals(name) && m.getParameterCount() == words.size())
				method = m;
		}
		if(method == null)
			return "error: no public method " + name + " with " + words.size() + " arguments";

		final Object[] values = new Object[words.size()];
		Class<?>[] types = method.getParameterTypes();
		for(int i = 0; i < values.length; i++)
		{
			String word = words.get(i);
			if(types[i] == String.class)
				values[i] = word;
			else if(types[i] == boolean.class)
				values[i] = Boolean.valueOf(word);
			else if(types[i] == int.class)
			{
				try {
					values[i] = Integer.valueOf(word);
				} catch(NumberFormatException e)
				{
					return "error: not a number: " + word;
				}
			}
			else
				return "error: " + name + " takes a " + types[i].getName();
		}

		final Method target = method;
		final Object[] result = new Object[2];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result[0] = target.invoke(applet, values);
				} catch(InvocationTargetException e)
				{
					result[1] = e.getCause();
				} catch(IllegalAccessException e)
				{
					result[1] = e;
				}
			}
		});
		if(result[1] != null)
			return "error: " + name + " threw " + result[1];
		if(target.getReturnType() == void.class)
			return null;
		return String.valueOf(result[0]);
	}

	public static void main(final String[] args) throws Exception {
		final ProcessConfig[] applet = new ProcessConfig[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				applet[0] = load(args);
			}
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null)
		{
			String out = call(applet[0], line);
			if(out != null)
				System.out.println(out);
		}
		// The window stays open until it is closed.
	}
}
