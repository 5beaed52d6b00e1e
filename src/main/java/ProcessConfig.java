/*
 * An applet panel for editing one service parameter: a name field over a drop-down of selectable
 * names, a type drop-down, a value control and a list of configured parameters. Callers fill it
 * with addSelectType, addSelectParam and addServiceParamList, and read the edit back with
 * getParam, getType, getValue and isServiceWide. m_vectorParam holds the selectable names with
 * their types, and m_vectorListParam matches listParams row for row. Type index 0 shows a T/F
 * drop-down as the value and any other index shows a free text field; changeTypeDisplay switches
 * between them. Listener classes check the event source and forward to the handler methods.
 */
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

public class ProcessConfig extends java.applet.Applet {

	/**
	 * Keeps the first iLength characters; shorter or equal strings come back unchanged, so a
	 * 60-character name becomes its first 50.
	 */
	String SetStringLength(String szValue, int iLength) {
		if(szValue.length() > iLength)
		{
			return szValue.substring(0, iLength);
		}
		return szValue;
	}

	/**
	 * Records the name once in m_vectorParam, matched case-insensitively, then adds it to the
	 * drop-down unless a configured parameter has exactly that name. A null name is ignored after
	 * the debug line.
	 */
	public void addSelectParam(String szParam, int iType) {

		if(m_bDebug)
		{
			String msg = "addSelectParam( " + szParam + ", " + Integer.toString(iType) + " )";

			m_DebugConsole.printLn(msg);
		}

		if(szParam == null)
			return;

		paramObj o = findParamObj(m_vectorParam, szParam);
		if(o == null)
		{
			o = new paramObj(szParam, iType);
			m_vectorParam.addElement(o);
		}

		if(findServiceParam(szParam) == true)
			return;

		if(m_vectorParam.size() != 0)
		{
			choiceComboParams.setEnabled(true);
		}
		choiceComboParams.addItem(szParam);
	}

	/**
	 * Types are identified by their position in choiceParamType, so the call order fixes the
	 * indices used by getType, setType and paramObj.m_iType. Only the first type added also sets
	 * the value control, from nType.
	 */
	public void addSelectType(String szType, int nType) {

		if(szType == null)
			return;

		if(choiceParamType.getItemCount() == 0)
		{				
			choiceParamType.addItem(szType);
			changeTypeDisplay(nType);
		} else {
			choiceParamType.addItem(szType);
		}
	}

	/**
	 * Appends to m_vectorListParam and listParams together, so a list row index is also the vector
	 * index. Then it drops the name from the drop-down because it is already configured.
	 */
	public void addServiceParamList(String szParam, int iType, String szValue, boolean bSystemWide) {

		if(m_bDebug)
		{
			String msg = "addServiceParamList( " + szParam + ", " + Integer.toString(iType) + " )";

			m_DebugConsole.printLn(msg);
		}

		if(szParam == null)
			return;

		paramObj o = new paramObj(szParam, iType, szValue, bSystemWide);
		m_vectorListParam.addElement(o);
		listParams.addItem(szParam);
		findAndRemoveParams(szParam);	// remove param from select list
	}

	/**
	 * Also stores the type in m_nSelectedType, which getValue and showApplet read. Type 0 moves
	 * the T/F choice onto the value row and resets it to its first item; any other type clears the
	 * text field. Either control becomes visible only while m_bShow is true.
	 */
	void changeTypeDisplay(int type) {

		m_nSelectedType = type;		// global var

		if(m_nSelectedType != 0)
		{
			choiceValue.setVisible(false);
			textValue.setBounds(60, 78, 240, 24);
			textValue.setText("");
			textValue.setVisible(m_bShow);
		} else {
			textValue.setVisible(false);
			choiceValue.setBounds(60, 78, 60, 24);
			choiceValue.select(0);
			choiceValue.setVisible(m_bShow);
		}
	}

	/*
	 * Control - choiceComboParams.
	 */
	void choiceComboParams_ItemStateChanged(ItemEvent event) {

		if(m_bDebug)
			m_DebugConsole.printLn(event.paramString());

		// Only selections act. The picked name goes into the name field, and when it has an entry
		// its type is shown and locked.
		int state = event.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			String szParam = (String)event.getItem();
			textComboParams.setText(szParam);
			paramObj o = findParamObj(m_vectorParam, szParam);
			if(o != null)
			{
				choiceParamType.select(o.m_iType);
				changeTypeDisplay(o.m_iType);
				choiceParamType.setEnabled(false);
				if(choiceValue.isVisible() == true)
				{
					choiceValue.requestFocus();
				} else {
					textValue.requestFocus();
				}

				// A system-wide entry with this exact name keeps its value field disabled; every
				// other entry re-enables it.
				if(o.m_bSystemWide == true && o.m_szName.compareTo("DBL:GlassHouseNodeId") == 0)
				{
					// Disable GlasshouseNodeID
					textValue.setEnabled(false);
				}
				else
				{
					textValue.setEnabled(true);
				}
			}
		}
	}

	/*
	 * Control - choiceParamType.
	 */
	void choiceParamType_ItemStateChanged(ItemEvent event) {
		if(m_bDebug)
			m_DebugConsole.printLn(event.paramString());

		// The selected index is the type number, so picking another type switches the value
		// control and clears the text value.
		changeTypeDisplay(choiceParamType.getSelectedIndex());
	}

	/**
	 * Acts only when the name is in m_vectorParam, compared exactly. The vector entry stays, so
	 * findParamObj can still supply its type. The drop-down is disabled once it empties.
	 */
	void findAndRemoveParams(String szParam) {

		if(m_vectorParam.size() == 0)
			return;

		for(int i = 0; i < m_vectorParam.size(); i++)
		{
			paramObj o = (paramObj)m_vectorParam.elementAt(i);
			if(o.m_szName.compareTo(szParam) == 0)
			{
				// Choice.remove(String) throws IllegalArgumentException when the name is not in
				// the drop-down, as when the page reloads its list. That is ignored.
				try {
					choiceComboParams.remove(szParam);
				} catch(IllegalArgumentException e)
				{
				}
				if(choiceComboParams.getItemCount() == 0)
					choiceComboParams.setEnabled(false);
				return;
			}
		}
	}

	/**
	 * Linear, case-insensitive search that returns the first match or null; "Port" finds an entry
	 * named "PORT". szParam must not be null, since toLowerCase is called on it.
	 */
	paramObj findParamObj(Vector paramVector, String szParam)
	{

		String lowerSzParam = szParam.toLowerCase();

		for(int i = 0; i < paramVector.size(); i++)
		{
			paramObj o = (paramObj)paramVector.elementAt(i);
			String lowerSzObjName = o.m_szName.toLowerCase();

			if(lowerSzObjName.compareTo(lowerSzParam) == 0)
			{
				return o;
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match against the configured list.
	 */
	boolean findServiceParam(String szParam) {
		if(m_vectorListParam.size() == 0)
		{
			return false;
		}
		boolean bFound = false;

		for(int i = 0; i < m_vectorListParam.size(); i++)
		{
			paramObj o = (paramObj)m_vectorListParam.elementAt(i);
			if(o.m_szName.compareTo(szParam) == 0)
			{
				bFound = true;
				break;
			}
		}
		return bFound;
	}

	public String getParam() {
		
		return textComboParams.getText();
	}

	public int getType() {

		return choiceParamType.getSelectedIndex();
	}

	public String getValue() {

		// Type 0 returns the T/F choice's selection; other types return the text field.
		if(m_nSelectedType != 0)
			return textValue.getText();
		else
			return choiceValue.getSelectedItem();
	}

	public void init() {

		//{{INIT_CONTROLS
		String szBackground;
		// The fixed color is the default. A BgColor that Color.decode accepts (decimal, 0x/# hex or
		// leading-0 octal) replaces it. When the parameter is missing, the placeholder text lands
		// in the catch.
		setBackground(new java.awt.Color(255,255,204));
		szBackground = getParameter("BgColor");
		if( szBackground == null) 
			szBackground = "No Parameter";

		try {
			java.awt.Color c=java.awt.Color.decode(szBackground);
			this.setBackground(c);
			szBackground = c.toString();
		} catch(NumberFormatException e)
		{
			szBackground = e.toString();
		}

		String szFont;
		szFont = getParameter("font");
		if( szFont != null) 
			setFont(java.awt.Font.decode(szFont));

		// Debug=true opens the debug console at the end of init.
		String szDebug;
		szDebug = getParameter("Debug");
		if( szDebug != null)
			m_bDebug = szDebug.equals("true");

		// Absolute layout. The name field (x 60 to 282) and the names drop-down (x 60 to 300)
		// share the top row, leaving the drop-down's last 18 pixels beside the field.
		setLayout(null);
		setSize(307,361);
		labelParam.setText("Param");
		add(labelParam);
		labelParam.setBounds(0,6,56,24);
		add(textComboParams);
		textComboParams.setBounds(60,6,222,24);
		choiceComboParams.setEnabled(false);
		add(choiceComboParams);
		choiceComboParams.setBounds(60,6,240,25);
		labelParamType.setText("Type");
		add(labelParamType);
		labelParamType.setBounds(0,42,56,24);
		add(choiceParamType);
		choiceParamType.setBounds(60,42,240,25);
		labelValue.setText("Value");
		add(labelValue);
		labelValue.setBounds(0,78,56,24);
		add(textValue);
		textValue.setBounds(60,78,240,24);
		// T and F are the only values for type 0, in this order, so changeTypeDisplay's select(0)
		// picks T.
		choiceValue.addItem("T");
		choiceValue.addItem("F");
		try {
			choiceValue.select(0);
		} catch(IllegalArgumentException e)
		{
		}
		add(choiceValue);
		// Starts hidden below the value row; changeTypeDisplay moves it into place for type 0.
		choiceValue.setBounds(276,102,24,25);
		choiceValue.setVisible(false);
		labelListParameters.setText("Configured Service Parameters");
		add(labelListParameters);
		labelListParameters.setBounds(6,126,174,24);
		checkboxServiceWide.setLabel("ServiceWide");
		// Shown disabled; its state is set from the selected configured row and read by
		// isServiceWide.
		checkboxServiceWide.setEnabled(false);
		add(checkboxServiceWide);
		checkboxServiceWide.setBounds(204,127,97,21);
		add(listParams);
		listParams.setBounds(6,150,294,205);
		//}}

		//{{REGISTER_LISTENERS
		SymItem lSymItem = new SymItem();
		choiceParamType.addItemListener(lSymItem);
		choiceComboParams.addItemListener(lSymItem);
		listParams.addItemListener(lSymItem);
		SymKey aSymKey = new SymKey(this);
		textComboParams.addKeyListener(aSymKey);
		SymFocus aSymFocus = new SymFocus(this);
		textComboParams.addFocusListener(aSymFocus);
		choiceComboParams.addFocusListener(aSymFocus);
		SymText lSymText = new SymText();
		textComboParams.addTextListener(lSymText);
		//}}
		if(m_bDebug)
		{
			// Created last and only when Debug is true; each debug print is guarded by m_bDebug.
			m_DebugConsole = new DebugConsole();
			m_DebugConsole.showConsole(true);
		}
	}

	public boolean isServiceWide() {

		return checkboxServiceWide.getState();
	}

	/*
	 * Control - listParams.
	 */
	void listParams_ItemStateChanged(ItemEvent event) {

		if(m_bDebug)
			m_DebugConsole.printLn(event.paramString());

		int state = event.getStateChange();
		if(state == ItemEvent.SELECTED)
		{
			// A java.awt.List item event carries the row index as an Integer. Because
			// m_vectorListParam matches the rows, that index picks the entry.
			int index = ((Integer)event.getItem()).intValue();
			paramObj o = (paramObj)m_vectorListParam.elementAt(index);
			if(o != null)
			{
				textComboParams.setText(o.m_szName);
				{
					try {
						choiceComboParams.select(o.m_szName);
					} catch(IllegalArgumentException e)
					{
					}
				}
				{
					try {
						choiceParamType.select(o.m_iType);
					} catch(IllegalArgumentException e)
					{
					}
				}

				// The type stays editable only for names that are not among the selectable ones.
				paramObj p = findParamObj(m_vectorParam, o.m_szName);
				if(p != null)
				{
					choiceParamType.setEnabled(false);
				} else {
					choiceParamType.setEnabled(true);
				}

				// changeTypeDisplay clears the text field, so setValue has to come after it to
				// show the stored value.
				changeTypeDisplay(o.m_iType);

				setValue(o.m_szValue);
				checkboxServiceWide.setState(o.m_bSystemWide);

				if(o.m_bSystemWide == true && o.m_szName.compareTo("DBL:GlassHouseNodeId") == 0)
				{
					// Disable GlasshouseNodeID
					textValue.setEnabled(false);
				}
				else
				{
					textValue.setEnabled(true);
				}

				if(choiceValue.isVisible() == true)
				{
					choiceValue.requestFocus();
				} else {
					textValue.requestFocus();
				}
			}
		}
	}

	/**
	 * Clears the vector and the list together to keep their indices aligned.
	 */
	public void removeAllServiceParamList() {

		m_vectorListParam.removeAllElements();
		listParams.removeAll();
	}

	/**
	 * Resets the stored type to 0 without changing which value control is shown.
	 */
	public void removeAllTypes() {
		choiceParamType.removeAll();
		m_nSelectedType = 0;
	}

	public void requestParamFocus() {

		textComboParams.requestFocus();
	}

	public void requestValueFocus() {

		if(choiceValue.isVisible() == true)
		{
			choiceValue.requestFocus();
		} else {
			textValue.requestFocus();
		}
	}

	/**
	 * Reloads the edit controls from the row selected in listParams, the same way a row selection
	 * does. With no row selected (index -1) nothing changes.
	 */
	public void resetServiceParam() {

		int iIndex = listParams.getSelectedIndex();
		if(iIndex != -1)
		{
			paramObj o = (paramObj)m_vectorListParam.elementAt(iIndex);
			if(o != null)
			{
				textComboParams.setText(o.m_szName);
				{
					try {
						choiceComboParams.select(o.m_szName);
					} catch(IllegalArgumentException e)
					{
					}
				}
				{
					try {
						choiceParamType.select(o.m_iType);
					} catch(IllegalArgumentException e)
					{
					}
				}

				if(findParamObj(m_vectorParam, o.m_szName) != null)
					choiceParamType.setEnabled(false);
				else
					choiceParamType.setEnabled(true);

				changeTypeDisplay(o.m_iType);

				setValue(o.m_szValue);
				checkboxServiceWide.setState(o.m_bSystemWide);

				if(choiceValue.isVisible() == true)
				{
					choiceValue.requestFocus();
				} else {
					textValue.requestFocus();
				}

				if(o.m_bSystemWide == true && o.m_szName.compareTo("DBL:GlassHouseNodeId") == 0)
				{
					// Disable GlasshouseNodeID
					textValue.setEnabled(false);
				}
				else
				{
					textValue.setEnabled(true);
				}
			}
		}
	}

	public void setParam(String szParam) {

		if(szParam == null)
			return;
		else
			textComboParams.setText(szParam);
	}

	public void setType(String szType) {

		if(szType == null)
			return;

		int index;
		try {
			// Integer.decode accepts decimal, 0x or # hex and leading-0 octal; text it rejects
			// becomes type 0. So "2" picks the third type and "abc" the first.
			index = Integer.decode(szType).intValue();
	
		} catch(NumberFormatException e)
		{
			index = 0;
		}
	
		choiceParamType.select(index);
		changeTypeDisplay(index);
	}

	/**
	 * Writes both value controls, so whichever one the current type shows holds the value.
	 */
	public void setValue(String szValue) {

		if(szValue == null)
			return;

		textValue.setText(szValue);
		choiceValue.select(szValue);
	}

	public void showApplet(boolean bShow)
	{
		// Stored so that later changeTypeDisplay calls respect the hidden state.
		m_bShow = bShow;
		java.awt.Component[] controls = getComponents();
		for(int i = 0; i < controls.length; i++)
			controls[i].setVisible(bShow);
		// Of the two value controls only the current type's shows. changeTypeDisplay would clear the
		// value, so it is not called here.
		textValue.setVisible(bShow && m_nSelectedType != 0);
		choiceValue.setVisible(bShow && m_nSelectedType == 0);
	}

	//{{DECLARE_CONTROLS
	java.awt.Label labelParam = new java.awt.Label();
	java.awt.TextField textComboParams = new java.awt.TextField();
	java.awt.Choice choiceComboParams = new java.awt.Choice();
	java.awt.Label labelParamType = new java.awt.Label();
	java.awt.Choice choiceParamType = new java.awt.Choice();
	java.awt.Label labelValue = new java.awt.Label();
	java.awt.TextField textValue = new java.awt.TextField();
	java.awt.Choice choiceValue = new java.awt.Choice();
	java.awt.Label labelListParameters = new java.awt.Label();
	java.awt.Checkbox checkboxServiceWide = new java.awt.Checkbox();
	java.awt.List listParams = new java.awt.List(20);
	//}}

	boolean m_bDebug = false;
	DebugConsole m_DebugConsole;
	Vector m_vectorParam = new Vector();
	Vector m_vectorListParam = new Vector();
	int m_nSelectedType;
	boolean m_bShow = true;

	/**
	 * Forwards focus loss from the name field; being static, it reaches the applet through
	 * adaptee.
	 */
	static class SymFocus extends java.awt.event.FocusAdapter {
		public void focusLost(java.awt.event.FocusEvent event) {
			Object object = event.getSource();
			if (object == adaptee.textComboParams)
				adaptee.textComboParams_FocusLost(event);
		}

		SymFocus(ProcessConfig adaptee) {
			this.adaptee = adaptee;
		}

		ProcessConfig adaptee;
	}

	void textComboParams_FocusLost(FocusEvent event) {
	}

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == choiceParamType)
				choiceParamType_ItemStateChanged(event);
			else if (object == choiceComboParams)
				choiceComboParams_ItemStateChanged(event);
			else if (object == listParams)
				listParams_ItemStateChanged(event);
		}
	}

	class SymText implements java.awt.event.TextListener {
		public void textValueChanged(java.awt.event.TextEvent event) {
			Object object = event.getSource();
			if (object == textComboParams)
				textComboParams_TextValueChanged(event);
		}
	}

	class SymKey extends java.awt.event.KeyAdapter {
		public void keyTyped(java.awt.event.KeyEvent event) {
			Object object = event.getSource();
			if (object == adaptee.textComboParams)
				adaptee.textComboParams_KeyTyped(event);
		}

		SymKey(ProcessConfig adaptee) {
			this.adaptee = adaptee;
		}

		ProcessConfig adaptee;
	}

	/**
	 * Editing the name unlocks the type and value field and clears ServiceWide, because the typed
	 * name may no longer be the locked entry.
	 */
	void textComboParams_KeyTyped(KeyEvent event) {
		if(choiceParamType.isEnabled() == false)
		{
			choiceParamType.setEnabled(true);
			checkboxServiceWide.setState(false);
			textValue.setEnabled(true);
		}
	}

	void textComboParams_TextValueChanged(TextEvent event) {
		// Caps names at 50 characters. Longer text is replaced by its first 50, and the caret
		// moves to the end so typing continues there.
		int iLength = 50;
		String szValue = textComboParams.getText();
		if(szValue.length() > iLength) 
		{
			textComboParams.setText(SetStringLength(szValue, iLength));
			textComboParams.setCaretPosition(textComboParams.getText().length());
		}
	}
}
