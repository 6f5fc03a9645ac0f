/*
 * Runs the task as ResultTask does, then, even if the run throws, wakes every thread waiting on
 * this object's monitor.
 */
package fr.pcsoft.wdjava.core.utils;

public abstract class NotifyingResultTask<T> extends ResultTask<T> {
  @Override
  public void run() {
    try {
      super.run();
    } finally {
      synchronized (this) {
        notifyAll();
      }
    }
  }
}
