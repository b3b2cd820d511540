/*
 * Runnable that CardActivateTask.onStart posts to the UI thread, so that showStartProgress and the
 * progress dialog it opens run there.
 */
package com.jallaren.antivirus.charge;

class ActivateStatusRunnable implements Runnable{
    final CardActivateTask owner;
    
    final int protocol;
    
    ActivateStatusRunnable(CardActivateTask owner, final int protocol){
        this.owner = owner;
        this.protocol = protocol;
    }

    @Override
    public void run() {
        owner.showStartProgress(protocol);
    }
}
