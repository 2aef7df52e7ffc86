/*
 * Carries the state of PurchaseFragment.refreshPurchases across suspensions, with public fields
 * for the flow, result holder, product iterator and fragment store. On resumption, invokeSuspend
 * stores the incoming result and sets the sign bit of stateBits to mark this call as a resumption.
 * It then calls refreshPurchases again with this object.
 */
package net.raltatia.hot_trends.ui;

import java.util.Iterator;

import unnamed.ContinuationBase;
import unnamed.FragmentStore;
import unnamed.ProductFlow;
import unnamed.ResultHolder;

public final class PurchaseLoopContinuation extends ContinuationBase {
    public ProductFlow productFlow;
    public ResultHolder resultHolder;
    public Iterator productIterator;
    public Object result;
    public int stateBits;
    public FragmentStore fragmentManager;
    public final ActivityPurchase.PurchaseFragment owner;

    public PurchaseLoopContinuation(ActivityPurchase.PurchaseFragment owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object r) {
        this.result = r;
        this.stateBits |= Integer.MIN_VALUE;
        return owner.refreshPurchases(this);
    }
}
