/*
 * Job that sends one SMS and finishes only when the send-result broadcast arrives. execute builds
 * a PendingIntent for a fixed action and registers an SmsSentReceiver bound to this task. It then
 * hands the text to SmsManager, in one part or split into several. On receipt, the receiver stores
 * the broadcast's result code on this task, unregisters itself and finishes the job.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;

import java.util.ArrayList;

final class SmsSendTask extends JobScheduler<Integer>
{
	private final static String actionName;
	final String message;
	final String number;
	SmsSendTask(String message,String number)
	{
		this.message=message;
		this.number=number;
	}

	@Override
	protected void execute()
	{
		Context context = WDApplication.getInstance().getContext();
		Intent sentIntent = new Intent(actionName);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

		// On prépare le broadcast qui réceptionnera le résultat de l'envoi
		SmsSentReceiver receiver = new SmsSentReceiver(this);
		SmsManager sms;
		// From Nougat on, the task sends through the manager of the default SMS subscription
		// rather than the generic default.
		if (PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.NOUGAT)) {
			sms = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
		}
		else {
			sms = SmsManager.getDefault();
		}
		// The receiver is registered before sending, so the result broadcast cannot arrive before
		// anything listens for it.
		WDApplication.getInstance().registerReceiver(receiver, new IntentFilter(actionName), true);

		// On envoie le SMS
		if (message.length() > 70) {
			// Texts longer than 70 characters are split by divideMessage and sent as a multipart
			// message; shorter ones go in a single send.
			ArrayList<String> textsContent = sms.divideMessage(message);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(textsContent.size());
			// Seul le dernier message porte le broadcast : on ne définit pas de broadcast
			// où l'on ne veut pas de notification.
			for(int idx=0; idx<textsContent.size(); idx++) {
				sentIntents.add(null);
			}
			// Only the last part carries sentPI, so the receiver is triggered once per message
			// rather than once per part.
			sentIntents.set(sentIntents.size()-1, sentPI);
			sms.sendMultipartTextMessage(number, null, textsContent,sentIntents, null);
		} else {
			sms.sendTextMessage(number, null,message, sentPI, null);
		}

	}

	// Permet au récepteur du broadcast de transmettre le résultat de l'envoi
	void deliverResult(Object result)
	{
		// Stores the given value as this job's result.
		setResult(result);
	}

	private static String decodeChars(char[] s) {
		for(int n = 0, f = s.length; f > n; ++n)
			s[n] ^=  (char)((n % 5 == 0)? 116: (n % 5 == 1)? 116: (n % 5 == 2)? 50: (n % 5 == 3)? 1: 6);
		return (new String(s)).intern();
	}

	private static char[] decodeString(String s){
		char[] b = s.toCharArray();
		if (b.length == 1){
			b[0] ^= 6;
		}
		return b;
	}



	static
	{
		actionName = "fr.pcsoft.wdjava.sms.SMS_ENVOYE";
	}
}
