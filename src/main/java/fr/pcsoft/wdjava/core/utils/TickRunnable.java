/*
 * Runnable that calls process on its JobScheduler each time it runs.
 */
package fr.pcsoft.wdjava.core.utils;

class TickRunnable implements Runnable {

    TickRunnable(final JobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void run() {
        this.scheduler.process();
    }
    final JobScheduler scheduler;
}
