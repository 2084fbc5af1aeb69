/*
 * Delivers a non-consumable payment status to a Lua callback on the Corona runtime thread. The
 * callback is pushed from the registry and its reference is released before the call, so a
 * throwing callback still leaves no registry entry behind. The pushed event carries only the
 * status, the query's app secret and its product name; every other field is null. Exceptions are
 * passed to dt.b under the tag findPayment.
 */
package plugin.fortumo;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.fortumo.android.dt;
import com.naef.jnlua.LuaState;

class PaymentTask implements CoronaRuntimeTask {

    final NonConsumableStatusRunnable result;

    PaymentTask(NonConsumableStatusRunnable result) {
        this.result = result;
    }

    public void executeUsing(CoronaRuntime runtime) {
        try {
            LuaState lua = runtime.getLuaState();
            if (result.query.callbackRef != CoronaLua.REFNIL) {
                lua.rawGet(LuaState.REGISTRYINDEX, result.query.callbackRef);
                lua.unref(LuaState.REGISTRYINDEX, result.query.callbackRef);
                result.query.loader.pushPaymentEvent(lua, result.status, null, null, null, null, null, null,
                                                         result.query.appSecret, null, result.query.productName, null);
                lua.call(1, 0);
            }
        } catch (Exception e) {
            dt.b("findPayment", e);
        }
    }
}
