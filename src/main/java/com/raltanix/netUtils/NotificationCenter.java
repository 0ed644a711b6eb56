/*
 * Sends a notification to the given users announcing a newly published rep set, naming the
 * publishing coach unless the current identity falls under the generic-message rule.
 */
package com.raltanix.netUtils;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NotificationCenter {
	
	public static void publishRepSetNotification(IOObject repSet, List<String> users, ArrayList2<PositionalGroup> selectedWRGs){
		String message = "A new Rep Set, \""+repSet.getHumanName()+"\", is now available to practice.";
		String coachName = Global.ion.getIdentity().getLastName();
		// Generic wording applies to roles above 2 and to emails ending in either listed domain,
		// compared in lower case.
		boolean isEligibleForGenericMessage = Global.ion.getIdentity().getRole() > 2 || Global.ion.getIdentity().getEmail().toLowerCase().endsWith("@vendor.example") || Global.ion.getIdentity().getEmail().toLowerCase().endsWith("@app.example");
		if (StringUtils.isNotBlank(coachName) && Utils.notEquals(coachName,"-") && !isEligibleForGenericMessage)
			message = "Coach "+coachName+" has published a new Rep Set, \""+repSet.getHumanName()+"\", to practice.";
		// The last argument is the notification title.
		MentalRep.getGateways().getNotificationMessenger().notifyUsers(users, message, "New RepSet Available!");
	}
}
