/*
 * Builds the fixed, ordered list of send steps when constructed: the app data step, then the tally
 * step, each with this registry as its owner.
 */
package com.qihoo360.transfer.send;

import java.util.ArrayList;

public class StepRegistry {
    private ArrayList handlers = new ArrayList();

    public StepRegistry() {
        this.registerHandlers();
    }

    private void registerHandlers() {
        this.handlers.add(new AppDataStep(this));
        this.handlers.add(new TallyStep(this));
    }

    public ArrayList getHandlers() {
        return this.handlers;
    }
}
