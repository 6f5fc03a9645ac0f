/*
 * Runnable that asks its JobScheduler to process again each time it runs.
 */
package fr.pcsoft.wdjava.core.utils;

class RetryRunnable implements Runnable {

    RetryRunnable(final JobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.process();
    }
    final JobScheduler scheduler;
}
