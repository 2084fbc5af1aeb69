/*
 * Runs the app's activity. On create it sets up the Kiip client and a TapjoyConnect connection,
 * and it opens and closes a Kiip session on each start and stop. A content listener adds rewarded
 * "bar" and "coins" amounts to two counters. saveMoment sends a moment save to the UI thread and
 * shows any Poptart that comes back. grabBars and grabCoins return what has built up since their
 * last call.
 */
package com.zaldaren.bbjni;

import android.os.Bundle;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.tapjoy.TapjoyConnect;

import me.lorlato.sdk.Kiip;
import me.lorlato.sdk.Poptart;

public class JNIActivity extends LoaderActivity
{
    /**
     * Set by the constructor, so it points at the most recently constructed instance and is null
     * until one exists.
     */
    public static JNIActivity m_pActivity = null;

	/**
	 * Coins credited by the content listener that grabCoins has not yet taken.
	 */
	int m_CoinsCount;
	int m_BarsCount;

    private static final String APP_KEY = "YOUR_KIIP_APP_KEY";
    private static final String APP_SECRET = "YOUR_KIIP_APP_SECRET";

    public JNIActivity()
	{
        super();
        m_pActivity=this;
        m_CoinsCount=0;
        m_BarsCount=0;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Kiip kiip = Kiip.init(getApplication(),APP_KEY,APP_SECRET);
        // Stored as the shared instance so the getInstance() calls in the listener registration,
        // the session methods and saveMoment all find it.
        Kiip.setInstance(kiip);
        Kiip.OnContentListener onContentListener = new Kiip.OnContentListener() {
	        @Override
            public void onContent(Kiip k, String content, final int amount, String name, String data)
	        {
	        	// Content types are matched exactly and any other type is ignored. For example,
	        	// callbacks of ("bar", 5) then ("bar", 3) leave m_BarsCount at 8.
	        	if (content.equals("bar"))
	        	{
	        		m_BarsCount+=amount;
	        	}
	        	
	        	if (content.equals("coins"))
	        	{
	        		m_CoinsCount+=amount;
	        	}
            }
        };

        TapjoyConnect.requestTapjoyConnect(this,"YOUR_TAPJOY_APP_ID","YOUR_TAPJOY_SECRET_KEY");
        Kiip.getInstance().setOnContentListener(onContentListener);

    }

    @Override
    protected void onStart(){
        super.onStart();
        // Paired with endSession in onStop, so a session covers each visible period of the
        // activity.
        Kiip.getInstance().startSession(null);
    }

    @Override
    protected void onStop(){
        super.onStop();
        Kiip.getInstance().endSession(null);
    }

    public  void onPoptart(Poptart poptart){
        if(poptart!=null){
            poptart.show(this);
        }
    }

    public void saveMoment(final String momentID)
    {
        // Posted to the UI thread so the save and any Poptart it shows run there, whichever thread
        // calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Kiip.getInstance().saveMoment(momentID, new Kiip.Callback() {
                    @Override
                    public void onFinished(Kiip k, Poptart poptart) {
                        onPoptart(poptart);
                    }

                    @Override
                    public void onFailed(Kiip k, Exception exception) {
                        // save was unsuccessful, inspect exception for why
                    }
                });
            }
        });
    }

	
	/**
	 * Hands back the banked bars and zeroes the counter, so each amount is returned once: 8 banked
	 * returns 8, then 0 on an immediate repeat.
	 */
	int grabBars()
	{
		int res=m_BarsCount;
		m_BarsCount=0;
		return res;
	}
	
	int grabCoins()
	{
		int res=m_CoinsCount;
		m_CoinsCount=0;
		return res;
	}
}
