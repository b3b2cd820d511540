/*
 * Runnable that, on the worker thread started by CardActivateTask.start2, passes its captured
 * protocol, force flag and strategy to callSuperActivate, which runs the base class start2.
 */
package com.jallaren.antivirus.charge;

class ActivateRunnable implements Runnable{
    final CardActivateTask owner;
    
    final int protocol;
    final boolean force;
    final int executeStrategy;
    
    ActivateRunnable(CardActivateTask owner, final int protocol, final boolean force, final int executeStrategy){
        this.owner = owner;
        
        this.protocol = protocol;
        this.force = force;
        this.executeStrategy = executeStrategy;
    }

    @Override
    public void run() {
        owner.callSuperActivate(protocol, force, executeStrategy);
    }
}
