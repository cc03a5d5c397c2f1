package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;

import com.dorberio.adapter.RecordFile;
import com.video.h264lt.EyeVideoDecView;

import java.util.List;

/**
 * The playback timeline of AcMultiPlayBack: ScalePanel64 following the player of an
 * EyeVideoDecView. The view makes its player when the stream starts, so the player is taken
 * again at setStart().
 */
public class ScalePanel extends ScalePanel64 {
	private EyeVideoDecView videoView;
	private List<RecordFile> recordFiles;

	public ScalePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEyeDeviceRecordList(EyeVideoDecView view,
			List<RecordFile> recordFileList) {
		videoView = view;
		recordFiles = recordFileList;
		setEyeDeviceRecordList(view.player, recordFileList);
	}

	@Override
	public void setStart() {
		if (videoView != null) {
			setEyeDeviceRecordList(videoView.player, recordFiles);
		}
		super.setStart();
	}
}
