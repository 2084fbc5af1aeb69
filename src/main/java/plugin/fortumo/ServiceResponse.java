/*
 * Result handle that stores the service id in b and the status in c, the fields that S3ELoader's
 * service_response getters read.
 */
package plugin.fortumo;

import com.fortumo.android.fd;

class ServiceResponse
        extends fd {
            
    final S3ELoader loader;

    public ServiceResponse(S3ELoader loader, String serviceId, int status) {
        this.loader = loader;
        this.b = serviceId;
        this.c = status;
    }    
}
