/*
 * Receives a service lookup result through fe.a and reads its b and c fields as the service id and
 * the status. It posts them to the activity's UI thread in a LuaServiceRunnable, which can reach
 * the stored Lua callback reference through this object.
 */
package plugin.fortumo;

import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fortumo.android.fd;
import com.fortumo.android.fe;

class LuaServiceCallback
        implements fe {

    final LuaLoader loader;
    final int callbackRef;
    final CoronaRuntimeTaskDispatcher dispatcher;

    LuaServiceCallback(LuaLoader loader,int callbackRef, CoronaRuntimeTaskDispatcher dispatcher) {
        this.loader = loader;
        this.callbackRef = callbackRef;
        this.dispatcher = dispatcher;
    }

	@Override
	public void a(final fd result) {
            final String serviceId = result.b;
            final int status = result.c;
            loader.activity.runOnUiThread(new LuaServiceRunnable(this,status,serviceId));
        }
}
