/*
 * Request handle created with two nulls and 2000 as fc's constructor arguments; S3ELoader's
 * setters then fill b, c and d.
 */
package plugin.fortumo;

import com.fortumo.android.fc;

class ServiceRequest
        extends fc {
            
    final S3ELoader loader;

    public ServiceRequest(S3ELoader loader) {
        super(null,null,2000);
        this.loader = loader;
    }
}
