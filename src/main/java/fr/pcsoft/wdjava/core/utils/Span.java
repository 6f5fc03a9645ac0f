/*
 * Holds a start and an end index, both zero at first, together with the JobScheduler given at
 * construction.
 */
package fr.pcsoft.wdjava.core.utils;

class Span {
    public int start = 0;
    public int end = 0;

    Span(final JobScheduler scheduler) {
        this.owner = scheduler;
    }
    final JobScheduler owner;
}
