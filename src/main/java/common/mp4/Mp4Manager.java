package common.mp4;

import com.video.h264lt.GlobalUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows which video files are still being recorded, so that lists of videos leave them out.
 */
public class Mp4Manager {
	private static final Set<Mp4Writer> sRecording = new HashSet<Mp4Writer>();

	private Mp4Manager() {
	}

	static synchronized void addRecording(Mp4Writer writer) {
		sRecording.add(writer);
	}

	static synchronized void removeRecording(Mp4Writer writer) {
		sRecording.remove(writer);
	}

	private static boolean isRecording(String path) {
		for (Mp4Writer writer : sRecording) {
			if (path.equals(writer.getPath())) {
				return true;
			}
		}
		for (String f : GlobalUtil.luxiangFile) {
			if (f != null && !f.equals("") && f.equals(path)) {
				return true;
			}
		}
		return false;
	}

	/** files less those still being recorded; null stays null. */
	public static synchronized File[] getFileWithoutRecording(File[] files) {
		if (files == null) {
			return null;
		}
		List<File> done = new ArrayList<File>();
		for (File f : files) {
			if (!isRecording(f.getPath())) {
				done.add(f);
			}
		}
		return done.toArray(new File[0]);
	}

	/** A device was renamed: recordings in its folder now sit under the new name. */
	public static synchronized void changeDeviceName(String oldName, String newName) {
		String from = File.separator + oldName + File.separator;
		String to = File.separator + newName + File.separator;
		for (Mp4Writer writer : sRecording) {
			writer.setPath(writer.getPath().replace(from, to));
		}
	}
}
