/*
 * Java side of a native bridge that runs Fortumo payments and service and payment lookups for
 * LoaderActivity.m_Activity. The constructor calls init, which registers a permission-guarded
 * receiver for payment status broadcasts and a listener on the UI state preference; terminate
 * unregisters both. makePayment resets the UI flag, starts the payment activity, sets disabled so
 * later requests are refused, and starts a PaymentPollThread. The payment_request_*,
 * payment_response_* and service_* methods take an opaque Object handle and cast it, so a handle
 * of the wrong type throws ClassCastException.
 */
package plugin.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fortumo.android.Fortumo;
import com.fortumo.android.ds;
import com.fortumo.android.ec;
import com.fortumo.android.ez;
import com.ideaworks3d.marmalade.LoaderActivity;

public class S3ELoader {
    /**
     * The same string goes to Fortumo.enablePaymentBroadcast and to registerReceiver, so the
     * receiver only accepts broadcasts from senders that hold this permission.
     */
    private static final String PERMISSION = "plugin.fortumo.PAYMENT_BROADCAST_PERMISSION";
    /**
     * Key in the com.fortumo.android.PREFS file: makePayment writes false to it and passes it as
     * the UI_FINISH_KEY extra, and the preference listener and StatusCallbackTask read it.
     */
    private static final String PREFERENCES_UI_STATE = "plugin.fortumo.UI_STATE_CHANGE";

    private SharedPreferences.OnSharedPreferenceChangeListener preferencesListener;
    private BroadcastReceiver broadcastReceiver;
    /**
     * While true, makePayment refuses new requests and returns -1; it is set only after the
     * payment activity has been started.
     */
    volatile boolean disabled = false;
    /**
     * Cleared by makePayment before each payment, then read and cleared by PaymentPrefsListener.
     */
    volatile PaymentResponse pendingResponse;

    public S3ELoader() {
        init();
    }

    /**
     * Only passes a message to ds.b when the permission is missing; it never throws, so a payment
     * still starts without the permission.
     */
    private void checkPermission(String permission) {
        if (LoaderActivity.m_Activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            ds.b(String.format("Required permission \"%s\" is NOT granted.", permission));
        }
    }

    /**
     * Registers the payment broadcast receiver and the preferences listener if not yet registered.
     */
    public void init() {
        // The null checks let init run more than once (the constructor already calls it) without
        // registering a second receiver or listener.
        if (broadcastReceiver == null) {
            Fortumo.enablePaymentBroadcast(LoaderActivity.m_Activity, PERMISSION);
            broadcastReceiver = new PaymentStatusReceiver(this);
            LoaderActivity.m_Activity.registerReceiver(broadcastReceiver,
                    new IntentFilter("com.fortumo.android.PAYMENT_STATUS_CHANGED"),
                    PERMISSION,
                    null);
        }
        if (preferencesListener == null) {
            //registers listener for the UI state preference
            preferencesListener = new PaymentPrefsListener(this);
            // The listener is kept in a field because SharedPreferences holds only weak references
            // to registered listeners, so an unreferenced listener could be collected and stop
            // firing.
            LoaderActivity.m_Activity.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(preferencesListener);
        }
    }

    /**
     * Reverses init and nulls both fields, so a later init registers again; the result is always
     * 0.
     */
    public int terminate(){
        if (preferencesListener != null) {
            LoaderActivity.m_Activity.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(preferencesListener);
            preferencesListener = null;
        }
        if (broadcastReceiver != null) {
            LoaderActivity.m_Activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        com.fortumo.android.a.a();
        return 0;
    }  

    /**
     * Enables or disables Fortumo logging.
     */
    public void setLoggingEnabled(boolean enabled) {
        Fortumo.setLoggingEnabled(enabled);
    }

    /**
     * Finds the service for the request.
     */
	public void findService(Object o, final int id) {
        // b and c are the fields service_request_setService fills with serviceId and appSecret; if
        // either is empty, the method throws before any lookup starts.
        ServiceRequest request = (ServiceRequest) o;
        if (TextUtils.isEmpty(request.b) || TextUtils.isEmpty(request.c)) {
            throw new IllegalArgumentException("Unable to find service for the request. serviceId and appSecret cannot be empty.");
        }

        // The result arrives asynchronously through ServiceCallback, tagged with the caller's id.
        ez.a(LoaderActivity.m_Activity, request, new ServiceCallback(this, id));        
    }
	
	public void findPayment(Object o, final int id) {        
        PaymentRequest request = (PaymentRequest) o;
        // The payment intent is built here only to read its extras; no activity is started.
        Intent intent = request.build().toIntent(LoaderActivity.m_Activity);
        String productName = intent.getStringExtra("com.fortumo.android.extra.PRODUCT_NAME");
        String serviceId = intent.getStringExtra("com.fortumo.android.extra.SERVICE_ID");
        String appSecret = intent.getStringExtra("com.fortumo.android.extra.APP_SECRET");

        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("Unable to find payment for the request. productName, serviceId and appSecret cannot be empty.");
        }

        // The lookup runs on its own thread, and id travels with it so the native side can match
        // the result to its request.
        new PaymentLookupThread(this, serviceId, appSecret, productName, id).start();       
    }
	
	public int makePayment(Object o) {
        PaymentRequest request = (PaymentRequest) o;
        // Blocks a second payment while one is in progress; callers must check for -1.
        if (disabled) {
            ds.a("Another payment request was ignored");
            return -1;
        }
        ds.a("Starting payment. Fortumo in-app library v9.0 build 22");
        Intent intent = request.build().toIntent(LoaderActivity.m_Activity);        
        // Names the preference key for the payment UI, the same key the listener registered in
        // init watches.
        intent.putExtra("com.fortumo.android.extra.UI_FINISH_KEY", PREFERENCES_UI_STATE);
        // A missing PRODUCT_TYPE extra reads as 0 and skips this check; type 1, which the error
        // message calls non-consumable, needs a non-empty product name.
        if (intent.getIntExtra("com.fortumo.android.extra.PRODUCT_TYPE", 0) == 1) {
            if (TextUtils.isEmpty(intent.getStringExtra("com.fortumo.android.extra.PRODUCT_NAME"))) {
                throw new IllegalArgumentException("Payment is non-consumable but no valid product name was specified.");
            }
        }

        checkPermission("android.permission.INTERNET");
        checkPermission("android.permission.ACCESS_NETWORK_STATE");
        checkPermission("android.permission.READ_PHONE_STATE");
        checkPermission("android.permission.RECEIVE_SMS");
        checkPermission("android.permission.SEND_SMS");
        // Drops any earlier response and resets the UI flag to false (the editor is passed to
        // ec.a) before the activity starts, so the flag's next switch to true is a real change
        // that reaches the preference listener.
        pendingResponse = null;
        SharedPreferences.Editor editor = LoaderActivity.m_Activity.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_UI_STATE, false);
        ec.a(editor);
        LoaderActivity.m_Activity.startActivityForResult(intent, 234567);
        // Set after startActivityForResult, so if starting the activity throws, disabled stays
        // false and a retry is allowed.
        disabled = true;
        new PaymentPollThread(this).start();
        return 0;
    }
	
	public Object payment_request_create() {
		return new PaymentRequest(this);
	}
	
	/**
	 * The *_delete methods have empty bodies; handles are not released here.
	 */
	public void payment_request_delete(Object o) {
	}
	
	public void payment_request_setService(Object o,String serviceId,String appSecret) {
		PaymentRequest req = (PaymentRequest)o;
		req.setService(serviceId,appSecret);
	}
	
	public void payment_request_setConsumable(Object o,boolean bval) {
		PaymentRequest req = (PaymentRequest)o;
		req.setConsumable(bval);
	}
	
	public void payment_request_setCreditsMultiplier(Object o,double val) {
		PaymentRequest req = (PaymentRequest)o;
		req.setCreditsMultiplier(val);
	}
	
	public void payment_request_setDisplayString(Object o,String str) {
		PaymentRequest req = (PaymentRequest)o;
		req.setDisplayString(str);
	}
	
	public void payment_request_setIcon(Object o,int val) {
		PaymentRequest req = (PaymentRequest)o;
		req.setIcon(val);
	}
	
	public void payment_request_setPriceAmount(Object o,String str) {
		PaymentRequest req = (PaymentRequest)o;
		req.setPriceAmount(str);
	}
	
	public void payment_request_setPriceCurrency(Object o,String str) {
		PaymentRequest req = (PaymentRequest)o;
		req.setPriceCurrency(str);
	}
	
	public void payment_request_setProductName(Object o,String str) {
		PaymentRequest req = (PaymentRequest)o;
		req.setProductName(str);
	}
		
	public void payment_response_delete(Object o) {
	}
	
	/**
	 * Each payment_response getter casts the handle and returns one field of the PaymentResponse
	 * unchanged.
	 */
	public int payment_response_getBillingStatus(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
        return resp.getBillingStatus();
	}
	
	public String payment_response_getCreditAmount(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getCreditAmount();
	}
	
	public String payment_response_getCreditName(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getCreditName();
	}
	
	public String payment_response_getPaymentCode(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getPaymentCode();
	}
	
	public String payment_response_getPriceAmount(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getPriceAmount();
	}
	
	public String payment_response_getPriceCurrency(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getPriceCurrency();
	}
	
	public String payment_response_getProductName(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getProductName();
	}
	
	public String payment_response_getMessageId(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getMessageId();
	}
	
	public String payment_response_getServiceId(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getServiceId();
	}
	
	public String payment_response_getUserId(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getUserId();
	}
	
	public String payment_response_getSku(Object o) {
		PaymentResponse resp = (PaymentResponse)o;
		return resp.getSku();
	}
	
		public Object service_request_create() {
			return new ServiceRequest(this);
		}
		
		public void service_request_delete(Object o) {
		}
		
		/**
		 * Writes serviceId to b and appSecret to c, the two fields findService checks for
		 * emptiness; setTimeout writes d.
		 */
		public void service_request_setService(Object o,String serviceId,String appSecret) {
			ServiceRequest req = (ServiceRequest)o;
			req.b = serviceId;
			req.c = appSecret;
		}
		
		public void service_request_setTimeout(Object o,int val) {
			ServiceRequest req = (ServiceRequest)o;
			req.d = val;
		}
		
		public void service_response_delete(Object o) {
		}
		
		/**
		 * Reads c as the status and b as the service id, the fields ServiceResponse's constructor
		 * fills.
		 */
		public int service_response_getServiceStatus(Object o) {
			ServiceResponse resp = (ServiceResponse)o;
	        return resp.c;
		}
		
		public String service_response_getServiceId(Object o) {
			ServiceResponse resp = (ServiceResponse)o;
			return resp.b;
		}
		
	/**
	 * Implemented natively; StatusCallbackTask calls it with code 0 when the UI flag is true and
	 * -1 otherwise.
	 */
	public native void OnStatusChangeCallback(Object resp,int code);

	/**
	 * Implemented natively; receives findService's ServiceResponse and the caller's id.
	 */
	public native void OnFindServiceCallback(Object resp,int id);

	/**
	 * Implemented natively; receives findPayment's non-consumable status and the caller's id.
	 */
	public native void OnFindPaymentCallback(int status,int id);
	
}
