/*
 * Calls the Lua callback of a finished service lookup on the Corona runtime thread. Its single
 * argument is built by LuaLoader.pushServiceResult from the runnable's status and service id. The
 * registry reference is released right after the function is pushed and before the call, and
 * exceptions are passed to dt.b.
 */
package plugin.fortumo;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.fortumo.android.dt;
import com.naef.jnlua.LuaState;

class ServiceTask implements CoronaRuntimeTask {

    final LuaServiceRunnable owner;

    ServiceTask(LuaServiceRunnable owner) {
        this.owner = owner;
    }

    public void executeUsing(CoronaRuntime runtime) {
        try {
            LuaState lua = runtime.getLuaState();
            if (owner.callback.callbackRef != CoronaLua.REFNIL) {
                lua.rawGet(LuaState.REGISTRYINDEX, owner.callback.callbackRef);
                lua.unref(LuaState.REGISTRYINDEX, owner.callback.callbackRef);
                LuaLoader.pushServiceResult(owner.callback.loader, lua, owner.status, owner.serviceId);
                lua.call(1, 0);
            }
        } catch (Exception e) {
            dt.b("findService", e);
        }
    }
}
