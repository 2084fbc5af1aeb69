package plugin.fortumo;

/**
 * Delivers a service lookup result to native code with the caller's request id.
 */
class ServiceResultRunnable implements Runnable {

    final ServiceCallback callback;
    final String serviceId;
    final int status;

    ServiceResultRunnable(ServiceCallback callback, String serviceId, int status) {
        this.callback = callback;
        this.serviceId = serviceId;
        this.status = status;
    }

    @Override
    public void run() {
        // The ServiceResponse is built when this Runnable runs, and it is paired with the
        // requestId the caller passed in.
        callback.loader.OnFindServiceCallback(new ServiceResponse(callback.loader, serviceId, status),
                callback.requestId);
    }
}
