/*
 * A separate window that shows debug messages with the newest at the top, plus a button that wipes
 * them. The constructor places a read-only text area and the button at fixed positions and
 * registers three listener classes. Each listener checks the event source and forwards to a
 * handler method on the window. Resizing recomputes the area and button from the frame bounds.
 * Closing only hides the window, so showConsole can show the same instance again.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

class DebugConsole extends Frame {

	//{{DECLARE_CONTROLS
	TextArea textAreaMain = new TextArea();
	Button buttonClear = new Button();
	//}}

	DebugConsole() {
		//{{INIT_CONTROLS
		setLayout(null);
		setSize(501,461);
		setVisible(false);
		textAreaMain.setEditable(false);
		add(textAreaMain);
		textAreaMain.setBounds(18,30,468,350);
		buttonClear.setLabel("Clear Text");
		add(buttonClear);
		buttonClear.setBackground(Color.lightGray);
		buttonClear.setBounds(18,390,96,24);
		setTitle("Debug Console");
		//}}

		//{{REGISTER_LISTENERS
		SymMouse aSymMouse = new SymMouse(this);
		buttonClear.addMouseListener(aSymMouse);
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymComponent aSymComponent = new SymComponent(this);
		this.addComponentListener(aSymComponent);
		//}}
	}

	class SymComponent extends ComponentAdapter {
		public void componentResized(ComponentEvent event) {
			Object object = event.getSource();
			if (object == DebugConsole.this)
				DebugConsole_ComponentResized(event);
		}

		SymComponent(DebugConsole adaptee) {
			this.adaptee = adaptee;
		}

		DebugConsole adaptee;
	}

	/**
	 * Keeps 18-pixel side margins and works from the frame height: at the starting 501 by 461 size
	 * the area becomes 465 by 350 and the button sits at y 390.
	 */
	void DebugConsole_ComponentResized(ComponentEvent event) {
		Rectangle r = getBounds();

		textAreaMain.setBounds(18,30,r.width - 36, r.height -111);
 		buttonClear.setBounds(18, r.height - 71, 96, 24);
	} 

	class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosed(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == DebugConsole.this)
				DebugConsole_WindowClosed(event);
		}

		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == DebugConsole.this)
				DebugConsole_WindowClosing(event);
		}

		SymWindow(DebugConsole adaptee) {
			this.adaptee = adaptee;
		}

		DebugConsole adaptee;
	}
 
	void DebugConsole_WindowClosed(WindowEvent event) {

		setVisible(false);
	}

	void DebugConsole_WindowClosing(WindowEvent event) {

		// Hides instead of disposing, so the console keeps its text and can be shown again.
		setVisible(false);
	} 

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mouseClicked(java.awt.event.MouseEvent event) {
			Object object = event.getSource();
			if (object == buttonClear)
				buttonClear_MouseClicked(event);
		}

		SymMouse(DebugConsole adaptee) {
			this.adaptee = adaptee;
		}

		DebugConsole adaptee;
	}

	/**
	 * Clears by swapping in a fresh read-only text area at the old bounds. Because the field is
	 * reassigned, later printLn calls write to the new area.
	 */
	void buttonClear_MouseClicked(MouseEvent event) {
		remove(textAreaMain);
		Rectangle r = textAreaMain.getBounds();
		textAreaMain = new TextArea();
		textAreaMain.setEditable(false);
		add(textAreaMain);
		textAreaMain.setBounds(r);
		
	}

	/**
	 * Adds CR LF and inserts at position 0, so each new message lands above the older ones.
	 */
	public void printLn(String szMessage) {
		szMessage = szMessage + "\r\n";
		textAreaMain.insert(szMessage, 0);
	}

	public void showConsole(boolean bShow) {
		setVisible(bShow);
	}
}
