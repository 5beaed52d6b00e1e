/**
 * Holds one parameter: its name, its type index into the type drop-down, its value and a
 * system-wide flag. The shorter constructors set the value to an empty string and the flag to
 * false. toString returns only the name; toCompleteString returns all four fields.
 */
class paramObj {
	public String m_szName;
	public int m_iType;
	public String m_szValue;
	public boolean m_bSystemWide;

	paramObj(String szName, int iType) {
		m_szName = szName;
		m_iType = iType;
		m_szValue = "";
		m_bSystemWide = false;
	}

	paramObj(String szName, int iType, String szValue) {
		m_szName = szName;
		m_iType = iType;
		m_szValue = szValue;
		m_bSystemWide = false;
	}

	paramObj(String szName, int iType, String szValue, boolean bSystemWide) {
		m_szName = szName;
		m_iType = iType;
		m_szValue = szValue;
		m_bSystemWide = bSystemWide;
	}

	public String toCompleteString() {
		return "(paramObj) " + m_szName + " = " + m_szValue + ", " + String.valueOf(m_iType) + (m_bSystemWide?", True":", False");
	}

	public String toString() {
		return m_szName;
	}
}
