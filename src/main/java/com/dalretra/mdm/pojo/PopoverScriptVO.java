/*
 * Serializable holder pairing a window name and a popover name with a script string; the
 * constructor sets all three public fields.
 */
package com.dalretra.mdm.pojo;

import java.io.Serializable;

public class PopoverScriptVO implements Serializable {

	private static final long serialVersionUID = -5270143553514494633L;
	
	public String windowName;
	public String popName;
	public String script;
	

	public PopoverScriptVO(String windowName, String popName, String script) {
		super();
		this.windowName = windowName;
		this.popName = popName;
		this.script = script;
	}


}
