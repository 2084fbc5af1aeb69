/*
 * Runs on the Corona runtime thread to hand one finished payment to Lua. It picks the complete
 * listener if one is registered and otherwise the status listener, and pushes that function from
 * the registry. It then releases the complete listener reference, and it calls
 * loader.releaseListeners once neither reference is left. The event table is pushed only when a
 * function was fetched, and it is the single argument of the call. Any exception is printed and
 * swallowed, so the task never throws into the runtime.
 */
package plugin.fortumo;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.fortumo.android.ds;
import com.naef.jnlua.LuaState;

class CompletionTask implements CoronaRuntimeTask {

    final PendingPayment pending;

    CompletionTask(PendingPayment pending) {
        this.pending = pending;
    }

    public void executeUsing(CoronaRuntime runtime) {
        // Stays false when neither reference is set, so nothing is pushed or called and the Lua
        // stack is left as it was.
        boolean shouldCall = false;
        try {
            LuaState luaState = runtime.getLuaState();
            if (pending.loader.completeListenerRef != CoronaLua.REFNIL) {
                shouldCall = true;
                luaState.rawGet(LuaState.REGISTRYINDEX, pending.loader.completeListenerRef);
                ds.b("CALLING COMPLETE LISTENER status=" + pending.event.billingStatus);
            } else if (pending.loader.statusListenerRef != CoronaLua.REFNIL) {
                shouldCall = true;
                ds.b("CALLING STATUS LISTENER status=" + pending.event.billingStatus);
                luaState.rawGet(LuaState.REGISTRYINDEX, pending.loader.statusListenerRef);
            }
            
            // Release listeners
            if (pending.loader.completeListenerRef != CoronaLua.REFNIL) {
                // The function is already on the stack, so dropping its registry entry here does
                // not affect the call below; resetting the field to REFNIL keeps a later task from
                // fetching the freed reference.
                luaState.unref(LuaState.REGISTRYINDEX, pending.loader.completeListenerRef);
                pending.loader.completeListenerRef = CoronaLua.REFNIL;
            }
            // The status listener is never released on its own, so releaseListeners runs only when
            // both references are REFNIL. For example, with only a complete listener registered,
            // both are REFNIL after the lines above and it runs; with a status listener still set,
            // it is skipped.
            if (pending.loader.completeListenerRef == CoronaLua.REFNIL
                    && pending.loader.statusListenerRef == CoronaLua.REFNIL) {                    
                pending.loader.releaseListeners(luaState);
            }
            // only push the event if there is a listener
            if (shouldCall) {
                pending.loader.pushPaymentEvent(luaState, pending.event.billingStatus, pending.event.creditAmount,
                        pending.event.creditName, pending.event.messageId, pending.event.priceAmount,
                        pending.event.priceCurrency, pending.event.productName, pending.event.paymentCode,
                        pending.event.serviceId, pending.event.userId,pending.event.sku);
                // One argument, the event table, and no results, so the call consumes both the
                // function and the table.
                luaState.call(1, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
