package plugin.fortumo;

/**
 * Hands a service lookup result from the UI thread to the Lua runtime.
 */
class LuaServiceRunnable implements Runnable {

    final LuaServiceCallback callback;
    final int status;
    final String serviceId;

    LuaServiceRunnable(LuaServiceCallback callback, int status, String serviceId) {
        this.callback = callback;
        this.status = status;
        this.serviceId = serviceId;
    }

    @Override
    public void run() {
        // Only forwards to the lookup's dispatcher. The Lua work runs later on the Lua runtime.
        callback.dispatcher.send(new ServiceTask(this));
    }
}
