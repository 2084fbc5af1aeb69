import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadsTrackingTools
{
	/**
	 * Where install reports go; a run can point it at a server on this machine.
	 */
	static String s_ReportUrl = "https://service.sponsorpay.com/installs?";
	
	/**
	 * Runs the request off the calling thread; args[0] is the full URL, so execute must get
	 * exactly one string.
	 */
	private class SendRequestTask extends AsyncTask< String,Void,Void> {      
        @Override
        protected Void doInBackground(String... args) {
            HttpClient client = null;
            HttpGet get = null;
             
            try {
                // Instantiate a GET HTTP method
                client = new DefaultHttpClient();
                String getUrl = args[0];
                get = new HttpGet(getUrl);
                // Execute the GET call
                // Any failure is dropped, so the caller never learns whether the report arrived.
                client.execute(get);
            } catch( Exception e ) {
            } finally {
                if( client != null ) {
                    client.getConnectionManager().shutdown();
                }
            }
             
            return null;
        }
    }
	
	/**
	 * Builds the install report URL from the app id plus whichever device identifiers are
	 * available, then sends it in the background. Only appid is always present.
	 */
	public void DTT_sendReport(String p_AppId)
	{
		// The base URL ends with '?', so every parameter after appid must start with '&'.
		String l_Report = s_ReportUrl;
		
		//-- Obtaining device ID
		String device_id = null;

		// Get the TelephonyManager
		TelephonyManager tm = (TelephonyManager)LoaderAPI.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		//Run only if TelephonyManager exists
		if( tm != null )
		{
			//Get DeviceID
			device_id = tm.getDeviceId();
		}
		
		//-- Obtaining android_id ID
		String android_id = null;
		//Get android ID
		android_id = Settings.Secure.getString(LoaderAPI.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		//-- Obtaining mac address
		String mac_address = null;
		
		//Get the WiFi manager
		WifiManager wm = (WifiManager)LoaderAPI.getActivity().getSystemService(Context.WIFI_SERVICE);
		
		//run only if the manager exists
		if( wm != null )
		{
			//Get the connection info description
			WifiInfo wi = wm.getConnectionInfo();
			
			//Run only if the connection info exists
			if( wi != null )
			{
				//Get the mac address
				mac_address = wi.getMacAddress();	
				
				// getMacAddress may return null, and each ':' becomes "%3A"; for example "aa:bb"
				// becomes "aa%3Abb".
				if( mac_address != null )
				{
					//Escape ':' so the address can be sent in the query string
					mac_address = mac_address.replace(":", "%3A");
				}
			}
		}
		
		//Insert the obtained data to the Uri
		l_Report += "appid=" + p_AppId;
		 
		// Each identifier is appended only when it was obtained, so a missing one drops the whole
		// pair instead of sending "null".
		if( device_id != null ) 
		{
			l_Report += "&";
			l_Report += "device_id=" + device_id;
		}
		
		if( android_id != null ) 
		{
			l_Report += "&";
			l_Report += "android_id=" + android_id;
		}
		
		if( mac_address != null ) 
		{
			l_Report += "&";
			l_Report += "mac_address=" + mac_address;
		}  
        
         //Send http get request
        SendRequestTask aSendRequestTask = new SendRequestTask();
        // The task runs asynchronously, so this method returns before the request finishes.
        aSendRequestTask.execute( l_Report );
	}
	
	public void DTT_writeString( String p_String )
	{
		Log.i("DTT", p_String);
	}
}
