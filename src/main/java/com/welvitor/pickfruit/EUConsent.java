/*
 * Wraps the consent flow in one static call whose callbacks, not its return value, resume
 * ActivityPlay's start: ContinueActivityPlayInit runs once the form step has ended or the update
 * has failed.
 */
package com.welvitor.pickfruit;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

// EU consent for ads (User Messaging Platform)
// ---------------------------------------------------------------------------------------------------------------
public class EUConsent
{
	// Asks for the consent information and shows the form where one is required; when that has ended, or failed,
	// the start goes on. Answers true when ads may already be requested from an earlier consent.
	public static boolean InitConsent( final ActivityPlay activity )
	{
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation( activity );
		// Read before the update is requested, so it reflects only consent already stored; what
		// the update decides reaches the activity later, through the callbacks.
		boolean canRequestAds = consentInformation.canRequestAds();
		consentInformation.requestConsentInfoUpdate( activity, new ConsentRequestParameters.Builder().build(),
			() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired( activity, formError -> activity.ContinueActivityPlayInit() ),
			requestConsentError -> activity.ContinueActivityPlayInit() );
		return canRequestAds;
	}
}
