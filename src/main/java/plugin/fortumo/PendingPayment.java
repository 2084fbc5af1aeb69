package plugin.fortumo;

/**
 * A payment event waiting to be delivered to Lua by the loader.
 */
class PendingPayment {

    final LuaLoader loader;
    final PaymentEvent event;

    /**
     * Pairs an event with the loader that is to deliver it to Lua.
     */
    PendingPayment(LuaLoader loader, PaymentEvent event) {
        this.loader = loader;
        this.event = event;
    }
}
