package fr.cnamts.yo.smir.interceptor;

import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Remplaçant de l'intercepteur CXF client de la bibliothèque DESIR (fr.cnamts.yo.smir, non servie par un dépôt
 * public) : il laisse passer les messages.
 */
public class ClientCXFInterceptor extends AbstractPhaseInterceptor<Message> {

    public ClientCXFInterceptor() {
        super(Phase.PRE_PROTOCOL);
    }

    @Override
    public void handleMessage(Message message) {
        // aucun contexte DESIR à propager hors de la vraie bibliothèque
    }
}
