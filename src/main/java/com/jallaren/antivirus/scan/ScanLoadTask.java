/*
 * Runnable that creates a DbLoader over the engine's scanner, stores it on the engine, passes on
 * the engine's observer and loads engine.dbFile; any exception becomes observer error 2.
 */
package com.jallaren.antivirus.scan;

class ScanLoadTask implements Runnable {
    final ScanEngine engine;

    ScanLoadTask(ScanEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.dbLoader = new DbLoader(this.engine.scanner);
        this.engine.dbLoader.setObserver(this.engine.observer);

        try {
            this.engine.dbLoader.loadDatabase(this.engine.dbFile);
        } catch (Exception e) {
            if(this.engine.observer != null) {
                this.engine.observer.onScanErr(2);
            }
        }

    }
}
