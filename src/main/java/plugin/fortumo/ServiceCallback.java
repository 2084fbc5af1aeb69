/*
 * S3ELoader's version of the service callback: it reads the b and c fields of the fd result and
 * posts them to the UI thread in a ServiceResultRunnable, together with the request id that
 * findService was given.
 */
package plugin.fortumo;

import com.fortumo.android.fd;
import com.fortumo.android.fe;
import com.ideaworks3d.marmalade.LoaderActivity;

class ServiceCallback
        implements fe {

    final S3ELoader loader;   
    final int requestId;

    ServiceCallback(S3ELoader loader,final int requestId) {
        this.loader = loader;
        this.requestId = requestId;
    }

	@Override
	public void a(final fd result) {
            final String serviceId = result.b;
            final int status = result.c;
            LoaderActivity.m_Activity.runOnUiThread(new ServiceResultRunnable(this,serviceId, status));
        }
}
