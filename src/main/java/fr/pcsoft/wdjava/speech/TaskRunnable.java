/*
 * Runnable whose run calls finish on the JobScheduler task given to its constructor, so that task
 * can be ended from whatever thread runs it.
 */
package fr.pcsoft.wdjava.speech;

import fr.pcsoft.wdjava.core.utils.JobScheduler;

class TaskRunnable implements Runnable {
    final UtteranceListener utteranceListener;
    final JobScheduler tache;

    TaskRunnable(UtteranceListener utteranceListener, JobScheduler tache){
        super();
        this.utteranceListener=utteranceListener;
        this.tache=tache;
    }

    @Override
    public void run() {
        tache.finish();
    }
}
