/*
 * Wraps one TCP connection to a device or host/port, exposing blocking reads and writes that
 * report failure through return values, a state field and an error code instead of exceptions.
 * Callers construct it, call connect() (which retries), then use setRunning() to switch between
 * Wait and Run. While the state is Run, shouldReadMore() keeps read loops and the optional
 * heartbeat thread going. Any read or write failure moves the socket to Err, which blocks later
 * connects until close(true) or change() resets the state.
 */
package com.sydefen.comm;

import android.os.Debug;

import common.device.EyeDeviceInfo;
import common.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class EyeSocket
{
	@SuppressWarnings("unused")
	private static final String TAG = EyeSocket.class.getSimpleName();
	/**
	 * Unconn is the start state; a successful connect gives Wait, and setRunning toggles Wait and
	 * Run. Err stays set after a failure until close(true) returns to Unconn. change() sets
	 * Change, which connect treats like Unconn.
	 */
	public static enum SocketState
	{
		SocketStateErr, SocketStateUnconn, SocketStateWait, SocketStateRun,SocketStateChange
	}
	
	public enum ConnectType
	{
		UDTSocket, TCPSocket
	}
	
	/**
	 * Stored in mErrCode next to the Err state: connect failures set ErrConn, write failures
	 * ErrWrite and read failures ErrRead.
	 */
	public class SocketErrCode
	{
		public static final int ErrNone = 0;
		public static final int ErrUnknown = 16;
		public static final int ErrConn = 17;
		public static final int ErrRead = 18;
		public static final int ErrWrite = 19;
		public static final int ErrConnReset = 20;
	}
	
	/**
	 * connect loops while the counter is at most this value, so it makes four attempts in total.
	 */
	private static final int MaxConnRetry = 3;
	private static final int ConnTimeOut = 15 * 1000;
	/**
	 * Static, so setSocketTimeOut on any instance changes the read timeout applied by every later
	 * connect of every instance.
	 */
	private static int SocketTimeOut = 15 * 1000;
	private String mHost = null;
	private int mPort = 0;
	
	private Socket mSocket = null;
	private InputStream mInput = null;
	private OutputStream mOutput = null;
	private int mSocketRevBufferSize = 0;
	
	private SocketState mState = SocketState.SocketStateUnconn;
	private int mErrCode = SocketErrCode.ErrNone;
	private int UDTHandle = 0;
	private byte socketWriteNum;

	private SydeFenPack.NetMode netMode;
	private ConnectType mConnType;
	private EyeDeviceInfo mDeviceInfo;
	
	private boolean getFirstIFrame;
	private boolean isConnect;
	

	public void setGetFirstFrame(boolean getFirstIFrame) {
		this.getFirstIFrame = getFirstIFrame;
	}

	public boolean isGetFirstFrame() {
		return getFirstIFrame;
	}
	

	public void setWriteNum(byte socketWriteNum) {
		this.socketWriteNum = socketWriteNum;
	}

	public byte getWriteNum() {
		return socketWriteNum;
	}

	public EyeSocket(EyeDeviceInfo deviceInfo)
	{
		super();
		this.mDeviceInfo = deviceInfo;
		mHost = deviceInfo.getHost();
		mPort = deviceInfo.getPort();
		mState = SocketState.SocketStateUnconn;
		mErrCode = SocketErrCode.ErrNone;
	}
	
	/**
	 * Installs a process-wide uncaught-exception handler. Each construction wraps whatever handler
	 * was installed before, so several instances chain several heap dumps.
	 */
	public EyeSocket(String host, int port, String SDKKey)
	{
		super();
		this.mHost = host;
		this.mPort = port;
		mState = SocketState.SocketStateUnconn;
		mErrCode = SocketErrCode.ErrNone;
		// Kept so the new handler can pass the crash on after dumping and logging.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex){
				try {
					// java.io.tmpdir is the app's own cache folder, which other apps can't read.
					Debug.dumpHprofData(System.getProperty("java.io.tmpdir") + "/dump1234.hprof");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("@","Crash dump",ex);
				if (null != previousHandler)
				{
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	public String getSocketIp()
	{
		return this.mHost;
	}

	public int getSocketPort()
	{
		return this.mPort;
	}

	public EyeDeviceInfo getDevice()
	{
		return this.mDeviceInfo;
	}

	public int getErrCode()
	{
		return this.mErrCode;
	}

	public SocketState getState()
	{
		return this.mState;
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * Ignored in Err or Unconn, so a socket that never connected cannot be marked running. Run is
	 * what shouldReadMore and the heartbeat loop test.
	 */
	public void setRunning(boolean bRun)
	{
		if (SocketState.SocketStateErr == mState || SocketState.SocketStateUnconn == mState)
		{
			return;
		}

		if (bRun)
		{
			mState = SocketState.SocketStateRun;
		}
		else
		{
			mState = SocketState.SocketStateWait;
		}
	}

	public void setReceiveBufferSize(int size) {

		mSocketRevBufferSize = size;
		if (null != mSocket)
		{
			try
			{
				mSocket.setReceiveBufferSize(size);
			}
			catch (SocketException e)
			{
			}
		}
	}

	/**
	 * UDT reports a fixed 65536; the TCP branch asks the socket and falls back to 0 if that throws
	 * SocketException.
	 */
	public int getReceiveBufferSize()
	{
		int size = 0;
		if (mConnType == ConnectType.UDTSocket)
		{
			size = 65536;
		}
		else
		{
			try
			{
				size = mSocket.getReceiveBufferSize();
			}
			catch (SocketException e)
			{
			}
		}
		return size;
	}

	public boolean shouldReadMore()
	{
		return mState == SocketState.SocketStateRun;
	}

	public SydeFenPack.NetMode getNetMode()
	{
		return netMode;
	}

	public boolean connect(SydeFenPack.NetMode netMode, int netType)
	{
		this.netMode = netMode;
		return connect();
	}
	
	/**
	 * Probes the link by sending one urgent byte; any exception, including one from a missing
	 * socket, yields false.
	 */
	public boolean isConnect()
	{
		boolean bConnect = false;
		try {
			mSocket.sendUrgentData(0xFF);
			bConnect = true;
		} catch (Exception e) {
		}
		return bConnect;
	}
	
    /**
     * Returns true at once if already in Wait or Run, and false if in Err. Otherwise it opens a
     * fresh TCP connection and moves to Wait on success.
     */
    public boolean connect()
    {
		String SDKKey = (null != mDeviceInfo) ? mDeviceInfo.getUID() : mHost;
    	Log.d(TAG, SDKKey + " TCP connect start ");
		mConnType = ConnectType.TCPSocket;

		// Err is sticky: the caller must call close(true) or change() before a new connect can
		// run.
		if (SocketState.SocketStateErr == mState)
		{
			return false;
		}

		if (SocketState.SocketStateWait == mState || SocketState.SocketStateRun == mState)
		{
			return true;
		}

		if (null == mSocket)
		{
			try
			{
				mSocket = new Socket();
				// The stored size from setReceiveBufferSize is applied to every new socket before
				// it connects.
				if (0 != mSocketRevBufferSize)
				{
					mSocket.setReceiveBufferSize(mSocketRevBufferSize);
				}
			}
			catch (Exception e)
			{
				mState = SocketState.SocketStateErr;
				mErrCode = SocketErrCode.ErrConn;
				return false;
			}
		}

		boolean connected = false;
		// Each attempt waits up to 15000 ms, so an unreachable host can block the caller for about
		// four times that, roughly 60 s.
		for (int connectRetry = 0; connectRetry <= MaxConnRetry; connectRetry++)
		{
			try
			{
				Log.d(TAG, SDKKey + " TCP connect retry " + connectRetry);
				if (connectRetry > 0)
				{
					// a failed connect leaves the socket closed, so each retry uses a new one
					mSocket.close();
					mSocket = new Socket();
					if (0 != mSocketRevBufferSize)
					{
						mSocket.setReceiveBufferSize(mSocketRevBufferSize);
					}
				}
				Log.d(TAG, SDKKey + " " + mHost + " " + mPort);
				InetSocketAddress sockaddr = new InetSocketAddress(mHost, mPort);
				mSocket.connect(sockaddr, 15000);
				mSocket.setKeepAlive(true);
				// With this timeout a stalled read throws SocketTimeoutException, which read maps
				// to -4 without leaving Run or Wait.
				mSocket.setSoTimeout(SocketTimeOut);
				mInput = mSocket.getInputStream();
				mOutput = mSocket.getOutputStream();
				connected = true;
				Log.d(TAG, "TCP connect LocalPort "+mSocket.getLocalPort());
				break;
			}
			catch (IllegalArgumentException e1)
			{
				// an invalid address will not succeed on retry
				break;
			}
			catch (Exception e2)
			{
			}
		}

		if (connected)
		{
			mState = SocketState.SocketStateWait;
		}
		else
		{
			// A failed connect also marks the network mode offline, so getNetMode reports
			// DEVICE_OFFLINE afterwards.
			mState = SocketState.SocketStateErr;
			mErrCode = SocketErrCode.ErrConn;
			mInput = null;
			mOutput = null;
			netMode = SydeFenPack.NetMode.DEVICE_OFFLINE;
		}
		return connected;
	}

	/**
	 * Returns false with no side effect when in Err or not connected. A thrown write moves the
	 * socket to Err, so later reads and writes fail fast.
	 */
	public boolean write(byte[] buffer, int offset, int count, boolean bFlush)
	{
		if (SocketState.SocketStateErr == mState)
		{
			return false;
		}

		if (null == mOutput)
		{
			return false;
		}

		boolean bWrited = false;
		try
		{

			mOutput.write(buffer, offset, count);
			if (bFlush)
			{
				mOutput.flush();
			}
			bWrited = true;
		}
		catch (Exception e)
		{
			mState = SocketState.SocketStateErr;
			mErrCode = SocketErrCode.ErrWrite;
			e.printStackTrace();
		}
		return bWrited;
	}
	
	/**
	 * Returns bytes read, or -1 when already in Err, -4 on timeout with the state unchanged, -2 on
	 * IOException and -3 on any other exception; the last two also set Err.
	 */
	public int read(byte[] buffer, int offset, int count)
	{
		int readed = 0;
		if (SocketState.SocketStateErr == mState)
		{
			Log.d(TAG, "SocketStateErr");
			readed = -1;
		}else
		{
			try
			{
				// InputStream.read also returns -1 at end of stream, the same value used for the
				// Err case.
				readed = mInput.read(buffer, offset, count);
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				readed = -4;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mState = SocketState.SocketStateErr;
				mErrCode = SocketErrCode.ErrRead;
				readed = -2;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mState = SocketState.SocketStateErr;
				mErrCode = SocketErrCode.ErrRead;
				readed = -3;
			}
		}
		return readed;
	}

	/**
	 * With bLogicClose true the state returns to Unconn so connect can run again. With false only
	 * the socket is torn down, so a Wait or Run state remains: writes then return false, and a
	 * read hits the null stream and gives -3 with Err.
	 */
	public void close(boolean bLogicClose)
	{
		Log.d(TAG, "close " + bLogicClose);
		try
		{
			if (bLogicClose)
			{
				isConnect = false;
				mState = SocketState.SocketStateUnconn;
			}

			// Each shutdown and the close sit in their own try, so one failing step does not skip
			// the rest.
			if (null != mSocket)
			{
				mInput = null;
				mOutput = null;
				{
					try
					{
						mSocket.shutdownInput();
					}
					catch (Exception e)
					{
					}
				}
				{
					try
					{
						mSocket.shutdownOutput();
					}
					catch (Exception e)
					{
					}
				}
				{
					try
					{
						mSocket.close();
					}
					catch (Exception e)
					{
					}
				}
				mSocket = null;
				Log.d(TAG, "tcp close");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isChange()
	{
		return mState == SocketState.SocketStateChange;
	}
	
	/**
	 * Tears the socket down like close(true) but leaves the state at Change. isChange lets loops
	 * tell this apart from a plain close, and connect treats Change like Unconn and builds a new
	 * socket.
	 */
	public void change()
	{
		try
		{
				isConnect = false;
				mState = SocketState.SocketStateChange;
			
			if (null != mSocket)
			{
				mInput = null;
				mOutput = null;
				{
					try
					{
						mSocket.shutdownInput();
					}
					catch (Exception e)
					{
					}
				}
				{
					try
					{
						mSocket.shutdownOutput();
					}
					catch (Exception e)
					{
					}
				}
				{
					try
					{
						mSocket.close();
					}
					catch (Exception e)
					{
					}
				}
				mSocket = null;
				Log.e("", "tcp close");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	Thread HeartThread;
	boolean needSendHeard = true;
	/**
	 * Runs only in INTMODE and only if no heartbeat thread exists yet. Clearing needSendHeard
	 * enables the write inside the loop. The loop writes every 4000 ms while the state is Run and
	 * stops when the state changes or the thread is interrupted.
	 */
	public void startSendHeart(final byte sendData[] ){
		needSendHeard = false;
		if(this.netMode == SydeFenPack.NetMode.INTMODE ){
			if(HeartThread == null ){
				HeartThread = new Thread(){
					public void run() {
						while (shouldReadMore()) {
							if(!needSendHeard){
								// A failed write sets Err, which makes shouldReadMore false and
								// ends the loop on its next check.
								write(sendData, 0, sendData.length, true);
								Log.w(TAG, "send heart");
							}
							try {
								sleep(4000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					};
				};
				
				try {
					HeartThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Interrupting breaks the loop at its sleep; an interrupt that arrives during a write makes
	 * the next sleep throw at once. Dropping the reference lets startSendHeart create a new
	 * thread. Passing true stops writes from any loop still running.
	 */
	public void stopHeardThread(boolean needSend){
		if(HeartThread != null ){
			HeartThread.interrupt();
			HeartThread = null;
		}
		this.needSendHeard = needSend;
	}
	
	/**
	 * Updates the shared static for future connects and the live socket if there is one.
	 */
	public void setSocketTimeOut(int time){
		SocketTimeOut = time;
		if(mSocket!=null){
			try {
				mSocket.setSoTimeout(time);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}
}
