package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver
{
	final SmsSendTask	owner;
	SmsSentReceiver(SmsSendTask owner)
	{
		this.owner=owner;
	}

	/**
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context,Intent intent)
	{
		owner.deliverResult(getResultCode());
		context.unregisterReceiver(this);
		owner.finish();
	}
}
