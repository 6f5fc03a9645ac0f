package fr.pcsoft.wdjava.speech;

import fr.pcsoft.wdjava.core.application.ApplicationCloseListener;

final class ShutdownTask extends ApplicationCloseListener {

    @Override
    public void onClose() {
        if(TtsManager.engine!=null) {
            TtsManager.engine.shutdown();
            TtsManager.engine=null;
        }
    }
}
