/*
 * Writes the MP4 in one pass through a RandomAccessFile: ftyp and an mdat header go first, each
 * frame's NAL units are appended with 4-byte length prefixes and summed into one sample record per
 * frame, and FinishWrite patches the mdat size and appends a moov built from those records. The
 * moov is assembled in memory, bottom-up, from the box, fullBox and fields helpers. Mp4Manager
 * lists the file as being recorded from Create to Close, and a nonzero mMdatStart marks the span
 * in which samples can be written.
 */
package common.mp4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an H.264 video track to an MP4 file: Create, AddVideoTrack, BeginWrite, then the NAL
 * units of each frame (Annex B, start code in front; the last one of a frame marked), then
 * FinishWrite and Close. The samples go to the file as they come; the header (moov) is written by
 * FinishWrite, with the SPS and PPS seen in the stream.
 */
public class Mp4Writer {
	private RandomAccessFile mFile = null;
	private String mPath = null;
	private final H264HeaderParser mHeader = new H264HeaderParser();
	private int mTimeScale = 1000;
	private int mFrameDuration = 66;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Offset of the mdat size field, written by BeginWrite; 0 both before BeginWrite and after
	 * FinishWrite.
	 */
	private long mMdatStart = 0;
	private int mSampleSize = 0;
	private boolean mSampleSync = false;
	/**
	 * One {byte size, 1 if sync else 0} pair per frame, in file order; the moov tables are built
	 * from it.
	 */
	private final List<long[]> mSamples = new ArrayList<long[]>();

	/** @return 0 when the file is open, -1 when it can't be */
	public int Create(String path) {
		try {
			mFile = new RandomAccessFile(path, "rw");
			// Truncates any earlier file at this path.
			mFile.setLength(0);
			mPath = path;
			mSamples.clear();
			mSampleSize = 0;
			mHeader.Clear();
			// Lists this writer so video lists leave the file out until Close.
			Mp4Manager.addRecording(this);
			return 0;
		} catch (IOException e) {
			mFile = null;
			return -1;
		}
	}

	public boolean IsOpen() {
		return mFile != null;
	}

	String getPath() {
		return mPath;
	}

	void setPath(String path) {
		mPath = path;
	}

	/** Frame duration in timescale units; profile is not used, the SPS gives it. */
	public void AddVideoTrack(int timeScale, int frameDuration, short width, short height, byte profile) {
		mTimeScale = timeScale;
		mFrameDuration = frameDuration;
		mWidth = width;
		mHeight = height;
	}

	/** Writes the file type and opens the media data. */
	public int BeginWrite() {
		if (mFile == null) {
			return -1;
		}
		try {
			ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ftyp);
			// ftyp: major brand, minor version, then the compatible brands, 32 bytes in all, so
			// mdat starts at offset 32.
			d.writeBytes("isom");
			d.writeInt(512);
			d.writeBytes("isomiso2avc1mp41");
			mFile.write(box("ftyp", ftyp.toByteArray()));
			mMdatStart = mFile.getFilePointer();
			// Placeholder size 8 (an empty mdat); FinishWrite overwrites it with the real length.
			mFile.writeInt(8);
			mFile.writeBytes("mdat");
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * One NAL unit of a frame at buf[offset..offset+len), start code included. SPS and PPS go to
	 * the header, the rest to the frame's sample; last ends the sample.
	 */
	public int WriteVideoSample(byte[] buf, int offset, int len, long timeStamp, boolean isIFrame, boolean last,
			int duration) {
		if (mFile == null || mMdatStart == 0) {
			return -1;
		}
		int start = offset;
		int end = offset + len;
		// Skips leading zeros. Example: 00 00 00 01 65… stops on the 01 at offset+3; since at
		// least two zeros came first, start moves past it to the 65. Data with no start code, such
		// as 65…, resets start to offset.
		while (start < end - 1 && buf[start] == 0) {
			start++;
		}
		if (start < end && buf[start] == 1 && start - offset >= 2) {
			start++;
		} else {
			start = offset;
		}
		try {
			int nalLen = end - start;
			// SPS and PPS are kept by the header parser instead, and type 9 (access unit
			// delimiter) is dropped; all other units go into the mdat.
			if (nalLen > 0 && !mHeader.parse(buf, start, nalLen) && (buf[start] & 0x1f) != 9) {
				mFile.writeInt(nalLen);
				mFile.write(buf, start, nalLen);
				// Counts the 4-byte length prefix; one I-frame unit is enough to mark the whole
				// sample as sync.
				mSampleSize += 4 + nalLen;
				mSampleSync |= isIFrame;
			}
			// A frame that held only SPS, PPS or delimiters gives no sample.
			if (last && mSampleSize > 0) {
				mSamples.add(new long[] { mSampleSize, mSampleSync ? 1 : 0 });
				mSampleSize = 0;
				mSampleSync = false;
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Ends the media data and writes the header. */
	public int FinishWrite() {
		if (mFile == null || mMdatStart == 0) {
			return -1;
		}
		try {
			long end = mFile.getFilePointer();
			mFile.seek(mMdatStart);
			// mdat size runs from its own header to the current end, so it includes the 8 header
			// bytes.
			mFile.writeInt((int) (end - mMdatStart));
			mFile.seek(end);
			// Chunk data begins right after the 8-byte mdat header; with the 32-byte ftyp that is
			// offset 40.
			mFile.write(moov(mMdatStart + 8));
			mMdatStart = 0;
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Close does not write the header, so FinishWrite must come first for the file to get a moov.
	 */
	public void Close() {
		if (mFile != null) {
			try {
				mFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mFile = null;
		}
		Mp4Manager.removeRecording(this);
	}

	/**
	 * Size is the 8-byte header plus every part; the parts are concatenated as given.
	 */
	private static byte[] box(String type, byte[]... parts) throws IOException {
		int size = 8;
		for (byte[] p : parts) {
			size += p.length;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(size);
		d.writeBytes(type);
		for (byte[] p : parts) {
			d.write(p);
		}
		return out.toByteArray();
	}

	/** A full box: version 0, the flags, then the fields. */
	private static byte[] fullBox(String type, int flags, byte[]... parts) throws IOException {
		byte[][] all = new byte[parts.length + 1][];
		// Version byte 0, then the 24-bit flags, big-endian.
		all[0] = new byte[] { 0, (byte) (flags >> 16), (byte) (flags >> 8), (byte) flags };
		System.arraycopy(parts, 0, all, 1, parts.length);
		return box(type, all);
	}

	private interface Fields {
		void write(DataOutputStream d) throws IOException;
	}

	private static byte[] fields(Fields f) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		f.write(new DataOutputStream(out));
		return out.toByteArray();
	}

	private static void matrix(DataOutputStream d) throws IOException {
		// The identity transform: 1.0 in 16.16 for the scale entries and 1.0 in 2.30 for the last.
		int[] m = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
		for (int v : m) {
			d.writeInt(v);
		}
	}

	private byte[] moov(final long dataStart) throws IOException {
		final int count = mSamples.size();
		// Every sample lasts mFrameDuration; 150 frames at 66 with timescale 1000 make 9900, or
		// 9.9 s.
		final long duration = (long) count * mFrameDuration;
		byte[] mvhd = fullBox("mvhd", 0, fields(d -> {
			d.writeInt(0);
			d.writeInt(0);
			d.writeInt(mTimeScale);
			d.writeInt((int) duration);
			// Rate 1.0 (16.16), volume 1.0 (8.8), then the matrix, and 2 as the next track ID.
			d.writeInt(0x10000);
			d.writeShort(0x100);
			d.write(new byte[10]);
			matrix(d);
			d.write(new byte[24]);
			d.writeInt(2);
		}));
		// Flags 3 mark the track enabled and in the movie; track ID 1; the last two fields are
		// width and height in 16.16.
		byte[] tkhd = fullBox("tkhd", 3, fields(d -> {
			d.writeInt(0);
			d.writeInt(0);
			d.writeInt(1);
			d.writeInt(0);
			d.writeInt((int) duration);
			d.write(new byte[8]);
			d.writeShort(0);
			d.writeShort(0);
			d.writeShort(0);
			d.writeShort(0);
			matrix(d);
			d.writeInt(mWidth << 16);
			d.writeInt(mHeight << 16);
		}));
		byte[] mdhd = fullBox("mdhd", 0, fields(d -> {
			d.writeInt(0);
			d.writeInt(0);
			d.writeInt(mTimeScale);
			d.writeInt((int) duration);
			d.writeShort(0x55c4);
			d.writeShort(0);
		}));
		byte[] hdlr = fullBox("hdlr", 0, fields(d -> {
			d.writeInt(0);
			d.writeBytes("vide");
			d.write(new byte[12]);
			d.writeBytes("VideoHandler");
			d.writeByte(0);
		}));
		// The dref holds one self-contained url entry (flag 1): the samples sit in this same file.
		byte[] vmhd = fullBox("vmhd", 1, new byte[8]);
		byte[] dinf = box("dinf", fullBox("dref", 0, fields(d -> d.writeInt(1)), fullBox("url ", 1)));
		byte[] stsd = fullBox("stsd", 0, fields(d -> d.writeInt(1)), avc1());
		// A single run: count samples, each of mFrameDuration.
		byte[] stts = fullBox("stts", 0, fields(d -> {
			d.writeInt(1);
			d.writeInt(count);
			d.writeInt(mFrameDuration);
		}));
		// The number of sync samples, then each one's 1-based index.
		byte[] stss = fullBox("stss", 0, fields(d -> {
			int sync = 0;
			for (long[] s : mSamples) {
				sync += (int) s[1];
			}
			d.writeInt(sync);
			for (int i = 0; i < count; i++) {
				if (mSamples.get(i)[1] == 1) {
					d.writeInt(i + 1);
				}
			}
		}));
		// All samples go in one chunk, which is why stco has just one offset and stsz alone
		// locates each sample.
		byte[] stsc = fullBox("stsc", 0, fields(d -> {
			d.writeInt(1);
			d.writeInt(1);
			d.writeInt(Math.max(count, 1));
			d.writeInt(1);
		}));
		byte[] stsz = fullBox("stsz", 0, fields(d -> {
			d.writeInt(0);
			d.writeInt(count);
			for (long[] s : mSamples) {
				d.writeInt((int) s[0]);
			}
		}));
		byte[] stco = fullBox("stco", 0, fields(d -> {
			d.writeInt(1);
			d.writeInt((int) dataStart);
		}));
		byte[] stbl = box("stbl", stsd, stts, stss, stsc, stsz, stco);
		byte[] minf = box("minf", vmhd, dinf, stbl);
		byte[] mdia = box("mdia", mdhd, hdlr, minf);
		return box("moov", mvhd, box("trak", tkhd, mdia));
	}

	private byte[] avc1() throws IOException {
		// Fixed bytes are used when the stream gave no SPS or PPS.
		final byte[] sps = mHeader.getSps() != null ? mHeader.getSps() : new byte[] { 0x67, 0x42, 0, 0x1e };
		final byte[] pps = mHeader.getPps() != null ? mHeader.getPps() : new byte[] { 0x68 };
		byte[] avcC = box("avcC", fields(d -> {
			d.writeByte(1);
			// Profile, compatibility and level are the SPS bytes after its NAL header byte.
			d.writeByte(sps.length > 1 ? sps[1] : 0x42);
			d.writeByte(sps.length > 2 ? sps[2] : 0);
			d.writeByte(sps.length > 3 ? sps[3] : 0x1e);
			// 0xff makes the NAL length size 4 bytes, matching the prefixes WriteVideoSample
			// writes; 0xe1 declares one SPS.
			d.writeByte(0xff);
			d.writeByte(0xe1);
			d.writeShort(sps.length);
			d.write(sps);
			d.writeByte(1);
			d.writeShort(pps.length);
			d.write(pps);
		}));
		// Sample entry: data reference 1, width and height, 72 dpi in 16.16, one frame per sample,
		// 24-bit depth.
		return box("avc1", fields(d -> {
			d.write(new byte[6]);
			d.writeShort(1);
			d.write(new byte[16]);
			d.writeShort(mWidth);
			d.writeShort(mHeight);
			d.writeInt(0x480000);
			d.writeInt(0x480000);
			d.writeInt(0);
			d.writeShort(1);
			d.write(new byte[32]);
			d.writeShort(0x18);
			d.writeShort(-1);
		}), avcC);
	}
}
