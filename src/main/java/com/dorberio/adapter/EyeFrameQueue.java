package com.dorberio.adapter;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class EyeFrameQueue {
	private static String TAG = EyeFrameQueue.class.getSimpleName();
	private static final int DefFrameRate = 15; // default frame rate

	private static final int realtime = 4; // buffer length in seconds for real-time mode
	private static final int quality = 8; // buffer length in seconds for quality mode
	private static int MaxFrameCount = 80;
	private static int mFrameRate = 15;
	private static int playMode = 1;//1: real-time; 2: quality
	
	private LinkedList<EyeFrameData> mQueue = null; // frame buffer

	private EyeFrameData mFirstFrameI = null; // first I frame in the queue
	private EyeFrameData mLastFrameI = null; // last I frame in the queue
	private int QueueId = 0;
	int size = 0; // total bytes put into the queue
	
	/**
	 * Only ever set to true here, and clear() keeps it. After the first drop, an empty get() keeps
	 * signalling inZeroInSize.
	 */
	private boolean startToResume = false;//set once frames have been dropped
	private boolean isNotDropFrame = false;//use the larger drop threshold

	public EyeFrameQueue() {
		size = 0;
		mQueue = new LinkedList<EyeFrameData>();
	}
	
	/**
	 * Switches to real-time mode with a short buffer.
	 */
	public static void setRealTime(){
		// At the default 15 fps this gives 15 * 4 = 60 frames; quality mode gives 15 * 8 = 120.
		MaxFrameCount = mFrameRate * realtime;
		playMode = 1;
	}
	/**
	 * Switches to quality mode with a longer buffer.
	 */
	public static void setQuality(){
		MaxFrameCount = mFrameRate * quality;
		playMode = 2;
	}

	public int QueueId(){
		return QueueId;
	}
	/**
	 * Sets the id of this queue.
	 * @param id
	 */
	public void setQueueId(int id){
		QueueId = id;
	}
	
	public int getQueueId(){
		return QueueId;
	}

	/**
	 * An empty queue reports inZeroInSize. Within 5 frames of MaxFrameCount, it reports the newest
	 * timestamp through inOverMaxSize. Any count above MaxFrameCount also passes that test, so the
	 * local drop runs only when no listener is set.
	 */
	public void dropFrame() {
		int count = mQueue.size();
		if (count <= 0) {
			if (mIControlCommand != null) 
			mIControlCommand.inZeroInSize();
		} else if (MaxFrameCount - count < 5 && mIControlCommand != null) {
			mIControlCommand.inOverMaxSize(mQueue.get(count - 1).getTimeStamp());
		} else if (count > MaxFrameCount) {
			while(true) {
				int dropc = 0;
				do {
					dropc = dropToNextFrameI();
				}while(dropc>0);
				
				count = mQueue.size();
				
				break;
			}
		}
	}
	
	public void dropFrame2() {
		int count = mQueue.size();
		if (count > 0) {
			try {
				EyeFrameData last = mQueue.removeLast();
				EyeFrameData.FrameType type = last.getType();
				if (last == mLastFrameI) {
					mLastFrameI = null;
					Iterator<EyeFrameData> iter = mQueue.descendingIterator();
					while (iter.hasNext() && mLastFrameI == null) {
						EyeFrameData curData = iter.next();
						if (curData.getType() == EyeFrameData.FrameType.FrameI) {
							mLastFrameI = curData;
						}
					}
					if (mLastFrameI == null) {
						mFirstFrameI = null;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Null data is ignored here, while the other overloads throw NullPointerException. size counts
	 * bytes put and is never reduced by get, drop or clear.
	 */
	public void put(EyeFrameData.FrameType type, byte[] data, byte chanelId) {
		
		if (data != null) {
			size += data.length;
			EyeFrameData frame = new EyeFrameData(type, data, chanelId);
			mQueue.add(frame);

			if (type == EyeFrameData.FrameType.FrameI) {
				if (mFirstFrameI == null) {
					mFirstFrameI = frame;
				}

				mLastFrameI = frame;
			}
		}
	}

	public void put(EyeFrameData.FrameType type, byte[] data) {
		
		size += data.length;
		EyeFrameData frame = new EyeFrameData(type, data);
		mQueue.add(frame);

		if (type == EyeFrameData.FrameType.FrameI) {
			if (mFirstFrameI == null) {
				mFirstFrameI = frame;
			}

			mLastFrameI = frame;
		}
	}
	
	public void put(EyeFrameData.FrameType type, byte[] data, long timeStamp) {
		
		size += data.length;
		EyeFrameData frame = new EyeFrameData(type, data, timeStamp);
		mQueue.add(frame);

		if (type == EyeFrameData.FrameType.FrameI) {
			if (mFirstFrameI == null) {
				mFirstFrameI = frame;
			}

			mLastFrameI = frame;
		}
	}

	public EyeFrameData get() { 
		EyeFrameData frame = null;
		try {
			int len = mQueue.size();
			if (len > 0) {
				// too many frames buffered: drop up to the next I frame
				while(!isNotDropFrame && len > 30) {
					int dropc = 0;
					if(len > 6)
						startToResume = true;
					if (mIControlCommand != null) {
						mIControlCommand.inOverMaxSize(mQueue.get(len-1).getTimeStamp());
					}
					dropc = dropToNextFrameI2();
					len = mQueue.size();
					if (dropc <= 0) {
						break;
					}
				}
				
				while(isNotDropFrame && len > 100) {
					int dropc = 0;
					if(len > 6)
						startToResume = true;
					if (mIControlCommand != null) {
						mIControlCommand.inOverMaxSize(mQueue.get(len-1).getTimeStamp());
					}
					dropc = dropToNextFrameI2();
					len = mQueue.size();
					if (dropc <= 0) {
						break;
					}
				}
				
				frame = mQueue.removeFirst(); // take the frame at the head of the queue
				if (frame == mLastFrameI) {
					mLastFrameI = null;
					mFirstFrameI = null;
				} else if (frame == mFirstFrameI) {
					resetFirstFrameI();
				}
				
			}else {
				if (mIControlCommand != null && startToResume) {
					mIControlCommand.inZeroInSize();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frame;
	}

	/**
	 * Sets the frame rate, limited to 1..30, and recomputes the buffer limit.
	 */
	public void setFrameRate(int val) {
		// Values of 0 or below become 15 and values above 30 become 30, so getFrameDelayMills
		// never divides by zero.
		mFrameRate = val;
		if (mFrameRate <= 0)
			mFrameRate = 15;
		if (mFrameRate > 30)
			mFrameRate = 30;
		if(playMode == 1) 
			MaxFrameCount = mFrameRate * realtime;
		else if(playMode == 2)
			MaxFrameCount = mFrameRate * quality;
		Log.e("","MaxFrameCount:"+MaxFrameCount);
	}

	public int getFrameDelayMills() { // delay between frames in milliseconds
		assert (mFrameRate > 0);
		// E.g. 15 fps gives 1000 / 15 = 66 ms.
		int time = 1000 / mFrameRate;
		
		return time;
	}

	/**
	 * Frame rate returns to the default, but size, MaxFrameCount and startToResume are kept.
	 */
	public void clear() { // empties the queue
		mLastFrameI = null;
		mFirstFrameI = null;
		mQueue.clear();
		mFrameRate = DefFrameRate;
	}

	public int dropToNextFrameI() { 
		// drops the frames in front of the next I frame

		int count = 0;// delete number

		if (mFirstFrameI == null) {
			count = 0;
		} else {
			// -1 if the tracked frame is no longer queued; then nothing is removed and -1 is
			// returned.
			count = mQueue.indexOf(mFirstFrameI);
			if (count == 0) {// the head of the queue is an I frame
				if (mFirstFrameI != mLastFrameI) {
					// don't delete unique I 
					mQueue.removeFirst();// Delete first frame
					count = resetFirstFrameI();
				} else {

					return 0;
				}
			}
			for (int i = 0; i < count; i++)// ordinary delete
			{
				mQueue.removeFirst();
			}
		}

		return count;
	}
	
	/**
	 * Returns the index of the first I frame in the queue.
	 */
	public int SearchNextIFrame() {
		int count = -1;

		Iterator<EyeFrameData> iter = mQueue.iterator(); // loop the queue，find next first frame I
		while (iter.hasNext()) {
			count++;
			EyeFrameData curData = iter.next();
			if (curData.getType() == EyeFrameData.FrameType.FrameI) {
				break;
			}
		}
		
		return count;
	}
	
	/**
	 * Drops the frames in front of the next I frame without using the tracked I frames.
	 */
	public int dropToNextFrameI2() {
		int count = SearchNextIFrame();
		// Example: [I, P, P, I] removes the head and two P frames and returns 2. The removed head
		// is not counted.
		if (count == 0) {// the head of the queue is an I frame

			EyeFrameData head = mQueue.removeFirst();// Delete first frame
			count = SearchNextIFrame();
			if (count < 0 || mQueue.get(count).getType() != EyeFrameData.FrameType.FrameI) {
				mQueue.addFirst(head);// no later I frame: keep the head
				return 0;
			}
		} 
		
		for (int i = 0; i < count; i++)// ordinary delete
		{
			mQueue.removeFirst();
		}
		resetFirstFrameI();

		return count;
	}
	
	// drops the frames in front of the last I frame
	public int dropToLastFrameI() {
		int count = 0;// delete number

		if (mLastFrameI == null) {
			count = 0;
		} else if(mQueue.indexOf(mLastFrameI) == 0) {
			count = 0;
		} else {
			count = mQueue.indexOf(mLastFrameI);
			
			for (int i = 0; i < count; i++)// ordinary delete
			{
				mQueue.removeFirst();
			}
			
			mFirstFrameI = mLastFrameI;
		}

		return count;
	}

	private int resetFirstFrameI() {
		int count = -1;
		mFirstFrameI = null;

		Iterator<EyeFrameData> iter = mQueue.iterator(); // loop the queue，find next first frame I
		while (iter.hasNext()) {
			count++;
			EyeFrameData curData = iter.next();
			if (curData.getType() == EyeFrameData.FrameType.FrameI) {
				mFirstFrameI = curData;
				break;
			}
		}
		
		return count;
	}

	/**
	 * Not a rate but a playback hint: 0 when empty, -count when 2 s (real-time) or 8 s (otherwise)
	 * are buffered. It is 200 / count under 1 s, else 0. Example: 15 fps with 10 frames gives 20;
	 * with 40 frames in real-time it gives -40.
	 */
	public int getFrameRate() {
		int count = mQueue.size();
		if (count == 0) {
			return 0;
		}
		
		int playTime = count / mFrameRate;
		if(playMode == 1) {
			if (playTime >= 2)
				return -count;
			else if (playTime < 1)
				return 200 / count;
			else
				return 0;
		}else {
			if (playTime >= 8)
				return -count;
			else if (playTime < 1)
				return 200 / count;
			else
				return 0;
		}
	}
	
	public void setNotDropFrame(boolean enable){
		isNotDropFrame = enable;
	}
	/** number of frames in the queue
	 * 
	 * @return
	 */
	public int getQueueSize(){
		return mQueue.size();
	}
	
	/**
	 * May be null; every call through it is checked first.
	 */
	private IControlCommand mIControlCommand = null;
	
	public interface IControlCommand{
		void inOverMaxSize(long lastTimeStamp);
		void inZeroInSize(); 
	}
	
	public void setControlCommand(IControlCommand mCommand) {
		mIControlCommand = mCommand;
	}
}
