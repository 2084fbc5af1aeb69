import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * One analytics event with optional parameters, built up and then sent once.
 */
class FlurryEvent
{
	FlurryEvent(String p_EventName)
	{
		//Fill the data fields
		mp_EventName = p_EventName;
	}

	void setIsTimed(boolean p_IsTimed)
	{
		//Fill the data field
		m_IsTimed = p_IsTimed;
	}
	
	void addParam(String p_Name, String p_Value)
	{
		//Insert the name-value pair
		mp_ParamsMap.put(p_Name, p_Value);
	}
	
	void send()
	{
		//If there are no parameters
		if( mp_ParamsMap.isEmpty() )
		{
			// Without parameters the overload that takes no map is used, so an empty map is never
			// passed.
			FlurryAgent.logEvent(mp_EventName, m_IsTimed);
		}
		else
		{
			FlurryAgent.logEvent(mp_EventName, mp_ParamsMap, m_IsTimed);
		}
	}
	
	/**
	 * Adding the same name twice keeps only the last value.
	 */
	HashMap<String, String> mp_ParamsMap = new HashMap<String, String>();
	boolean m_IsTimed = false;
	String mp_EventName;
}
