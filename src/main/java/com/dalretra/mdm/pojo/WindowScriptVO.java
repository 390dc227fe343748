/*
 * Serializable holder pairing a window name and a type string with a script; the constructor sets
 * all three public fields.
 */
package com.dalretra.mdm.pojo;

import java.io.Serializable;

public class WindowScriptVO implements Serializable {

	private static final long serialVersionUID = 6125720067701117934L;
	
	public String windowName;
	public String type;
	public String script;
	

	public WindowScriptVO(String windowName, String type, String script) {
		super();
		this.windowName = windowName;
		this.type = type;
		this.script = script;
	}


}
