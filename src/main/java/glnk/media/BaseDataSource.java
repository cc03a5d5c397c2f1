package glnk.media;

/**
 * Defaults for every operation a source does not support. Int methods return -1, the stream
 * methods -5, and boolean queries return false, so none of them report success (0).
 */
public abstract class BaseDataSource {
    /* 启动 */
    public int start() {
        return -1;
    }

    /* 停止 */
    public void stop() {
    }

    public abstract void release();

    /* 流模式 */
    abstract int getStreamingType();

    /**
     * @param playercontext 播放器上下文
     * @return 0:成功，非0:失败
     */
    int setPlayerDataSource(long playercontext) {
        return -1;
    }

    /**
     * 指定时间定位(回放)
     *
     * @param nTimePos 时间位置
     */
    void seekTo(int nTimePos) {

    }

    /**
     * 获取播放时长(回放)
     *
     * @return nDuration
     */
    int getDuration() {
        return -1;
    }

    /**
     * 播放控制
     *
     * @param localOrRemote 本地还是远程控制
     * @param value         值
     * @return 0：成功，非0：失败
     */
    int speed(int localOrRemote, int value) {
        return -1;
    }

    /**
     * 静音
     *
     * @return true mute, false no mute
     */
    boolean isSpeakerMute() {
        return false;
    }

    /**
     * 静音
     *
     * @param enable true mute, false no mute
     * @return 0：成功，非0：失败
     */
    int setSpeakerMute(boolean enable) {
        return -1;
    }

    /**
     * 获取MICROPHONE状态
     *
     * @return true on/false off
     */
    boolean isMicrophoneMute() {
        return false;
    }

    /**
     * 静音
     *
     * @param enable true true on, false off
     * @return 0：成功，非0：失败
     */
    int setMicrophoneMute(boolean enable) {
        return -1;
    }

    /**
     * 获取TALK是否在麦克风启动状态中
     *
     * @return true on, false no on
     */
    public boolean getTalkFlag() {
        return false;
    }

    /**
     * 设置TALK是否在麦克风启动状态中
     *
     * @return 0：成功，非0：失败
     */
    public int setTalkFlag(boolean onoff) {
        return -1;
    }


    /**
     * 获取TRACK是否在麦克风启动状态中
     *
     * @return true on, false no on
     */
    public boolean getTrackFlag() {
        return false;
    }


    public void setTrackType(int nTrackType) {

    }


    /**
     * 设置TRACK是否在麦克风启动状态中
     *
     * @return 0：成功，非0：失败
     */
    public int setTrackFlag(boolean onoff) {
        return -1;
    }

    /**
     * 启动码流
     *
     * @return 0：成功，非0：失败
     */
    public int startStream(int nChannelNo, int nStreamType, int nDataType) {
        // -5 differs from the -1 used elsewhere here and from the -3 GlnkDataSource returns when
        // it has no channel.
        return -5;
    }

    /**
     * 关闭码流
     *
     * @return 0：成功，非0：失败
     */
    public int stopStream() {
        return -5;
    }

    /**
     * 关联播放器
     *
     * @param player
     */
    public void setPlayer(GlnkPlayer player) {

    }

}
