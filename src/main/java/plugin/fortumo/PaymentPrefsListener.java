/*
 * Counterpart of the Lua preference listener for S3ELoader. When plugin.fortumo.UI_STATE_CHANGE
 * turns true, it takes the loader's pending response, clears it, and loads the database record for
 * its message id. If the record's billing status matches, it posts a PaymentStatusRunnable to the
 * UI thread. The database helper is released in finally once it has been opened.
 */
package plugin.fortumo;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.fortumo.android.cd;
import com.fortumo.android.dt;
import com.fortumo.android.lib.model.aa;
import com.ideaworks3d.marmalade.LoaderActivity;

class PaymentPrefsListener
        implements SharedPreferences.OnSharedPreferenceChangeListener {    
    final S3ELoader loader;
    

    PaymentPrefsListener(S3ELoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("plugin.fortumo.UI_STATE_CHANGE")
                && preferences.getBoolean("plugin.fortumo.UI_STATE_CHANGE", false)) {

            PaymentResponse resp = loader.pendingResponse;
            if (resp != null) {
                // Cleared before the id is parsed, so each pending response is checked at most
                // once, even when the id is invalid or the statuses differ.
                loader.pendingResponse = null;
                try {
                    // A null or non-numeric id throws NumberFormatException and is ignored; ids of
                    // zero or below never reach the database.
                    long messageId = Long.valueOf(resp.getMessageId());
                    if (messageId > 0) {
                        cd dataHelper = cd.a(LoaderActivity.m_Activity.getApplicationContext());
                        SQLiteDatabase db = dataHelper.a();
                        try {
                            aa billingMessage = aa.a(db, messageId);
                            if (billingMessage != null) {
                                if (billingMessage.f() == resp.getBillingStatus()) {
                                    LoaderActivity.m_Activity.runOnUiThread(new PaymentStatusRunnable(this,resp));
                                }
                            }
                        } catch (Exception e) {
                            dt.b("registerPreferencesListener", e);
                        } finally {
                            dataHelper.b();
                        }
                    }
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
        }
    }
}
