/*
 * Forwards analytics calls to FlurryAgent, passing the activity from LoaderAPI for session start
 * and end. Events are built in steps: zaldarenFlurryCreateEvent holds a new FlurryEvent in
 * mp_Event, later calls set its timed flag and add parameters, and zaldarenFlurrySendEvent logs it
 * and clears the field. Only one event can be pending at a time, and the set, add and send calls
 * do nothing until an event has been created.
 */
import com.flurry.android.FlurryAgent;
import com.ideaworks3d.marmalade.LoaderAPI;

class ZaldarenFlurry
{
	public void zaldarenFlurryStartSession(String p_AppKey)
	{
		FlurryAgent.onStartSession(LoaderAPI.getActivity(), p_AppKey);
	}

	public void zaldarenFlurryEndSession()
	{
		FlurryAgent.onEndSession(LoaderAPI.getActivity());
	}

	public void zaldarenFlurrySetContinueSessionMillis(int p_Millis)
	{
		FlurryAgent.setContinueSessionMillis(p_Millis);
	}

	public void zaldarenFlurrySetReportLocation(boolean p_Value)
	{
		FlurryAgent.setReportLocation(p_Value);
	}

	public void zaldarenFlurrySetUseHTTPS(boolean p_Value)
	{
		FlurryAgent.setUseHttps(p_Value);
	}

	public void zaldarenFlurrySetLoggingState(boolean p_Value)
	{
		FlurryAgent.setLogEnabled(p_Value);
	}

	public void zaldarenFlurryCreateEvent(String p_Name)
	{
		// Replaces any pending event; one that was never sent is dropped without being logged.
		mp_Event = new FlurryEvent(p_Name);
	}

	public void zaldarenFlurrySetIsEventTimed(boolean p_IsTimed)
	{
		// Calls made before zaldarenFlurryCreateEvent are silently ignored.
		if( mp_Event != null )
		{
			mp_Event.setIsTimed(p_IsTimed);
		}
	}

	public void zaldarenFlurryAddEventParam(String p_Name, String p_Value)
	{
		if( mp_Event != null )
		{
			mp_Event.addParam(p_Name, p_Value);
		}
	}

	public void zaldarenFlurrySendEvent()
	{
		if( mp_Event != null )
		{
			mp_Event.send();
			
			// Clearing the field means a second send does nothing, and later parameters cannot
			// attach to an event that was already logged.
			mp_Event = null;
		}
	}

	public void zaldarenFlurryEndTimedEvent(String p_EventName)
	{
		// Ends the timed event by name rather than through mp_Event, so it still works after the
		// send has cleared the field.
		FlurryAgent.endTimedEvent(p_EventName);
	}

	public void zaldarenFlurryLogError(String p_ErrorId, String p_Message, String p_ErrorClass)
	{
		FlurryAgent.onError(p_ErrorId, p_Message, p_ErrorClass);
	}

	public void zaldarenFlurryLogUncaughtExceptions(boolean p_Enable)
	{
		FlurryAgent.setCaptureUncaughtExceptions(p_Enable);
	}

	public void zaldarenFlurryLogPageView()
	{
		FlurryAgent.onPageView();
	}

	public void zaldarenFlurrySetUserID(String p_UserId)
	{
		FlurryAgent.setUserId(p_UserId);
	}

	public void zaldarenFlurrySetUserAge(int p_Age)
	{
		FlurryAgent.setAge(p_Age);
	}

	public void zaldarenFlurrySetGender(boolean p_Gender)
	{
		// The boolean is passed to Flurry as byte 1 for true and byte 0 for false.
		if( p_Gender )
		{
			FlurryAgent.setGender((byte)1);
		}
		else
		{
			FlurryAgent.setGender((byte)0);
		}
	}

	FlurryEvent mp_Event;
}
