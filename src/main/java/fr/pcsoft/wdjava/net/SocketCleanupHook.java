package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class SocketCleanupHook extends ApplicationListener {
   @Override
   public void onExit() {
      SocketRegistry.closeAll();
   }
}
