/*
 * One-shot receiver for the SMS send-result broadcast that reports the outcome to the JobScheduler
 * it was created for.
 */
package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.utils.JobScheduler;

class SmsSentReceiver extends BroadcastReceiver
{
	final JobScheduler	owner;
	SmsSentReceiver(JobScheduler owner)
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
		owner.setResult(getResultCode());
		// Unregistering before finishing means a later broadcast on the same action does not reach
		// this receiver again.
		context.unregisterReceiver(this);
		owner.finish();
	}
}
