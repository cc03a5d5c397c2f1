/*
 * Stand-in for an IP camera (a device; not rebuilt): a TCP server on a free loopback port that
 * speaks the app's OWSP protocol (packets of EyeProtocolPacker's format, read with the app's
 * EyeProtocolParser). It checks the user and password of a login and answers with the device
 * info and the stream format; a live login gets a looping clip of MJPEG frames it draws itself
 * (320x240, 10 fps, codec 0x45464758) with G.711 µ-law sound. It logs PTZ commands, answers talk
 * and counts the uplink audio frames, answers keep-alive, and answers the transparent JSON
 * commands (TransParantData: 36-byte header and JSON) from a per-command JSON store: a command
 * with a body stores it and is answered with it, one without is answered with what is stored.
 * onCommand adds behaviour to a command; pair makes a set command store for its get command;
 * a hook may refuse its command (Refused: the reply's header carries an error number);
 * ignore leaves a command unanswered; push sends a transparent frame the app did not ask for.
 * onTlv answers a request TLV the camera doesn't know (e.g. CameraRecordings).
 * Started by the tests (start()), or by the README's run.
 */
package standin;

import com.sydefen.protocol.Command;
import com.sydefen.protocol.TLV_V_StreamDataFormat;
import com.velvano.G711;
import com.video.h264lt.EyeParseParam;
import com.video.h264lt.EyeProtocolPacker;
import com.video.h264lt.EyeProtocolParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CameraStandIn {
	/** Adds behaviour to a transparent command. */
	public interface CommandHook {
		/**
		 * @param body the request's JSON, or null without one
		 * @return the reply's JSON, or null to answer as without the hook
		 */
		String answer(int cmd, String body, CameraStandIn camera);
	}

	/** Thrown by a CommandHook to refuse its command: the reply carries the error number and no body. */
	public static final class Refused extends RuntimeException {
		private final int errorNo;

		public Refused(int errorNo) {
			this.errorNo = errorNo;
		}
	}

	/** Answers a request TLV that the camera doesn't know, on the connection it came on. */
	public interface TlvHook {
		void onTlv(int type, byte[] buf, int off, int len, Peer peer) throws IOException;
	}

	/** A client connection, as a TlvHook sees it. */
	public interface Peer {
		void send(int[] types, byte[][] values) throws IOException;

		boolean isOpen();

		void close();
	}

	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	public static final int FPS = 10;
	public static final int CODEC_MJPEG = 0x45464758;
	public static final short WAVE_G711U = 0x7A25;
	private static final int CLIP_FRAMES = 10;

	private final ServerSocket server;
	private volatile String user = "admin";
	private volatile String password = "admin";
	private volatile int channels = 1;
	private volatile int reserve1 = 1;
	private final List<int[]> ptz = Collections.synchronizedList(new ArrayList<int[]>());
	private final List<Integer> talk = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Integer> streamModes = Collections.synchronizedList(new ArrayList<Integer>());
	private final AtomicInteger uplinkAudio = new AtomicInteger();
	private final AtomicInteger keepAlives = new AtomicInteger();
	private final AtomicInteger logins = new AtomicInteger();
	private final Map<Integer, String> json = new ConcurrentHashMap<Integer, String>();
	private final Map<Integer, CommandHook> hooks = new ConcurrentHashMap<Integer, CommandHook>();
	private final Set<Integer> ignored = ConcurrentHashMap.newKeySet();
	private final Map<Integer, TlvHook> tlvHooks = new ConcurrentHashMap<Integer, TlvHook>();
	private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
	private final byte[][] clip = new byte[CLIP_FRAMES][];
	private final byte[] tone = new byte[320];

	private CameraStandIn() throws IOException {
		server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
		for (int i = 0; i < CLIP_FRAMES; i++) {
			clip[i] = drawFrame(i);
		}
		short[] pcm = new short[tone.length];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
		}
		G711.linear2ulaw(pcm, 0, tone, tone.length);
	}

	/** A camera listening on a free loopback port. */
	public static CameraStandIn start() throws IOException {
		final CameraStandIn camera = new CameraStandIn();
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				camera.acceptLoop();
			}
		}, "camera-accept");
		accept.setDaemon(true);
		accept.start();
		return camera;
	}

	public String host() {
		return server.getInetAddress().getHostAddress();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Stops listening and drops every connection. */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closed already
		}
		synchronized (conns) {
			for (Conn c : new ArrayList<Conn>(conns)) {
				c.close();
			}
		}
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/** The channel count the device reports (1). */
	public void setChannels(int channels) {
		this.channels = channels;
	}

	/** The device info's reserve1 (1: a device of the new SDK, which has the alarm switch). */
	public void setReserve1(int reserve1) {
		this.reserve1 = reserve1;
	}

	/** The PTZ commands received, each {command, step}, in order. */
	public List<int[]> ptzLog() {
		synchronized (ptz) {
			return new ArrayList<int[]>(ptz);
		}
	}

	/** The talk requests received, each its action (1 start, 2 stop), in order. */
	public List<Integer> talkLog() {
		synchronized (talk) {
			return new ArrayList<Integer>(talk);
		}
	}

	/** The stream asked for by each login let in (0 main, 1 sub, 3 settings), in order. */
	public List<Integer> streamModes() {
		synchronized (streamModes) {
			return new ArrayList<Integer>(streamModes);
		}
	}

	/** Audio frames received while talking. */
	public int uplinkAudioFrames() {
		return uplinkAudio.get();
	}

	public int keepAlives() {
		return keepAlives.get();
	}

	/** Logins answered, good or bad. */
	public int logins() {
		return logins.get();
	}

	/** The JSON stored for a transparent command, or null. */
	public String storedJson(int cmd) {
		return json.get(cmd);
	}

	public void storeJson(int cmd, String body) {
		json.put(cmd, body);
	}

	public void onCommand(int cmd, CommandHook hook) {
		hooks.put(cmd, hook);
	}

	/** The command is taken but not answered. */
	public void ignore(int cmd) {
		ignored.add(cmd);
	}

	/** Sends the transparent frame of cmd with the JSON body to every connection, unasked. */
	public void push(int cmd, String body) {
		synchronized (conns) {
			for (Conn c : new ArrayList<Conn>(conns)) {
				try {
					c.send(EyeProtocolPacker.TLV_T_TRANSPARENT_DATA, transparentFrame(cmd, body, 0, 0, 0));
				} catch (IOException e) {
					c.close();
				} catch (RuntimeException e) {
					// not logged in yet
				}
			}
		}
	}

	private static byte[] transparentFrame(int cmd, String body, int error, int seq, int channel) {
		byte[] r = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		le(frame, 36, 4);
		le(frame, 0x2328, 4);
		le(frame, 1, 4);
		le(frame, cmd, 4);
		le(frame, error, 4);
		le(frame, r.length, 4);
		le(frame, seq, 4);
		le(frame, channel, 4);
		le(frame, 0, 4);
		frame.write(r, 0, r.length);
		return frame.toByteArray();
	}

	public void onTlv(int type, TlvHook hook) {
		tlvHooks.put(type, hook);
	}

	/** A frame of the clip it streams (JPEG). */
	public byte[] clipFrame(int n) {
		return clip[n % CLIP_FRAMES];
	}

	/** A body sent with setCmd is also stored for getCmd, so that the next get reads it back. */
	public void pair(int setCmd, final int getCmd) {
		onCommand(setCmd, new CommandHook() {
			@Override
			public String answer(int cmd, String body, CameraStandIn camera) {
				if (body != null) {
					camera.storeJson(getCmd, body);
				}
				return null;
			}
		});
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Conn c = new Conn(s);
				conns.add(c);
				Thread t = new Thread(c, "camera-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static byte[] drawFrame(int n) throws IOException {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		int bar = n * WIDTH / CLIP_FRAMES;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int rgb = (x * 255 / WIDTH) << 16 | (y * 255 / HEIGHT) << 8 | 0x60;
				if (x >= bar && x < bar + WIDTH / CLIP_FRAMES) {
					rgb = 0xffffff;
				}
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, long v, int n) {
		for (int i = 0; i < n; i++) {
			out.write((int) (v >> (8 * i)));
		}
	}

	static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	static String cString(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, off, end - off, StandardCharsets.UTF_8);
	}

	static byte[] fixed(String s, int len) {
		byte[] out = new byte[len];
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, out, 0, Math.min(b.length, len - 1));
		return out;
	}

	/** One client connection. */
	private class Conn implements Runnable, EyeProtocolParser.TlvListener, Peer {
		private final Socket socket;
		private OutputStream out;
		private int seq = 1;
		private volatile boolean streaming = false;
		private volatile boolean talking = false;

		Conn(Socket socket) {
			this.socket = socket;
		}

		public boolean isOpen() {
			return !socket.isClosed();
		}

		public void close() {
			streaming = false;
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
			conns.remove(this);
		}

		public synchronized void send(int[] types, byte[][] values) throws IOException {
			out.write(EyeProtocolPacker.createPacket(seq++, types, values));
			out.flush();
		}

		private void send(int type, byte[] value) throws IOException {
			send(new int[] { type }, new byte[][] { value });
		}

		@Override
		public void run() {
			EyeProtocolParser parser = new EyeProtocolParser(new NoCallBack());
			parser.setTlvListener(this);
			EyeParseParam param = new EyeParseParam();
			byte[] buf = new byte[64 * 1024];
			int end = 0;
			try {
				out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				while (true) {
					if (end == buf.length) {
						byte[] bigger = new byte[buf.length * 2];
						System.arraycopy(buf, 0, bigger, 0, end);
						buf = bigger;
					}
					int n = in.read(buf, end, buf.length - end);
					if (n < 0) {
						break;
					}
					end += n;
					int pos = 0;
					EyeProtocolParser.ParserState state;
					do {
						param.setBuffer(buf, pos, end);
						state = parser.parse(param);
						pos = param.getNewPosRead();
					} while (state == EyeProtocolParser.ParserState.ParserStateSuc);
					if (state == EyeProtocolParser.ParserState.ParserStateErrDate) {
						break;
					}
					System.arraycopy(buf, pos, buf, 0, end - pos);
					end -= pos;
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				close();
			}
		}

		@Override
		public void onTlv(int type, byte[] buf, int off, int len) {
			try {
				switch (type) {
				case Command.TLV_T_LOGIN_REQ:
					login(buf, off, len);
					break;
				case Command.TLV_T_KEEP_ALIVE_REQ:
					keepAlives.incrementAndGet();
					send(Command.TLV_T_KEEP_ALIVE_RSP, new byte[] { 1, 0, 0, 0 });
					break;
				case Command.TLV_T_CONTROL_REQ:
					ptz.add(new int[] { buf[off + 5] & 0xff, (buf[off + 6] & 0xff) | (buf[off + 7] & 0xff) << 8 });
					send(Command.TLV_T_CONTROL_RSP, new byte[] { 1, 0, 0, 0 });
					break;
				case Command.TLV_T_TALK_REQ:
					talk(buf[off + 4]);
					break;
				case Command.TLV_T_AUDIO_DATA:
					if (talking) {
						uplinkAudio.incrementAndGet();
					}
					break;
				case EyeProtocolPacker.TLV_T_TRANSPARENT_DATA:
					transparent(buf, off, len);
					break;
				default:
					TlvHook hook = tlvHooks.get(type);
					if (hook != null) {
						hook.onTlv(type, buf, off, len, this);
					}
					break;
				}
			} catch (IOException e) {
				close();
			}
		}

		private void login(byte[] buf, int off, int len) throws IOException {
			logins.incrementAndGet();
			boolean ex = len >= 68;
			int u = ex ? off + 1 : off;
			String name = cString(buf, u, 32);
			String pass = cString(buf, u + 32, 16);
			int streamMode = ex ? buf[off + 64] : 0;
			if (!name.equals(user) || !pass.equals(password)) {
				send(Command.TLV_T_LOGIN_RSP, new byte[] { Command._RESPONSECODE_USER_PWD_ERROR, 0, 0, 0 });
				return;
			}
			streamModes.add(streamMode);
			ByteArrayOutputStream info = new ByteArrayOutputStream();
			info.write(fixed("company", 16));
			info.write(fixed("CAM-STANDIN", 16));
			info.write(fixed("Camera", 16));
			info.write(fixed("V1.0.0", 16));
			le(info, 2024, 2);
			info.write(1);
			info.write(1);
			info.write(channels);
			info.write(0);
			info.write(reserve1);
			info.write(new byte[3]);
			send(new int[] { Command.TLV_T_LOGIN_RSP, Command.TLV_T_DEVICE_INFO, Command.TLV_T_STREAM_FORMAT_INFO },
					new byte[][] { { Command._RESPONSECODE_SUCC, 0, 0, 0 }, info.toByteArray(), format() });
			if (streamMode == 0 || streamMode == 1) {
				streaming = true;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						stream();
					}
				}, "camera-stream");
				t.setDaemon(true);
				t.start();
			}
		}

		private byte[] format() throws IOException {
			TLV_V_StreamDataFormat f = new TLV_V_StreamDataFormat();
			f.videoChannel = 1;
			f.audioChannel = 1;
			f.dataType = 2;
			f.codecId = CODEC_MJPEG;
			f.videobitrate = 512 * 1024;
			f.width = WIDTH;
			f.height = HEIGHT;
			f.framerate = FPS;
			f.colorDepth = 24;
			f.samplesPerSecond = 8000;
			f.audiobitrate = 64000;
			f.waveFormat = WAVE_G711U;
			f.channelNumber = 1;
			f.blockAlign = 1;
			f.bitsPerSample = 8;
			f.audioframeInterval = 40;
			return f.serialize();
		}

		private void stream() {
			long start = System.currentTimeMillis();
			int n = 0;
			while (streaming && !socket.isClosed()) {
				try {
					ByteArrayOutputStream frameInfo = new ByteArrayOutputStream();
					frameInfo.write(0);
					frameInfo.write(0);
					le(frameInfo, 0, 2);
					le(frameInfo, n, 4);
					le(frameInfo, n * 1000L / FPS, 4);
					byte[] jpeg = clip[n % CLIP_FRAMES];
					send(new int[] { Command.TLV_T_VIDEO_FRAME_INFO, Command.TLV_T_VIDEO_IFRAME_DATA },
							new byte[][] { frameInfo.toByteArray(), jpeg });
					byte[] audioInfo = frameInfo.toByteArray();
					send(new int[] { Command.TLV_T_AUDIO_INFO, Command.TLV_T_AUDIO_DATA }, new byte[][] { audioInfo, tone });
					n++;
					long next = start + n * 1000L / FPS;
					Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
				} catch (IOException e) {
					close();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void talk(int action) throws IOException {
			talk.add(action);
			talking = action == 1;
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			le(rsp, Command._RESPONSECODE_SUCC, 4);
			le(rsp, 8000, 4);
			le(rsp, 64000, 4);
			le(rsp, WAVE_G711U, 2);
			le(rsp, 1, 2);
			le(rsp, 1, 2);
			le(rsp, 8, 2);
			le(rsp, 40, 2);
			le(rsp, 0, 2);
			le(rsp, 0, 2);
			send(Command.TLV_T_TALK_RSP, rsp.toByteArray());
		}

		private void transparent(byte[] buf, int off, int len) throws IOException {
			if (len < 36) {
				return;
			}
			int cmd = le32(buf, off + 12);
			int bodyLen = Math.min(le32(buf, off + 20), len - 36);
			int reqSeq = le32(buf, off + 24);
			int channel = le32(buf, off + 28);
			String body = bodyLen > 0 ? new String(buf, off + 36, bodyLen, StandardCharsets.UTF_8) : null;
			if (ignored.contains(cmd)) {
				return;
			}
			CommandHook hook = hooks.get(cmd);
			String reply;
			try {
				reply = hook != null ? hook.answer(cmd, body, CameraStandIn.this) : null;
			} catch (Refused r) {
				send(EyeProtocolPacker.TLV_T_TRANSPARENT_DATA, transparentFrame(cmd, null, r.errorNo, reqSeq, channel));
				return;
			}
			if (reply == null) {
				if (body != null) {
					json.put(cmd, body);
				}
				reply = json.get(cmd);
			}
			send(EyeProtocolPacker.TLV_T_TRANSPARENT_DATA, transparentFrame(cmd, reply, 0, reqSeq, channel));
		}
	}

	/** The camera reads requests only through the TLV listener. */
	private static class NoCallBack implements EyeProtocolParser.EyeProtocolParserCallBack {
		public void ErronData() {
		}

		public void OnLoginResponse(short result) {
		}

		public void OnDVSInforRequest(int channelNumber, byte[] companyIdentity, byte[] equipmentIdentity,
				byte[] equipmentName) {
		}

		public void OnChannelDataResponse(boolean result, byte channel) {
		}

		public void OnVideoFrameInfo(long aTimeStamp, byte channelId) {
		}

		public void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		}

		public void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		}

		public void OnVideoFrameData(byte[] videoBuffer, com.dorberio.adapter.EyeFrameData.FrameType frameType) {
		}

		public void OnStreamFormatInfo(com.sydefen.protocol.StreamDataFormat stream_format) {
		}

		public void onAudioInfo(long timestamp, byte channelId) {
		}

		public void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		}

		public void TalkResponse(byte[] data_Buf, int iReadBeforeIndex) {
		}

		public void OnVersionInfoResponse(byte[] data_Buf, int iReadBeforeIndex) {
		}

		public void ChannelVideoResponse(boolean result) {
		}

		public void onVodInfoResponse(EyeProtocolParser.VodInfoResponseFormat vodinfo, int fileEndtime) {
		}

		public void onVodCtrlResponse(int result, int cmd) {
		}

		public void onRecordPlay(int responsecodeSucc) {
		}

		public void onRecordFileEnd(int size) {
		}

		public void onChangeVideoModeRsp(int result, com.sydefen.protocol.OWSP_VideoDataFormat vdfromat) {
		}
	}
}
