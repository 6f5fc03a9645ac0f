/*
 * Broadcast receiver that runs its BackgroundTask when a broadcast arrives and then unregisters
 * itself from the receiving context, so it handles one broadcast. The unregistering sits in a
 * finally block, so it happens even when execute throws.
 */
package fr.pcsoft.wdjava.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskReceiver extends BroadcastReceiver {

    TaskReceiver(final WDBackgroudTaskScheduler.BackgroundTaskService service, final BackgroundTask task) {
        this.backgroundTaskService = service;
        this.task = task;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            this.task.execute(new Void[0]);
        } finally {
            context.unregisterReceiver(this);
        }

    }
    final WDBackgroudTaskScheduler.BackgroundTaskService backgroundTaskService;
    final BackgroundTask task;
}
