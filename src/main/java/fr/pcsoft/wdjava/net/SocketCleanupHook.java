/*
 * Closes every stored socket when the application exits; SocketRegistry's static initializer
 * registers this hook.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class SocketCleanupHook extends ApplicationListener
{
  /**
   * Ferme les sockets ouvertes.
   */
  @Override
  public void onExit()
  {
    SocketRegistry.closeAll();
  }
}
