/*
 * Listens to connection state changes for a PurchaseFragment. A status with code 0 launches a
 * PurchaseQueryTask in the fragment's lifecycle scope, while other codes and disconnection do
 * nothing.
 */
package net.raltatia.hot_trends.ui;

import unnamed.ConnectionStateListener;
import unnamed.CoroutineLauncher;
import unnamed.LifecycleScopes;
import unnamed.ResultStatus;

public final class PurchaseStateListener implements ConnectionStateListener {
    public final ActivityPurchase.PurchaseFragment purchaseHandler;

    public PurchaseStateListener(ActivityPurchase.PurchaseFragment handler) {
        this.purchaseHandler = handler;
    }

    @Override
    public final void onStateChanged(ResultStatus result) {
        // result must be non-null; getClass() throws NullPointerException otherwise.
        result.getClass();
        if (result.code == 0) {
            ActivityPurchase.PurchaseFragment handler = this.purchaseHandler;
            CoroutineLauncher.launch(LifecycleScopes.scopeOf(handler), null, null, new PurchaseQueryTask(handler, null), 3);
        }
    }

    @Override
    public final void onDisconnected() {
    }
}
