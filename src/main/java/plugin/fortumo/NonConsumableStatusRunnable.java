package plugin.fortumo;

/**
 * Hands a non-consumable status result from the UI thread to the Lua runtime.
 */
class NonConsumableStatusRunnable implements Runnable {

    final StatusQueryThread query;
    final int status;

    NonConsumableStatusRunnable(StatusQueryThread query, int status) {
        this.query = query;
        this.status = status;
    }

    @Override
    public void run() {
        // Only forwards to the query's dispatcher, so the Lua work runs later.
        query.dispatcher.send(new PaymentTask(this));
    }
}
