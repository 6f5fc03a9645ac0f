/*
 * Application task that calls SmsQueue.sendNext() when it runs.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.application.ApplicationTask;

final class SmsCompletionTask extends ApplicationTask
{

	SmsCompletionTask() {
		super();
	}
	@Override
	public void run()
	{
		SmsQueue.sendNext();
	}

}
