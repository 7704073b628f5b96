package com.dorbenex.smart.activity;

import com.dorbenex.zen.core.localevent.LocalEventsListener;

/*
 * Listener that responds to add of new ActivityEntries to persist latest Activity state.
 */
class StateSaveListener extends LocalEventsListener {

    /**
     * Keeps the service reachable for as long as the listener is registered.
     */
    final SmartActivityService service;

    StateSaveListener(SmartActivityService service,int eventCode, String eventFilter){
        super(eventCode, eventFilter);
        this.service = service;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {
        // Runs on every "activity added" event; the payloads are ignored and the state is taken
        // from the shared buffer.
        service.saveStateToDb();
    }
}
