package com.pelretra.belnevia.devices.nblock.model;

/**
 * What DeletePasswordListManager hears from the lock while a credential list is open.
 */
public interface ParseStatusPasswordListListener {

    /**
     * The lock confirmed a credential write (0x33 / 0x53), e.g. the delete relayed to it.
     */
    void deleteSuccess();

    /**
     * The lock answered a heartbeat (0x12).
     */
    void heardSuccess();
}
