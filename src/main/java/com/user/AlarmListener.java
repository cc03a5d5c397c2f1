/*
 * Keeps a static list of alarm callbacks and lets any caller send an alarm-view event to each
 * registered one, in the order they were added.
 */
package com.user;

import java.util.LinkedList;

public class AlarmListener {
	public static interface AlarmCallBack
	{
		void OnViewAlarm();
	}	

	private static LinkedList<AlarmCallBack>  listenerList = new  LinkedList<AlarmCallBack>();
	public static void addListener(AlarmCallBack listener){
		listenerList.add(listener); 
	}	
	public static void removeListener(AlarmCallBack listener){
		listenerList.remove(listener);
	}
	/**
	 * A callback that throws ends the loop silently, so the callbacks after it miss the event.
	 */
	public static void ViewAlarm()
	{
		try {
		for(int i=0; i < listenerList.size(); i++)
			listenerList.get(i).OnViewAlarm();
		} catch (Exception e) {
		}
	}
	
}
