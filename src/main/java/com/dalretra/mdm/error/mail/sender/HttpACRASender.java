/*
 * Plugs into ACRA as a ReportSender whose send method receives each crash report and does nothing
 * with it.
 */
package com.dalretra.mdm.error.mail.sender;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class HttpACRASender implements ReportSender {


	@Override
	public void send(CrashReportData report) throws ReportSenderException {

	}

}
