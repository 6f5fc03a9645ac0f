/*
 * Runnable whose run only calls ClipboardSync.update().
 */
package fr.pcsoft.wdjava.core.utils;

final class ClipboardRunnable implements Runnable {
  
  @Override
  public void run() {
    ClipboardSync.update();
  }

}
