/*
 * Bridges a native channel library to a Java IDataSourceForJava. The constructor picks a Looper,
 * creates an EventHandler and then calls native_setup with a weak reference to itself and the
 * channel's native context. After that, native code reaches Java in two ways. It calls the private
 * on* methods, which forward their arguments to the data source on whatever thread made the call.
 * It also calls postEventFromNative, which packs a code and arguments into a Message so that
 * EventHandler dispatches it on the looper thread. release, and later finalize, hand teardown back
 * to native code.
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class JNIDataAdapter {
	public final String TAG = "JNIDataAdapter java";
	private int tellu = 0;
	private long mNativeContext;
	private EventHandler mEventHandler = null;
	private IDataSourceForJava datasource;

	public JNIDataAdapter(IDataSourceForJava d,
			final DataChannel i_channel) {

		// The handler binds to the calling thread's looper when it has one, otherwise to the main
		// looper. With neither, mEventHandler stays null and postEventFromNative drops every
		// queued event, though the direct on* callbacks still work.
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}

		// The data source is stored before native_setup, which gives native code the reference
		// through which the forwarding methods below are reached.
		datasource = d;
		// Native code receives a WeakReference rather than the adapter itself, so it does not keep
		// the adapter reachable. postEventFromNative unwraps it and gives up once it has been
		// cleared.
		native_setup(new WeakReference<JNIDataAdapter>(this), i_channel.getChannelContext());
	}

	/**
	 * Frees the native state created by native_setup. finalize also calls this when the object is
	 * collected.
	 */
	public final void release() {
		native_release();
	}

	private native final void native_release();

	private native final void native_setup(Object datacallback_this, long context);

	/**
	 * The methods from here down to onJsonDataRsp are invoked from native code and pass their
	 * arguments straight to the data source. They run on the native caller's thread, not on the
	 * EventHandler's looper.
	 */
	private void onGetFwdAddr(int nRsperrCode, String ip, int nPort) {
		datasource.onGetFwdAddr(nRsperrCode, ip, nPort);
	}
	private void onConnected(int nType, String i_ip, int i_port) {
		datasource.onConnected(nType, i_ip, i_port);
	}

	private void onModeChanged(int nMode, String i_ip, int i_port) {
		datasource.onModeChanged(nMode, i_ip, i_port);
	}

	private void onDisconnected(int i_err_code) {
		datasource.onDisconnected(i_err_code);
	}

	private void onAuthorized(int errCode) {
		datasource.onAuthorized(errCode);
	}

	private void onAVStreamFormat(byte[] data) {
		datasource.onAVStreamFormat(data);
	}

	/**
	 * The length travels separately from the array, so the data source should use len rather than
	 * data.length for the payload size.
	 */
	private void onVideoData(byte[] data, int len, int frameIndex, boolean isIFrame) {
		datasource.onVideoData(data, len, frameIndex, isIFrame);
	}

	private void onAudioData(byte[] data, int timestamp) {
		datasource.onAudioData(data, timestamp);
	}

	private void onIOCtrl(int commandId, byte[] ctrldata) {
		datasource.onIOCtrl(commandId, ctrldata);
	}

	private void onTalkingResp(int result, int videofmt, int codecId,
			int w, int h) {
		datasource.onTalkingResp(result,  videofmt,  codecId,  w,  h);
	}

	private void onVideoDataByManu(byte[] i_buf, byte[] i_header_buf,
			int i_data_len, int i_header_len, int i_frm_type) {
	datasource.onVideoDataByManu(i_buf,i_header_buf,i_data_len,i_header_len,i_frm_type);
		
	}

	private void onAudioDataByManu(byte[] i_buf, byte[] i_audioinfo,
			int i_data_len) {
		datasource.onAudioDataByManu(i_buf, i_audioinfo, i_data_len);
	}

	private void onIOCtrlByManu(byte[] i_buf) {
		datasource.onIOCtrlByManu(i_buf);
		
	}


	private void onRemoteFileSearchItem(String filename,
			int recordtype, int start_year, int start_month,
			int start_day, int start_hour, int start_min, int start_sec,
			int start_uSec, int end_year, int end_month,
			int end_day, int end_hour, int end_min, int end_sec,
			int end_uSec) {
			datasource.onRemoteFileSearchItem(filename,
					 recordtype,  start_year,  start_month,
					 start_day,  start_hour,  start_min,  start_sec,
					 start_uSec,  end_year,  end_month,
					 end_day,  end_hour,  end_min,  end_sec,
					 end_uSec);
	}

	private void onRemoteFileSearchItem2(int recordtype, int start_year,
			int start_month, int start_day,
			int start_hour, int start_min, int start_sec,
			int start_uSec,
			int end_year, int end_month, int end_day,
			int end_hour, int end_min, int end_sec, int end_uSec) {
		datasource.onRemoteFileSearchItem2( recordtype,  start_year,
				 start_month,  start_day,
				 start_hour,  start_min,  start_sec,
				 start_uSec,
				 end_year,  end_month,  end_day,
				 end_hour,  end_min,  end_sec,  end_uSec);
		
	}

	private void onDownloadData(byte[] data) {
		datasource.onDownloadData(data);
	}

	private void onSwitchStreamResp(byte[] session) {
		datasource.onSwitchStreamResp(session);

	}

	private void onPanoFileDownload(int num, int length, byte[] id,
			byte[] data, int dataLengt) {
		datasource.onPanoFileDownload(num, length, id, data, dataLengt);
	}
	
	private void incomingData(byte[] data)
	{
		datasource.incomingData(data);
	}

	
	private void onChaneDevPasswd(int errcode,int recod) {
		
		datasource.onChaneDevPasswd(errcode, recod);
		
	}

	private void onOptLockResp(int i_err_code,int i_total_size) {
		datasource.onOptLockResp(i_err_code, i_total_size);
		
	}

	private void onPrivateProtocolRsep(byte[] buf,int size) {
		datasource.onPrivateProtocolRsep(buf, size);
	}

	private void onJsonDataRsp(byte[] json) {
		datasource.onJsonDataRsp(json);
	}


	
	/**
	 * Runs release when the garbage collector finalizes the adapter, then continues with Object's
	 * finalization.
	 */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
		
	}

	/**
	 * Native code posts events here instead of calling Java directly. A null reference, a cleared
	 * weak reference or a missing handler each make the event vanish without a message being sent.
	 */
	private static void postEventFromNative(Object adapter_ref, int what,
			int arg1, int arg2, Object obj) {
		if (adapter_ref == null) {
			return;
		}

		JNIDataAdapter adapter = (JNIDataAdapter) ((WeakReference) adapter_ref).get();

		if (adapter == null) {
			return;
		}

		if (adapter.mEventHandler != null) {
			Message m = adapter.mEventHandler.obtainMessage(what, arg1, arg2,
					obj);
			adapter.mEventHandler.sendMessage(m);
		}

		return;
	}

	/**
	 * A static nested class, so the handler holds the adapter only through this explicit field,
	 * set once in the constructor.
	 */
	private static class EventHandler extends Handler {

		private JNIDataAdapter mDataAdapter;

		public EventHandler(JNIDataAdapter source, Looper looper) {
			super(looper);
			mDataAdapter = source;
		}

		@Override
		public void handleMessage(Message msg) {

			// Codes not listed in this switch are ignored. The meaning of arg1, arg2 and obj
			// differs per code, so native code and this switch must agree on each layout.
			switch (msg.what) {
			case 1:
				mDataAdapter.datasource.onConnecting();
				break;

			case 2:
			    
				// For code 2, arg1 is the connection type, obj the IP string and arg2 the port,
				// reordered here to match onConnected's parameters.
				mDataAdapter.onConnected(msg.arg1, (String) msg.obj, msg.arg2);

				break;

			case 3:

				mDataAdapter.onDisconnected(msg.arg1);

				break;

			case 4:
			    
				mDataAdapter.onModeChanged(msg.arg1, (String) msg.obj, msg.arg2);
				break;
			case 5:
				// Code 5 feeds two callbacks: arg1 goes to onAuthorized as the error code and arg2
				// to onPermision.
				mDataAdapter.onAuthorized(msg.arg1);
				mDataAdapter.datasource.onPermision(msg.arg2);
				break;
			case 6:
				mDataAdapter.datasource.onDataRate(msg.arg1);
				break;

			case 7:
				mDataAdapter.datasource.onReConnecting();
				break;
			case 8:
				mDataAdapter.datasource.onKeepliveResp(msg.arg1);
				break;

			case 10:
				mDataAdapter.onGetFwdAddr(msg.arg1,(String)msg.obj, msg.arg2);
				break;
				
			case 41:
				mDataAdapter.datasource.onRemoteFileSearchResp(msg.arg1, msg.arg2);
				break;	
				
			case 42:
				mDataAdapter.datasource.onRemoteFileSearchResp2(msg.arg1, msg.arg2);
				break;
				
			case 51:
				// arg1 carries the version in its high 16 bits and the result in its low 16 bits
				int vers = msg.arg1;
				int result =(0xffff & vers);
				// Example: arg1 = 0x00030001 gives result 1 and version 3. The shift is signed, so
				// an arg1 with its top bit set yields a negative version.
				int version = (vers>>16);
				mDataAdapter.datasource.onRemoteFileResp(version, result, msg.arg2);
				break;
				
			case 52:
				mDataAdapter.datasource.onRemoteFileCtrlResp(msg.arg1, msg.arg2);
				break;	

			case 53:
				mDataAdapter.datasource.onRemoteFileCtrlResp2(msg.arg1, msg.arg2);
				break;
				
			case 54:
				mDataAdapter.datasource.onEndOfFileCtrl(msg.arg1);
				break;
				
			case 59:
				mDataAdapter.datasource.onRemoteFileEOF();
				break;
				
			case 60:
				mDataAdapter.datasource.onDevRecVersion(msg.arg1, msg.arg2);
				break;
				
			case 64:
				mDataAdapter.datasource.onDownloadResp(msg.arg1, msg.arg2);
				break;							
			case 66:
				mDataAdapter.datasource.onDownloadDataInfo(msg.arg1, msg.arg2);	
				break;
			case 67:
				mDataAdapter.datasource.onDownloadEOF(msg.arg1);
				break;
				
			case 69:
				// Codes 69 to 71 pass only arg2; arg1 is not read for them.
				mDataAdapter.datasource.onOpenVideoProcess(msg.arg2);
				break;
				
			case 70:
				mDataAdapter.datasource.onVideoFrameRate(msg.arg2);
				break;
				
			case 71:
				mDataAdapter.datasource.onAppVideoFrameRate(msg.arg2);
				break;
			}
		}
	}
}
