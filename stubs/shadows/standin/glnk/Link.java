/*
 * Stand-in for the glnk SDK's native session of one DataChannel (outside code that can't be had):
 * it does the real work over TCP. start() connects to the device's address (an IP and port, or
 * the address of its GID, see GlnkNative), logs in with EyeProtocolPacker's login packet and
 * reads the device's packets with EyeProtocolParser. It raises the SDK's event codes (1
 * connecting, 2 connected, 3 disconnected, 5 authorised, 6 data rate, 7 reconnecting, 8
 * keep-alive, 9 talk) through the app's own postEventFromNative of the JNIDataAdapter and the
 * GlnkDataSource set up on the channel, and hands them the data (stream format, frames, audio,
 * raw TLV replies, transparent replies) on the main looper. Frames go on to the data source's
 * player, and to its recording file. Talk sends the microphone as G.711 µ-law; listening plays
 * the device's G.711 µ-law sound. Recordings: a search asks for one day (SEARCH_FILE_REQ, a
 * format of this stand-in: channel mask, type mask, then start and end as year, month (1-based),
 * day, hour, minute, second, little-endian ints) and gets the count and a FILE_INFO per file; a
 * file is opened with the app's play-record packet and answered with its info, its frames and
 * its end; control goes as VODCTRL requests.
 */
package standin.glnk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.dorberio.adapter.EyeFrameData;
import com.sydefen.protocol.Command;
import com.sydefen.protocol.OWSP_VideoDataFormat;
import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.StreamDataFormat;
import com.sydefen.protocol.TLV_V_FileInfo;
import com.sydefen.protocol.TLV_V_TalkResponse;
import com.velvano.G711;
import com.video.h264lt.EyeParseParam;
import com.video.h264lt.EyeProtocolPacker;
import com.video.h264lt.EyeProtocolParser;

import glnk.client.JNIDataAdapter;
import glnk.media.GlnkDataSource;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

class Link implements EyeProtocolParser.EyeProtocolParserCallBack, EyeProtocolParser.TlvListener {
	static final int CODEC_MJPEG = 0x45464758;
	private static final short WAVE_G711U = 0x7A25;
	private static final int CONNECT_TIMEOUT_MS = 3000;

	final long ctx;
	/** The WeakReference the JNIDataAdapter handed to native_setup, or null. */
	volatile Object adapterRef = null;
	volatile GlnkDataSource source = null;
	volatile ShadowGlnkPlayer player = null;

	private String gid = null;
	private String ip = null;
	private int port = 0;
	private String user = "";
	private String password = "";
	private int channel = 0;
	private int streamType = 0;
	private int dataType = 2;
	private volatile boolean reconnectable = true;
	private volatile int aliveIntervalSec = 20;

	private volatile boolean running = false;
	private Thread reader = null;
	private volatile Socket socket = null;
	private OutputStream out = null;
	private int seq = 1;
	private final HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
	private volatile int codecId = 0;
	private byte[] streamFormat = null;
	private int loginResult = -1;
	private int frameIndex = 0;
	private long frameTime = 0;
	private long audioTime = 0;
	private long rateBytes = 0;
	private long rateSince = 0;
	private long lastAlive = 0;

	private volatile boolean tracking = false;
	private AudioTrack track = null;
	private volatile boolean talking = false;
	private volatile boolean talkAsked = false;
	private Thread mic = null;
	private OutputStream recording = null;
	private final Object recordLock = new Object();

	Link(long ctx) {
		this.ctx = ctx;
		synchronized (deviceInfo) {
			deviceInfo.put("channelNum", Integer.valueOf(0));
			deviceInfo.put("comid", "");
			deviceInfo.put("name", "");
			deviceInfo.put("productId", "");
			deviceInfo.put("reserve1", "0");
			deviceInfo.put("reserve2", "0");
		}
	}

	synchronized int setMetaData(String gid, String user, String password, int channel, int streamType, int dataType) {
		this.gid = gid;
		this.user = user;
		this.password = password;
		this.channel = channel;
		this.streamType = streamType;
		this.dataType = dataType;
		return 0;
	}

	synchronized int setMetaData2(String ip, int port, String user, String password, int channel, int streamType,
			int dataType) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
		this.channel = channel;
		this.streamType = streamType;
		this.dataType = dataType;
		return 0;
	}

	void setReconnectable(boolean reconnectable) {
		this.reconnectable = reconnectable;
	}

	void setAliveInterval(int seconds) {
		if (seconds > 0) {
			aliveIntervalSec = seconds;
		}
	}

	HashMap<String, Object> getDeviceInfo() {
		synchronized (deviceInfo) {
			return new HashMap<String, Object>(deviceInfo);
		}
	}

	/** Connects and logs in on a thread of its own; 0, or -1 without an address. */
	synchronized int start() {
		if (running) {
			return 0;
		}
		if ((ip == null || ip.isEmpty()) && (gid == null || gid.isEmpty())) {
			return -1;
		}
		running = true;
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				session();
			}
		}, "glnk-link-" + ctx);
		reader.setDaemon(true);
		reader.start();
		return 0;
	}

	void stop() {
		running = false;
		stopTalking();
		setTracking(false);
		stopRecording();
		closeSocket();
	}

	void release() {
		stop();
		GlnkNative.links.remove(ctx);
	}

	private void closeSocket() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/** The address to reach: the IP and port when given (they win, as the last metadata call), else the GID's. */
	private InetSocketAddress address() {
		if (ip != null && !ip.isEmpty()) {
			return new InetSocketAddress(ip, port);
		}
		return GlnkNative.gidAddress(gid);
	}

	private void session() {
		emit(1, 0, 0, null);
		while (running) {
			InetSocketAddress addr = address();
			Socket s = new Socket();
			try {
				if (addr == null) {
					throw new IOException("no address for " + gid);
				}
				s.connect(addr, CONNECT_TIMEOUT_MS);
				s.setSoTimeout(1000);
			} catch (IOException e) {
				try {
					s.close();
				} catch (IOException e2) {
					// nothing to close
				}
				if (running) {
					emit(3, addr == null ? 2 : 4, 0, null);
					emit(5, Command._RESPONSECODE_DEVICE_OFFLINE, 0, null);
				}
				running = false;
				return;
			}
			socket = s;
			emit(2, 0, addr.getPort(), addr.getAddress().getHostAddress());
			int end = readLoop(s);
			if (!running) {
				return;
			}
			closeSocket();
			if (end == REFUSED) {
				running = false;
				return;
			}
			emit(3, 0, 0, null);
			if (end == LOST_BEFORE_LOGIN) {
				emit(5, Command._RESPONSECODE_DEVICE_OFFLINE, 0, null);
				running = false;
				return;
			}
			if (!reconnectable) {
				running = false;
				return;
			}
			emit(7, 0, 0, null);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static final int REFUSED = 1;
	private static final int LOST_BEFORE_LOGIN = 2;
	private static final int LOST = 3;

	/** Logs in and reads until the connection ends or the login is refused. */
	private int readLoop(Socket s) {
		EyeProtocolParser parser = new EyeProtocolParser(this);
		parser.setTlvListener(this);
		EyeParseParam param = new EyeParseParam();
		byte[] buf = new byte[256 * 1024];
		int end = 0;
		loginResult = -1;
		try {
			synchronized (this) {
				out = s.getOutputStream();
			}
			byte[] login = EyeProtocolPacker.createUserPassPacket("", user, password,
					new byte[] { (byte) (channel + 1) }, streamType, dataType, seq++);
			write(login);
			InputStream in = s.getInputStream();
			rateSince = System.currentTimeMillis();
			lastAlive = rateSince;
			while (running) {
				int n;
				try {
					if (end == buf.length) {
						byte[] bigger = new byte[buf.length * 2];
						System.arraycopy(buf, 0, bigger, 0, end);
						buf = bigger;
					}
					n = in.read(buf, end, buf.length - end);
				} catch (SocketTimeoutException e) {
					n = 0;
				}
				if (n < 0) {
					break;
				}
				end += n;
				rateBytes += n;
				int pos = 0;
				EyeProtocolParser.ParserState state;
				do {
					param.setBuffer(buf, pos, end);
					state = parser.parse(param);
					pos = param.getNewPosRead();
					if (loginResult >= 0) {
						int result = loginResult;
						loginResult = -2;
						emit(5, result, 0, null);
						if (result != Command._RESPONSECODE_SUCC) {
							return REFUSED;
						}
					}
				} while (state == EyeProtocolParser.ParserState.ParserStateSuc);
				if (state == EyeProtocolParser.ParserState.ParserStateErrDate) {
					break;
				}
				System.arraycopy(buf, pos, buf, 0, end - pos);
				end -= pos;
				tick();
			}
		} catch (IOException e) {
			// the connection ended
		}
		return loginResult == -2 ? LOST : LOST_BEFORE_LOGIN;
	}

	/** Once a second the data rate; every alive interval a keep-alive. */
	private void tick() {
		long now = System.currentTimeMillis();
		if (now - rateSince >= 1000) {
			emit(6, (int) (rateBytes * 1000 / (now - rateSince)), 0, null);
			rateBytes = 0;
			rateSince = now;
		}
		if (now - lastAlive >= aliveIntervalSec * 1000L) {
			lastAlive = now;
			keepAlive();
		}
	}

	private int write(byte[] packet) {
		if (packet == null) {
			return -1;
		}
		synchronized (this) {
			if (out == null || socket == null) {
				return -1;
			}
			try {
				out.write(packet);
				out.flush();
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	private synchronized int nextSeq() {
		return seq++;
	}

	/** A packet of the TLVs already laid out in tlvs. */
	int sendRaw(byte[] tlvs) {
		try {
			OwspPacketHeader header = new OwspPacketHeader();
			header.packet_length = 4 + tlvs.length;
			header.packet_seq = nextSeq();
			byte[] h = header.serialize();
			byte[] packet = new byte[h.length + tlvs.length];
			System.arraycopy(h, 0, packet, 0, h.length);
			System.arraycopy(tlvs, 0, packet, h.length, tlvs.length);
			return write(packet);
		} catch (IOException e) {
			return -1;
		}
	}

	int sendTlv(int type, byte[] value) {
		return write(EyeProtocolPacker.createPacket(nextSeq(), type, value));
	}

	int sendManu(byte[] data) {
		return sendTlv(EyeProtocolPacker.TLV_T_TRANSPARENT_DATA, data);
	}

	int keepAlive() {
		return write(EyeProtocolPacker.KeepAliveRequestPack(nextSeq()));
	}

	int sendPtz(int cmd, int arg) {
		return write(EyeProtocolPacker.createPtzPack(cmd, (byte) (channel + 1), arg, nextSeq()));
	}

	int sendTalkCmd(int action) {
		return write(EyeProtocolPacker.TalkRequestReqPack(0, (byte) action, null, 8000, 64000, WAVE_G711U,
				(short) 1, (short) 1, (short) 8, (short) 40, (short) 0, nextSeq()));
	}

	int sendAudio(byte[] data) {
		return write(EyeProtocolPacker.AudioInfoRequestPack(data, (byte) (channel + 1), nextSeq()));
	}

	int sendAudioByManu(byte[] frameInfo, byte[] data) {
		return write(EyeProtocolPacker.createPacket(nextSeq(),
				new int[] { Command.TLV_T_AUDIO_INFO, Command.TLV_T_AUDIO_DATA }, new byte[][] { frameInfo, data }));
	}

	private volatile int playDurationSec = 0;

	/** Asks for the recordings of a span; the answer comes as event 41 and one item per file. */
	int searchRemoteFile(long channelMask, int typeMask, int... startAndEnd) {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		le(v, (int) channelMask);
		le(v, typeMask);
		for (int x : startAndEnd) {
			le(v, x);
		}
		return sendTlv(Command.TLV_T_SEARCH_FILE_REQ, v.toByteArray());
	}

	/** Opens a recording; its frames then come as a stream's. */
	int remoteFileRequest(String fileName) {
		frameTime = 0;
		try {
			return write(EyeProtocolPacker.createPlayRecordReqPack(0, fileName, null, (byte) channel, (byte) 1,
					(byte) 0, null, nextSeq()));
		} catch (IOException e) {
			return -1;
		}
	}

	/** A control of the open recording (RecPlayCtrl codes). */
	int remoteFileCtrl(int cmd, int value) {
		try {
			return write(EyeProtocolPacker.createVodctrlRequestPack(cmd, dataType, value, null, 0, 0, nextSeq()));
		} catch (IOException e) {
			return -1;
		}
	}

	/** The position in the open recording, ms. */
	int position() {
		return (int) frameTime;
	}

	int durationMs() {
		return playDurationSec * 1000;
	}

	private static void le(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >> (8 * i));
		}
	}

	private void fileInfo(byte[] buf, int off) {
		try {
			TLV_V_FileInfo f = TLV_V_FileInfo.deserialize(buf, off);
			toAdapter("onRemoteFileSearchItem", ClassParameter.from(String.class, cString(f.fileName)),
					ClassParameter.from(int.class, 0), ClassParameter.from(int.class, f.Sm_year),
					ClassParameter.from(int.class, f.Sm_month), ClassParameter.from(int.class, f.Sm_day),
					ClassParameter.from(int.class, f.Sm_hour), ClassParameter.from(int.class, f.Sm_minute),
					ClassParameter.from(int.class, f.Sm_second), ClassParameter.from(int.class, f.Sm_microsecond),
					ClassParameter.from(int.class, f.Em_year), ClassParameter.from(int.class, f.Em_month),
					ClassParameter.from(int.class, f.Em_day), ClassParameter.from(int.class, f.Em_hour),
					ClassParameter.from(int.class, f.Em_minute), ClassParameter.from(int.class, f.Em_second),
					ClassParameter.from(int.class, f.Em_microsecond));
		} catch (IOException e) {
			// not a file info
		}
	}

	/** Asks to talk; when the device agrees, the microphone goes to it. */
	int startTalking() {
		talkAsked = true;
		return sendTalkCmd(1);
	}

	boolean isTalking() {
		return talking || talkAsked;
	}

	void stopTalking() {
		boolean was = talking || talkAsked;
		talkAsked = false;
		talking = false;
		Thread m = mic;
		mic = null;
		if (m != null) {
			m.interrupt();
		}
		if (was) {
			sendTalkCmd(2);
		}
	}

	private void startMic() {
		talking = true;
		Thread m = new Thread(new Runnable() {
			@Override
			public void run() {
				micLoop();
			}
		}, "glnk-mic-" + ctx);
		m.setDaemon(true);
		mic = m;
		m.start();
	}

	/** 40 ms of 8 kHz mono a frame, as G.711 µ-law. */
	private void micLoop() {
		AudioRecord record = null;
		try {
			int min = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 640));
			record.startRecording();
		} catch (RuntimeException e) {
			record = null;
		}
		short[] pcm = new short[320];
		byte[] ulaw = new byte[320];
		try {
			while (talking && !Thread.currentThread().isInterrupted()) {
				int n = record != null ? record.read(pcm, 0, pcm.length) : 0;
				if (n < pcm.length) {
					java.util.Arrays.fill(pcm, Math.max(n, 0), pcm.length, (short) 0);
				}
				G711.linear2ulaw(pcm, 0, ulaw, pcm.length);
				sendAudio(ulaw.clone());
				Thread.sleep(40);
			}
		} catch (InterruptedException e) {
			// talk ended
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (RuntimeException e) {
					// not recording
				}
				record.release();
			}
		}
	}

	/** Plays the device's sound (listen) or stops. */
	synchronized void setTracking(boolean on) {
		tracking = on;
		if (on && track == null) {
			int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			try {
				track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 1280), AudioTrack.MODE_STREAM);
				track.play();
			} catch (RuntimeException e) {
				track = null;
			}
		} else if (!on && track != null) {
			try {
				track.stop();
			} catch (RuntimeException e) {
				// not playing
			}
			track.release();
			track = null;
		}
	}

	boolean isTracking() {
		return tracking;
	}

	/** Writes each frame received from now on to path; 0, or -1 when the file can't be made. */
	int startRecording(String path) {
		synchronized (recordLock) {
			stopRecording();
			try {
				recording = new FileOutputStream(path);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	boolean isRecording() {
		synchronized (recordLock) {
			return recording != null;
		}
	}

	void stopRecording() {
		synchronized (recordLock) {
			if (recording != null) {
				try {
					recording.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				recording = null;
			}
		}
	}

	/** Raises an event code at the channel's adapter and data source. */
	void emit(int what, int arg1, int arg2, Object obj) {
		Object ref = adapterRef;
		if (ref != null) {
			GlnkNative.callStatic(JNIDataAdapter.class, "postEventFromNative", ref, what, arg1, arg2, obj);
		}
		GlnkDataSource src = source;
		if (src != null) {
			GlnkNative.callStatic(GlnkDataSource.class, "postEventFromNative", src, what, arg1, arg2, obj);
		}
	}

	/** Calls a private method of the channel's adapter on the main looper. */
	private void toAdapter(String method, ClassParameter<?>... args) {
		Object ref = adapterRef;
		if (ref != null) {
			onMain(((WeakReference<?>) ref).get(), method, args);
		}
	}

	/** Calls a private method of the channel's data source on the main looper. */
	private void toSource(String method, ClassParameter<?>... args) {
		onMain(source, method, args);
	}

	private static void onMain(final Object target, final String method, final ClassParameter<?>... args) {
		if (target == null) {
			return;
		}
		GlnkNative.post(new Runnable() {
			@Override
			public void run() {
				ReflectionHelpers.callInstanceMethod(target, method, args);
			}
		});
	}

	private static byte[] copy(byte[] buf, int off, int len) {
		byte[] b = new byte[len];
		System.arraycopy(buf, off, b, 0, len);
		return b;
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static String cString(byte[] b) {
		int end = 0;
		while (end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, 0, end, StandardCharsets.UTF_8);
	}

	private void video(byte[] frame, boolean isIFrame) {
		synchronized (recordLock) {
			if (recording != null) {
				try {
					recording.write(frame);
				} catch (IOException e) {
					stopRecording();
				}
			}
		}
		toAdapter("onVideoData", ClassParameter.from(byte[].class, frame), ClassParameter.from(int.class, frameIndex),
				ClassParameter.from(int.class, (int) frameTime), ClassParameter.from(boolean.class, isIFrame));
		ShadowGlnkPlayer p = player;
		if (p != null) {
			p.onFrame(codecId, frame);
		}
	}

	// TLVs as they come, before the parser's callbacks: the parts those leave out.
	@Override
	public void onTlv(int type, byte[] buf, int off, int len) {
		switch (type) {
		case Command.TLV_T_LOGIN_RSP:
		case Command.TLV_T_VERSION_INFO:
		case Command.TLV_T_VERSION_INFO_RSP:
		case Command.TLV_T_AUDIO_INFO:
		case Command.TLV_T_AUDIO_DATA:
		case Command.TLV_T_TALK_RSP:
		case Command.TLV_T_VIDEO_IFRAME_DATA:
		case Command.TLV_T_VIDEO_PFRAME_DATA:
		case Command.TLV_T_VIDEO_IFRAME_DATA_START:
		case Command.TLV_T_VIDEO_IFRAME_DATA_MIDDLE:
		case Command.TLV_T_VIDEO_IFRAME_DATA_END:
		case Command.TLV_T_VIDEO_PFRAME_DATA_START:
		case Command.TLV_T_VIDEO_PFRAME_DATA_MIDDLE:
		case Command.TLV_T_VIDEO_PFRAME_DATA_END:
			break;
		case Command.TLV_T_VIDEO_FRAME_INFO:
		case Command.TLV_T_VIDEO_FRAME_INFO_EX:
			if (len >= 8) {
				frameIndex = le32(buf, off + 4);
			}
			break;
		case Command.TLV_T_DEVICE_INFO:
			// TLV_V_DeviceInfo: four 16-byte texts, year, month, day, channels, alarm type, reserve1..4
			if (len >= 74) {
				synchronized (deviceInfo) {
					deviceInfo.put("reserve1", String.valueOf(buf[off + 70] & 0xff));
					deviceInfo.put("reserve2", String.valueOf(buf[off + 71] & 0xff));
				}
			}
			break;
		case Command.TLV_T_STREAM_FORMAT_INFO:
			streamFormat = copy(buf, off, len);
			break;
		case Command.TLV_T_SEARCH_FILE_RSP:
			if (len >= 8) {
				emit(41, le32(buf, off), le32(buf, off + 4), null);
			}
			break;
		case Command.TLV_T_FILE_INFO:
			fileInfo(buf, off);
			break;
		case Command.TLV_T_PLAY_RECORD_RSP:
		case Command.TLV_T_VODINFORES:
		case Command.TLV_T_VODCTRLRES:
		case Command.TLV_T_RECORD_EOF:
			break;
		case Command.TLV_T_KEEP_ALIVE_RSP:
			emit(8, len >= 2 ? (buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8 : 0, 0, null);
			break;
		case EyeProtocolPacker.TLV_T_TRANSPARENT_DATA: {
			byte[] data = copy(buf, off, len);
			toAdapter("onIOCtrlByManu", ClassParameter.from(byte[].class, data));
			toSource("onDataSIOCtrlByManu", ClassParameter.from(byte[].class, data));
			break;
		}
		default: {
			byte[] data = copy(buf, off, len);
			toAdapter("onIOCtrl", ClassParameter.from(int.class, type), ClassParameter.from(byte[].class, data));
			toSource("onDataSIOCtrl", ClassParameter.from(int.class, type), ClassParameter.from(byte[].class, data));
			break;
		}
		}
	}

	@Override
	public void ErronData() {
	}

	@Override
	public void OnLoginResponse(short result) {
		loginResult = result;
	}

	@Override
	public void OnDVSInforRequest(int channelNumber, byte[] companyIdentity, byte[] equipmentIdentity,
			byte[] equipmentName) {
		synchronized (deviceInfo) {
			deviceInfo.put("channelNum", Integer.valueOf(channelNumber));
			deviceInfo.put("comid", cString(companyIdentity));
			deviceInfo.put("productId", cString(equipmentIdentity));
			deviceInfo.put("name", cString(equipmentName));
		}
	}

	@Override
	public void OnStreamFormatInfo(StreamDataFormat format) {
		codecId = format.codecId;
		if (streamFormat != null) {
			toAdapter("onAVStreamFormat", ClassParameter.from(byte[].class, streamFormat));
		}
	}

	@Override
	public void OnVideoFrameInfo(long aTimeStamp, byte channelId) {
		frameTime = aTimeStamp;
	}

	@Override
	public void OnVideoIFrameData(byte[] buf, int off, int len) {
		video(copy(buf, off, len), true);
	}

	@Override
	public void OnVideoPFrameData(byte[] buf, int off, int len) {
		video(copy(buf, off, len), false);
	}

	@Override
	public void OnVideoFrameData(byte[] frame, EyeFrameData.FrameType type) {
		video(frame, type == EyeFrameData.FrameType.FrameI);
	}

	@Override
	public void onAudioInfo(long timestamp, byte channelId) {
		audioTime = timestamp;
	}

	@Override
	public void OnAudioData(byte[] buf, int off, int len) {
		byte[] data = copy(buf, off, len);
		toAdapter("onAudioData", ClassParameter.from(byte[].class, data), ClassParameter.from(int.class, (int) audioTime));
		AudioTrack t = track;
		if (tracking && t != null) {
			short[] pcm = G711.ulaw2linear(data, data.length);
			byte[] bytes = new byte[pcm.length * 2];
			for (int i = 0; i < pcm.length; i++) {
				bytes[2 * i] = (byte) pcm[i];
				bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
			}
			try {
				t.write(bytes, 0, bytes.length);
			} catch (RuntimeException e) {
				// the track was released meanwhile
			}
		}
	}

	@Override
	public void TalkResponse(byte[] buf, int off) {
		try {
			TLV_V_TalkResponse rsp = TLV_V_TalkResponse.deserialize(buf, off);
			if (talkAsked && rsp.result == Command._RESPONSECODE_SUCC && !talking) {
				startMic();
			}
			talkAsked = false;
			toAdapter("onTalkingResp", ClassParameter.from(int.class, rsp.result),
					ClassParameter.from(int.class, (int) rsp.waveFormat), ClassParameter.from(int.class, (int) rsp.channelNumber),
					ClassParameter.from(int.class, rsp.samplesPerSecond), ClassParameter.from(int.class, (int) rsp.bitsPerSample));
			emit(9, rsp.result, 0, null);
		} catch (IOException e) {
			// not a talk response
		}
	}

	@Override
	public void OnVersionInfoResponse(byte[] buf, int off) {
	}

	@Override
	public void OnChannelDataResponse(boolean result, byte channel) {
	}

	@Override
	public void ChannelVideoResponse(boolean result) {
	}

	@Override
	public void onVodInfoResponse(EyeProtocolParser.VodInfoResponseFormat vodinfo, int fileEndtime) {
		playDurationSec = fileEndtime;
	}

	@Override
	public void onVodCtrlResponse(int result, int cmd) {
		emit(53, result, cmd, null);
	}

	/** The open's result, as version 1 (high half) and result (low half), with the duration in s. */
	@Override
	public void onRecordPlay(int responsecodeSucc) {
		emit(51, 1 << 16 | (responsecodeSucc & 0xffff), playDurationSec, null);
	}

	@Override
	public void onRecordFileEnd(int size) {
		emit(59, size, 0, null);
	}

	@Override
	public void onChangeVideoModeRsp(int result, OWSP_VideoDataFormat vdfromat) {
	}
}
