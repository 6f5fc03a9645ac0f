/*
 * Runnable adapter for a Callable: run stores the value returned by call, or the Exception it
 * threw, and getResult returns that value or rethrows the exception. Before run has finished,
 * getResult returns null.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.Callable;

public abstract class ResultTask<T> implements Runnable, Callable<T> {
  private T result = null;
  private Exception exception = null;

  @Override
  public void run() {
    try {
      setResult(call());
    } catch (Exception e) {
      exception = e;
    }
  }

  public final T getResult() throws Exception {
    if (exception != null) {
      throw exception;
    }
    return result;
  }

  private final void setResult(T p) {
    this.result = p;
  }
}
