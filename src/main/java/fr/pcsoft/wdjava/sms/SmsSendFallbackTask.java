package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class SmsSendFallbackTask extends JobScheduler
{
	private final static String[] keyNames;
	final String message;
	final String number;
	SmsSendFallbackTask(String message,String number)
	{
		this.message=message;
		this.number=number;
	}


	@Override
	protected void execute() {
		String actionName=keyNames[4];
		Context context = WDApplication.getInstance().getContext();
		Intent sentIntent = new Intent(actionName);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

		// On prépare le broadcast qui réceptionnera le résultat de l'envoi
		SmsSentReceiver receiver = new SmsSentReceiver(this);
		WDApplication.getInstance().registerReceiver(receiver, new IntentFilter(actionName), true);

		// On envoie le SMS
		boolean isEncodable7Bit=true;
		String message=this.message;
		String number=this.number;
		SmsManager sms=SmsManager.getDefault();
		char c;
		for(int i=0,j=message.length();i<j;i++) {
			if( (c = message.charAt(i)) > 127) {
				isEncodable7Bit=false;
				break;
			}
		}
		// Envoi en multipart si le message contient des caractères hors ASCII, dépasse 160 caractères ou sur Galaxy SII
		boolean isGalaxySII=PlatformUtils.isDeviceModel(DeviceModel.GALAXY_SII);
		if( (isEncodable7Bit) && (!isGalaxySII) && (message.length() <= 160) ) {
			sms.sendTextMessage(number, null, message, sentPI, null);
		}
		else {
	    	ArrayList<String> textsContent = sms.divideMessage(message);
	    	ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(textsContent.size());
	    	// Seul le dernier message porte le broadcast : on ne définit pas de broadcast
	    	// où l'on ne veut pas de notification.
	    	for(int idx=0; idx<textsContent.size(); idx++) {
	    		sentIntents.add(null);
	    	}
	    	sentIntents.set(sentIntents.size()-1, sentPI);
	    	if (isGalaxySII) {
	    		try{
					Method getDefault =	Class.forName(keyNames[0]).getMethod(keyNames[3]);
					Object smsManager = getDefault.invoke(null);
	
					Class[] params=new Class[]{String.class, String.class,ArrayList.class, ArrayList.class, ArrayList.class, boolean.class, int.class, int.class, int.class};
	
					Method sendMultipartTextMessage =smsManager.getClass().getMethod(keyNames[2],params);
					sendMultipartTextMessage.invoke(smsManager, number, null, textsContent, sentIntents, null, false, 0, 0, 0);
	    		}
	    		catch( Exception e ){
	    			DebugLog.log(keyNames[1], e );
					// Si on a eu une erreur alors on utilise la méthode par defaut
	    			sms.sendMultipartTextMessage(number, null, textsContent, sentIntents, null);
	    		}
	    	} else {
	    		sms.sendMultipartTextMessage(number, null, textsContent, sentIntents, null);
	    	}
		}
	}

	// Permet au récepteur du broadcast de transmettre le résultat de l'envoi
	void deliverResult(Object result) {
		setResult(result);
	}

	private static String decodeChars(char[] s) {
		for(int n = 0, f = s.length; f > n; ++n)
			s[n] ^=  (char)((n % 5 == 0)? 82: (n % 5 == 1)? 95: (n % 5 == 2)? 30: (n % 5 == 3)? 120: 93);
		return (new String(s)).intern();
	}

	private static char[] decodeString(String s){
		char[] b = s.toCharArray();
		if (b.length == 1){
			b[0] ^= 93;
		}
		return b;
	}



	static
	{
		String[] l_s=new String[5];
		keyNames=l_s;
		keyNames[0] = "android.telephony.SmsManager";
		keyNames[1] = "Envoi multipart Samsung impossible";
		keyNames[2] = "sendMultipartTextMessage";
		keyNames[3] = "getDefault";
		keyNames[4] = "fr.pcsoft.wdjava.sms.SMS_ENVOYE";
	}
}
