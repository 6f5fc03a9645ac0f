/*
 * On application exit, shuts down and clears the shared engine, so a later TtsManager call creates
 * a new one.
 */
package fr.pcsoft.wdjava.speech;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class ShutdownTask extends ApplicationListener {

    @Override
    public void onExit() {
        if(TtsManager.engine!=null) {
            TtsManager.engine.shutdown();
            TtsManager.engine=null;
        }
    }
}
