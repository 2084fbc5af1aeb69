package plugin.fortumo;

/**
 * Hands a service lookup result from the UI thread to the Lua runtime.
 */
class LuaServiceRunnable implements Runnable {

    final LuaServiceCallback callback;
    final int code;
    final String text;

    LuaServiceRunnable(LuaServiceCallback callback, int code, String text) {
        this.callback = callback;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        callback.dispatcher.send(new ServiceTask(this));
    }
}
