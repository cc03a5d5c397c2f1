/*
 * Runs per-device network sockets from a singleton HandlerThread: callers post connect, run-state,
 * close and write requests as messages, and the handlers act on a shared Vector of EyeSocketWrap
 * entries found by SourceIdent. A connect request appends a new wrap and connects on its own
 * thread, then reports SocketConnected or SocketError to that wrap's handler. A SocketUpdate for a
 * connected wrap starts a read thread that loops socketReadImpl, moving received bytes into the
 * wrap's raw buffer until a read fails. Writes go through a second looper thread, so they are not
 * queued behind connect or update work. The expected order is postSocketReq, then postSocketUpdate
 * to begin reading, then postSocketClose to clear and drop the wrap.
 */
package com.sydefen.comm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.util.EyeBuffer;
import common.util.Log;

import java.io.FileOutputStream;
import java.util.Vector;

public class EyeNetMgr extends HandlerThread implements
		Handler.Callback {

	/**
	 * Values of Message.what that handleMessage dispatches on; writeHandler also handles
	 * SocketWrite.
	 */
	public class MsgInType {
		public static final int SocketIterNext = 16;
		public static final int SocketReq = 17;
		public static final int SocketWrite = 18;
		public static final int SocketUpdate = 19;
		public static final int SocketClose = 20;
	}

	/**
	 * Values for arg1 of a SocketUpdate message; any other value leaves the socket's running flag
	 * as it was, but a read thread is still started.
	 */
	public class MsgInArg {
		public static final int SocketStateWait = 16;
		public static final int SocketStateRun = 17;
	}

	/**
	 * Message.what codes sent out to a wrap's handler; SocketError carries a MsgOutParam code in
	 * arg1.
	 */
	public class MsgOutType {
		public static final int SocketError = 256;
		public static final int SocketConnected = 257;
		public static final int SocketDebugInfo = 258;
		public static final int SocketReConnected = 259;
		public static final int SocketDebugInfo2 = 260;
	}

	/**
	 * This file sends ErrorConnected when a connect fails, ErrorRead when a read fails and
	 * ErrorWrite when a write fails.
	 */
	public class MsgOutParam {
		public static final int ErrorUnknown = 256;
		public static final int ErrorConnected = 257;
		public static final int ErrorRead = 258;
		public static final int ErrorWrite = 259;
		public static final int ErrorConnReset = 260;
	}

	private static final String TAG = EyeNetMgr.class.getSimpleName();
	/**
	 * Used both as the socket's receive buffer size and as the size of the buffer requested from
	 * the wrap for each read.
	 */
	private static final int SocketRevBufferSize = 65536;
	// Sent to the transport handler when a record-play read comes back empty
	private static final int REQUEST_SEGMENT = 264;
	/**
	 * Set in start() and bound to this thread's looper; it stays null until start() has run, and
	 * the post methods do nothing while it is null.
	 */
	private Handler mHandler = null;

	/**
	 * Created and started when the class loads; close() sets it to null, and getInstance then
	 * builds and starts a new one.
	 */
	private static EyeNetMgr mInstance = null;
	FileOutputStream fileout;

	static {
		try {
			mInstance = new EyeNetMgr("EyeNetMgr", 3);
			mInstance.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static EyeNetMgr getInstance() {
		if (mInstance != null) {
			return mInstance;
		}
		try {
			mInstance = new EyeNetMgr("EyeNetMgr", 3);

			mInstance.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInstance;
	}

	private EyeNetMgr(String name, int privority) {
		super(name, privority);

	}

	public Handler handler() {
		return mHandler;
	}

	/**
	 * super.start() must come first, because getLooper() waits until the thread has prepared its
	 * looper and returns null if the thread is not running.
	 */
	public void start() {

		super.start();
		if (mHandler == null) {
			mHandler = new Handler(getLooper(), this);
		}
	}

	/**
	 * Carries a connect request from postSocketReq on the caller's thread to socketRequest on the
	 * manager thread.
	 */
	public class EyeSocketReqParam {
		private SourceIdent mIdent = null;
		private Handler mTransHandler = null;
		private EyeBuffer mRawBuffer = null;
		private EyeDeviceInfo mDeviceInfo = null;

		public EyeSocketReqParam(SourceIdent ident, EyeDeviceInfo deviceInfo, Handler handler, EyeBuffer rawBuffer) {
			mIdent = ident;
			mDeviceInfo = deviceInfo;
			mTransHandler = handler;
			mRawBuffer = rawBuffer;
		}

		public SourceIdent getIdent() {
			return mIdent;
		}

		public EyeDeviceInfo getDeviceInfo() {
			return mDeviceInfo;
		}

		public Handler getHandler() {
			return mTransHandler;
		}

		public EyeBuffer rawBuffer() {
			return mRawBuffer;
		}
	}

	/**
	 * The whole payload array is written from offset 0 with its full length.
	 */
	public class EyeSocketWriteParam {
		private SourceIdent mIdent = null;
		private byte[] mPackData = null;

		private boolean mFlush = true;

		public EyeSocketWriteParam(SourceIdent ident, byte[] packData, boolean flush) {
			mIdent = ident;
			mPackData = packData;
			mFlush = flush;
		}

		public SourceIdent getIdent() {
			return mIdent;
		}

		public byte[] getPackData() {
			return mPackData;
		}

		public boolean getFlush() {
			return mFlush;
		}
	}

	/**
	 * Stops any current heartbeat thread, passing false, then starts sending the given keep-alive
	 * bytes; does nothing if no wrap matches the ident.
	 */
	public void postSocketKeepAlive(SourceIdentNet ident, byte[] alivedata) {

		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();
			socket.stopHeardThread(false);
			socket.startSendHeart(alivedata);
		}

	}

	/**
	 * Same stop call as postSocketKeepAlive, but passes true and starts nothing new.
	 */
	public void stopSendKeepAlive(SourceIdentNet ident) {
		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();
			socket.stopHeardThread(true);
		}

	}

	public void postSocketReq(SourceIdentNet ident,
			EyeDeviceInfo deviceInfo, Handler transHandler, EyeBuffer rawBuffer) {
		Log.i(TAG, "postSocketReq ==> 111");
		if (mHandler != null) {
			EyeSocketReqParam param = new EyeSocketReqParam(ident, deviceInfo,
					transHandler, rawBuffer);
			Message msg = mHandler.obtainMessage(MsgInType.SocketReq, param);
			Log.i(TAG, "mHandler.sendMessage(MsgInType.SocketReq);");
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Bound to the looper of a dedicated write thread, so writes posted through postSocketWrite
	 * run off the caller's thread. A null payload is skipped.
	 */
	Handler writeHandler = new Handler(newWriteLooper()){

		@Override
		public void handleMessage(Message msg) {
			// Only SocketWrite is handled; a message with a null payload is dropped without
			// logging.
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgInType.SocketWrite:
				EyeSocketWriteParam paramWrite = (EyeSocketWriteParam) msg.obj;

				byte[] packData = paramWrite.getPackData();
				if (packData != null) {
					socketWrite(paramWrite.getIdent(), packData, 0,
							packData.length, paramWrite.getFlush());
					Log.i(TAG, "EyeSocketWriteParam 227");
				}
				break;
			}
		}
		
	};

	
	
	/**
	 * Starts a new thread on each call; the field initializer calls it once per instance, before
	 * the constructor body runs.
	 */
	private static Looper newWriteLooper() {
		HandlerThread writeThread = new HandlerThread("EyeNetMgrWrite");
		writeThread.start();
		return writeThread.getLooper();
	}

	/**
	 * Writes posted here are ordered only among themselves on the write thread, not against
	 * connect, update or close messages on mHandler.
	 */
	public void postSocketWrite(SourceIdentNet ident, byte[] packData, boolean flush) {
		Log.i(TAG, "postSocketWrite()");
		if (writeHandler != null ) {
			EyeSocketWriteParam param = new EyeSocketWriteParam(ident, packData,
					flush);
			Message msg = writeHandler.obtainMessage(MsgInType.SocketWrite, param);
			writeHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns 0 when no wrap matches; otherwise returns the socket's count of writes in progress,
	 * kept by socketWriteImpl.
	 */
	public byte getWriteNum(SourceIdentNet ident) {
		EyeSocketWrap wrap = searchSocket(ident);
		byte writeNum = 0;
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();
			writeNum = socket.getWriteNum();
		}
		return writeNum;
	}

	/**
	 * The run state travels in arg1 and the timeout in arg2.
	 */
	public void postSocketUpdate(SourceIdentNet ident, int runstate, int timeout) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MsgInType.SocketUpdate,
					runstate, timeout, ident);
			mHandler.sendMessage(msg);
		}
	}

	public void postSocketClose(SourceIdent ident) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MsgInType.SocketClose, ident);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Always returns true, so the Handler's own handleMessage is never called for messages on
	 * mHandler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MsgInType.SocketIterNext:
			socketIterate();
			break;
		case MsgInType.SocketReq:
			EyeSocketReqParam paramReq = (EyeSocketReqParam) msg.obj;
			Log.i(TAG, "case MsgInType.SocketReq:");
			socketRequest(paramReq);
			break;
		case MsgInType.SocketWrite:
			EyeSocketWriteParam paramWrite = (EyeSocketWriteParam) msg.obj;

			byte[] packData = paramWrite.getPackData();

			socketWrite(paramWrite.getIdent(), packData, 0, packData.length,
					paramWrite.getFlush());
			break;
		case MsgInType.SocketUpdate:
			SourceIdent paramUpdate = (SourceIdent) msg.obj;

			socketUpdate(paramUpdate, msg.arg1, msg.arg2);
			break;
		case MsgInType.SocketClose:
			SourceIdent paramClose = (SourceIdent) msg.obj;
			socketClose(paramClose);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Posts at most one pending SocketIterNext: the hasMessages check stops duplicate posts when
	 * this is called repeatedly.
	 */
	private void postSocketIter() {
		boolean needLoop = needSocketIterate();
		if (needLoop) {
			boolean hasMsg = mHandler.hasMessages(MsgInType.SocketIterNext);
			if (!hasMsg) {
				Message socketMsg = mHandler
						.obtainMessage(MsgInType.SocketIterNext);
				mHandler.sendMessage(socketMsg);
			}
		}
	}

	/**
	 * Linear scan that returns the first wrap whose ident matches, or null. The catch covers the
	 * vector shrinking between size() and get(i) when another thread removes an entry.
	 */
	public EyeSocketWrap searchSocket(SourceIdent ident) {
		try {
			for (int i = 0; i < mSocketArray.size(); i++) {
				EyeSocketWrap wrap = mSocketArray.get(i);
				boolean exist = wrap.isSameIdent(ident);
				Log.i(TAG, "searchSocket ==> exist=" + exist);
				if (exist) {
					return wrap;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns without doing anything if the param or its device is null. A wrap that already
	 * exists for the ident is only logged; a new wrap is always appended.
	 */
	private void socketRequest(final EyeSocketReqParam param) {
		if (param == null) {
			return;
		}
		final SourceIdent ident = param.getIdent();
		final EyeDeviceInfo device = param.getDeviceInfo();
		if (device == null) {
			return;
		}

		Handler transHandler = param.getHandler();

		EyeBuffer rawBuffer = param.rawBuffer();

		final EyeSocketWrap wrap = searchSocket(ident);
		Log.i(TAG, "socketRequest() ==> wrap=" + wrap);
		final EyeSocket socket = new EyeSocket(device);
		socket.setReceiveBufferSize(SocketRevBufferSize);

		final EyeSocketWrap newWrap = new EyeSocketWrap(ident, transHandler,
				rawBuffer, socket);
		mSocketArray.add(newWrap);

		Log.i(TAG, "socketRequest() ==> newWrap=" + newWrap
				+ " mSocketArray.size()=" + mSocketArray.size());

		final Handler handler = newWrap.getHandler();

		// With XSJDDNS set, keeps only the text before the first '|'. For example, "ABC|x" becomes
		// "ABC". The result is used only in the thread name.
		String dUid = device.getUID();
		if (GlobalUtil.XSJDDNS) {
			int indextemp = dUid.indexOf("|");
			if (indextemp != -1) {
				dUid = dUid.substring(0, indextemp);
			}
		}

		Thread tSocketRequest = new Thread("Socket Connect " + dUid + " "
				+ (int) ident.getChanIndex()) {
			public void run() {
				// Connecting on a separate thread keeps the manager looper free. Any exception
				// ends this thread without sending a message.
				try {
					boolean suc = socket.connect();
					Message socketMsg;
					if (suc) {
						socketMsg = handler.obtainMessage(
								MsgOutType.SocketConnected,
								socket.getNetMode());
						handler.sendMessage(socketMsg);

						SydeFenPack.NetMode netmode = socket.getNetMode();
						// Forwarding mode fills in the device's net mode only if it is unset; the
						// other modes always overwrite it.
						if (netmode == SydeFenPack.NetMode.FORWARDING_MODE) {

							if (device.getNetMode() == null) {
								device.setNetMode(netmode);
							}

						} else if (netmode == SydeFenPack.NetMode.FORWARDING_BY_UDP) {

							device.setNetMode(netmode);
						} else {
							device.setNetMode(netmode);
						}

						if (GlobalUtil.DEBUG) {
							socketMsg = handler.obtainMessage(
									MsgOutType.SocketDebugInfo,
									socket.getNetMode() + "/"
											+ socket.getSocketIp() + "/"
											+ socket.getSocketPort() + "\n");
							handler.sendMessage(socketMsg);
						}
					} else {
						// On failure the device's net mode is cleared, and the error message
						// carries ErrorConnected in arg1 and the socket's net mode as obj.
						device.setNetMode(null);
						socketMsg = handler.obtainMessage(
								MsgOutType.SocketError,
								MsgOutParam.ErrorConnected, 0,
								socket.getNetMode());
						handler.sendMessage(socketMsg);
					}
				} catch (Exception e) {
				}
			}
		};
		tSocketRequest.start();

	}

	/**
	 * Does nothing for an unknown ident. Each call starts another read thread for the wrap, which
	 * loops until socketReadImpl returns false.
	 */
	private void socketUpdate(SourceIdent ident, int runstate, int timeout) {
		final EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();

			switch (runstate) {
			case MsgInArg.SocketStateWait:
				socket.setRunning(false);
				break;
			case MsgInArg.SocketStateRun:
				socket.setRunning(true);
				break;
			}
			EyeDeviceInfo device = socket.getDevice();
			String dUid = device.getUID();
			if (GlobalUtil.XSJDDNS) {
				int indextemp = dUid.indexOf("|");
				if (indextemp != -1) {
					dUid = dUid.substring(0, indextemp);
				}
			}

			Thread readThread = new Thread("Socket Read  " + dUid + " "
					+ (int) ident.getChanIndex()) {
				public void run() {
					while (socketReadImpl(wrap)) {
					}
					Log.e("", "read Thread stop");
				}
			};
			readThread.setPriority(3);
			readThread.start();
			Log.w("", "socket read start");

			if (GlobalUtil.DEBUG) {
				// Every 3 s this sends the wrap's byte count divided by 3 and resets it. For
				// example, 300000 bytes read in the window is reported as 100000, about bytes per
				// second.
				Thread StaThread = new Thread("Debug Sosket Status " + dUid) {
					public void run() {
						EyeSocket socket = wrap.getSocket();
						while (socket.shouldReadMore()) {
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Handler handler = wrap.getHandler();
							Message socketMsg = handler.obtainMessage(
									MsgOutType.SocketDebugInfo2,
									Integer.valueOf(wrap.getReadLen() / 3));
							handler.sendMessage(socketMsg);
							wrap.cleanReadLen();
						}
					}
				};
				StaThread.setPriority(3);
				StaThread.start();
			}

		}
	}

	/**
	 * The wrap is cleared before it is removed from the vector.
	 */
	private void socketClose(SourceIdent ident) {
		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			wrap.clear(true);
			mSocketArray.remove(wrap);
		}
	}

	/**
	 * Runs on the calling thread; postSocketWrite calls it from the write thread. Nothing happens
	 * if no wrap matches.
	 */
	public void socketWrite(SourceIdent ident, byte[] packData, int dataOffset,
			int dataLen, boolean flush) {
		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			socketWriteImpl(wrap, packData, dataOffset, dataLen, flush);
			Log.i(TAG, "socketWriteImpl 493");
		}
	}

	/**
	 * Reads once from each wrap on the manager thread, using the count taken at entry, then posts
	 * the next pass if any socket still wants reads.
	 */
	private void socketIterate() {
		int count = mSocketArray.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				EyeSocketWrap wrap = mSocketArray.get(i);
				socketReadImpl(wrap);
			}
			postSocketIter();
		} else {
			return;
		}
	}

	/**
	 * True as soon as any socket in the vector reports shouldReadMore; false for an empty vector.
	 */
	private boolean needSocketIterate() {
		int count = mSocketArray.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				EyeSocketWrap wrap = mSocketArray.get(i);
				EyeSocket socket = wrap.getSocket();
				if (socket.shouldReadMore()) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when bytes were read or the socket is kept alive after an empty read. It
	 * returns false when the socket does not want more reads or after a read error, and either
	 * case ends a read-thread loop.
	 */
	private boolean socketReadImpl(EyeSocketWrap wrap) {
		assert (wrap != null);
		boolean hasMore = false;

		EyeSocket socket = wrap.getSocket();
		if (socket.shouldReadMore()) {
			// The wrap supplies the buffer for each read, at the requested size.
			byte[] rawData = wrap.getSocketBuffer(SocketRevBufferSize);

			int rawDataLen = socket.read(rawData, 0, rawData.length);
			if (GlobalUtil.DEBUG) {
				wrap.addReadLen(rawDataLen);
				// An empty or failed read does not end the read loop while the socket reports a
				// change, or while this wrap is a record-play source and record play is on. In the
				// record-play case the transport handler gets REQUEST_SEGMENT and the loop keeps
				// polling. Otherwise it gets SocketError with ErrorRead in arg1.
				if (rawDataLen > 10000) {
					GLog.I("EyeNetMgr", "socket read length:" + rawDataLen);
				}
			}
			// Only a positive length is stored, and only the first rawDataLen bytes of the buffer
			// are written into the wrap.
			if (rawDataLen > 0) {
				wrap.writeRawData(rawData, 0, rawDataLen);
				hasMore = true;
			} else if (rawDataLen <= 0) {
				socket.isConnect();

				if (socket.isChange()) {

					hasMore = true;
				} else if (wrap.getIdent().getPlayRecord() && isRecordPlay) {
					if (GlobalUtil.DEBUG && !hasReport) {
						Log.e(TAG, "scoket read == -1 but still keep for recordPlay");
						hasReport = true;
					}

					wrap.getHandler().sendEmptyMessage(REQUEST_SEGMENT);

					hasMore = true;


				} else {
					// hasMore stays false here, so the read loop ends right after the error is
					// sent.
					Log.e("", "socket read error length:" + rawDataLen);
					wrap.getHandler().sendMessage(wrap.getHandler().obtainMessage(
							MsgOutType.SocketError, MsgOutParam.ErrorRead, 0, null));

				}
			}
		}
		return hasMore;
	}

	/**
	 * Set once per instance and never reset, so the record-play notice is logged at most once.
	 */
	private boolean hasReport = false;

	/**
	 * Raises the socket's write counter for the length of the write, so getWriteNum shows writes
	 * in progress: 0 becomes 1 during the write and goes back to 0 afterwards. The byte cast
	 * wraps, so 127 plus one gives -128.
	 */
	private void socketWriteImpl(EyeSocketWrap wrap, byte[] packData,
			int dataOffset, int dataLen, boolean flush) {
		Handler handler = wrap.getHandler();
		EyeSocket socket = wrap.getSocket();
		if (socket == null || handler == null) {
			return;
		}

		byte socketNum = socket.getWriteNum();
		socket.setWriteNum((byte) (++socketNum));
		boolean suc = socket.write(packData, dataOffset, dataLen, flush);

		if (!suc) {
			Log.i(TAG, "write data fail");
			// The record-play path lowers the counter itself before returning early, which gives
			// the same net count as the normal path.
			if (wrap.getIdent().getPlayRecord() && isRecordPlay) {
				Log.i(TAG, "scoket write == -1 but still keep for recordPlay");
				socket.setWriteNum((byte) (socket.getWriteNum() - 1));
				return;
			} else {
				Message socketMsg = handler.obtainMessage(
						MsgOutType.SocketError, MsgOutParam.ErrorWrite, 0, null);
				handler.sendMessage(socketMsg);
			}
		} else {
			if (GlobalUtil.DEBUG) {
				Log.i(TAG, "scoket write succ " + dataLen);
			}
		}
		socket.setWriteNum((byte) (socket.getWriteNum() - 1));
	}

	
	/**
	 * Only sets a flag on the socket; does nothing if no wrap matches.
	 */
	public void getFirstIFrame(SourceIdentNet ident){
		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();
			socket.setGetFirstFrame(true);
		}
	}
	
	/**
	 * Shared by the manager thread, the read threads, the write thread and callers of
	 * searchSocket. Vector makes single add, get and remove calls synchronized, but not a loop
	 * over them.
	 */
	private Vector<EyeSocketWrap> mSocketArray = new Vector<EyeSocketWrap>();

	/**
	 * The tag holds the milliseconds since the previous call; on the first call mLogTime is 0, so
	 * it shows the time since boot.
	 */
	public void log(String string) {
		long time = SystemClock.elapsedRealtime();
		Log.v("EyeNetMgr " + String.valueOf(time - mLogTime), string);
		mLogTime = time;
	}

	private long mLogTime = 0L;

	/**
	 * Drops queued messages only; it does not stop connect, read or debug threads that are already
	 * running.
	 */
	public void cleanHandler() {
		mHandler.removeMessages(MsgInType.SocketIterNext);
		mHandler.removeMessages(MsgInType.SocketReq);
		mHandler.removeMessages(MsgInType.SocketWrite);
		mHandler.removeMessages(MsgInType.SocketUpdate);
		mHandler.removeMessages(MsgInType.SocketClose);
		writeHandler.removeMessages(MsgInType.SocketWrite);
	}

	/**
	 * Returns null when no wrap or socket is found.
	 */
	public SydeFenPack.NetMode getNetMode(SourceIdentNet ident) {
		SydeFenPack.NetMode mode = null;
		EyeSocketWrap wrap = searchSocket(ident);
		if (wrap != null) {
			EyeSocket socket = wrap.getSocket();
			if (socket != null) {
				mode = socket.getNetMode();
			}

		}
		return mode;
	}

	/**
	 * Quits the write looper and the manager looper and clears the singleton. It returns the
	 * result of quit(), or false when there is no instance.
	 */
	public static boolean close() {
		boolean exit = false;
		if (mInstance != null) {
			mInstance.writeHandler.getLooper().quit();
			exit = mInstance.quit();
			mInstance = null;
		}
		return exit;
	}

	/**
	 * Applies the timeout only when isPause is true; otherwise the call does nothing.
	 */
	public void setEyeSocketSoTimeOut(SourceIdent ident, boolean isPause,
			int time) {
		if (isPause) {
			EyeSocketWrap wrap = searchSocket(ident);
			if (wrap != null) {
				EyeSocket socket = wrap.getSocket();
				if (socket != null) {
					socket.setSocketTimeOut(time);
				}
			}
		}

	}

	/**
	 * A single flag for every wrap, set by callers and read on the read and write threads. It only
	 * takes effect for wraps whose ident reports getPlayRecord.
	 */
	private boolean isRecordPlay = false;

	/**
	 * A result of 1 turns record play on; any other value turns it off.
	 */
	public void setIsRecordPlay(int result) {
		if (result == 1) {
			isRecordPlay = true;
		} else {
			isRecordPlay = false;
		}
	}

}
