/*
 * Mutable holder of four package-private flags, all false until set. idleShown and syncingShown
 * have getters and setters. syncing and synced have setters only, so reading them needs field
 * access from within the same package.
 */
package com.alnodor.v4.OttoEvents;

public class Replicationstate {

    boolean idleShown, syncingShown, syncing, synced;

    public boolean isIdleShown() {
        return idleShown;
    }

    public boolean isSyncingShown() {
        return syncingShown;
    }

    public void setIdleShown(boolean idleShown) {
        this.idleShown = idleShown;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setSyncingShown(boolean syncingShown) {
        this.syncingShown = syncingShown;
    }
}
