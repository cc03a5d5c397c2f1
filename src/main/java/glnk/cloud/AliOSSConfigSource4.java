/*
 * Wraps a native source that delivers stream format, audio, video and file data to an
 * AliOSSSourceCB. Construction binds an EventHandler to a looper and registers a weak reference
 * with native code. The expected call order is setMetaData, then start, then stop, which both
 * stops and releases the native side. Data callbacks arrive as direct calls to the _on*_ methods
 * on the native thread. Data-rate and end notifications come through postEventFromNative and run
 * on the looper thread.
 */
package glnk.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AliOSSConfigSource4 {
	private static final int ALI_OSS_SOURCE_ONDATARATE = 10;
    private static final int ALI_OSS_SOURCE_ONENDS = 20;
 
	private long mNativeContext = 0;  
	private EventHandler mEventHandler = null;
	private AliOSSSourceCB callback;

  	public AliOSSConfigSource4(AliOSSSourceCB f) {

  		callback = f;
  		Looper looper;  
  		  
        // Same looper choice as elsewhere: the current thread's looper, else the main looper. If
        // neither exists, the handler is null and queued events are dropped.
        if ((looper = Looper.myLooper()) != null) {  
        	mEventHandler = new EventHandler(this, looper);  
        } else if ((looper = Looper.getMainLooper()) != null) {  
        	mEventHandler = new EventHandler(this, looper);  
        } else {  
        	mEventHandler = null;  
        }  
  
        native_setup(new WeakReference<AliOSSConfigSource4>(this));  

  	}
  	public int setMetaData(String Gid, int devChannel, String filetime,int isNeedEncode)
  	{
  		return native_setMetaData(Gid, devChannel,filetime,isNeedEncode);
  		
  	}
  	public int start()
  	{
  		return native_start();
  	}
  	public void stop()
  	{
  		// Stopping comes before releasing so the native source is halted before its state is
  		// freed.
  		native_stop();
  		native_release();
  	}
  	

    private final native void native_stop();
    private final native int native_setMetaData(String Gid, int devChannel, String filetimes,int isNeedEncode);
    private final native int native_start();
    private final native void native_release();
    private final native void native_setup(Object aliossfileconfigsource_this);
    
    private static void postEventFromNative(Object aliossfileconfigsource_ref,  
            int what, int arg1, int arg2, Object obj) {  
    	// Events are dropped when the object has been collected or no handler exists.
    	AliOSSConfigSource4 client = (AliOSSConfigSource4) ((WeakReference) aliossfileconfigsource_ref).get();  
  
        if(client != null && client.mEventHandler != null) {
            Message m = client.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            client.mEventHandler.sendMessage(m);
        }
    }
    /**
     * The _on*_ methods are called directly from native code and forward to the callback on the
     * native thread.
     */
    private void _onAVStreamFormat_ (byte[] data)
    {
		callback.onAVStreamFormat(data);
    }
    private void _onAudioData_ (byte[] data,int timestamp)
    {
		callback.onAudioData(data,timestamp);
    }
    private void _onVideoData_ (byte[] data, int frameIndex, int timestamp,  int isIFrame)
    {
		callback.onVideoData(data,frameIndex,timestamp,isIFrame);
    }
    private void _onFileLength_ (int length)
    {
		callback.onFileLength(length);
    }
    private void _onFileData_(byte[] data)
    {
    	callback.onFileData(data);
    }

  	
    private static class EventHandler extends  Handler {

    	private AliOSSConfigSource4 mSource;
    	
		public EventHandler(AliOSSConfigSource4 source, Looper looper) {  
                super(looper);  
                mSource = source;   
        }  
  
        @Override  
        public void handleMessage(Message msg) {  
        	
        	 switch(msg.what) {
        	 
        	 // Only codes 10 and 20 are handled, and each passes arg1 to the callback. The
        	 // callback null check guards these two paths.
        	 case ALI_OSS_SOURCE_ONDATARATE:
        		 if (mSource.callback != null)
        		 mSource.callback.onDataRate(msg.arg1);
        		 break;
        	 case ALI_OSS_SOURCE_ONENDS:
        		 if (mSource.callback != null)
            	  mSource.callback.onEnds(msg.arg1);
        		  break;
        		  default:
						break;
        	 }
        } 
    }

}
