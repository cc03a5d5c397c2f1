/*
 * Gives empty default implementations of the channel callbacks, so a listener subclass overrides
 * only the events it handles. The events cover connection progress and loss, authorization, data
 * rate, live and vendor-format audio and video, IO control, and talk and keep-alive replies. They
 * also cover remote file search and playback, recording download and a few device requests. The
 * class is abstract but declares no abstract methods, so it is used through a subclass, possibly
 * an anonymous one. Every body is empty, so an event with no override is dropped.
 */
package glnk.client;

/**
 * DataSource as JNI;
 */
public abstract class IDataSourceForJava implements GlnkDataChannelListener {

    /**
     * 正在尝试连接设备.<br>
     */
    public void onConnecting() {
    }

    /**
     * 获取对应前向地址
     * @param mode 0:直连模式，1为goo转发
     */
    public void onGetFwdAddr(int mode, String staddr, int stport) {
    }

    /**
     * 已经和设备建立连接.<br>
     */
    public void onConnected(int mode, String staddr, int stport) {
    }

    /**
     * Receives the authorization result code; the default ignores it.
     */
    public void onAuthorized(int result) {
    }

    /**
     * 在连接过程中转换链接状态
     */
    public void onModeChanged(int mode, String staddr, int stport) {
    }

    /**
     * 当前不可获取数据.<br>
     *
     * @param reason 0: disconnect by user, read data failed, remote error
     *               (default); 1:password is wrong; 2:gid not found;
     *               3:glnkclient is offline; 4:network connect fail;
     *               5:operator not ready;
     */
    public void onDisconnected(int reason) {
    }

    /**
     * 正在重新连接.
     */
    public void onReConnecting() {
    }

    /**
     * 当前实时数据码率（每秒字节数），可显示.
     *
     * @param bytesPerSecond 当前每秒数据传输量，单位字节.
     */
    public void onDataRate(int bytesPerSecond) {
    }

    /**
     * 视频数据到来.<br>
     */
    protected void onVideoData(byte[] data, int frameIndex, int timestamp,
                               boolean iFrame) {
    }


    /**
     * 音频数据到来 程序方面，同一incommingData，不同的的分发出去<br>
     */
    protected void onAudioData(byte[] data, int timestamp) {
    }

    /**
     * IO Control data recv
     */
    protected void onIOCtrl(int type, byte[] data) {
    }

    /**
     * 设备播放帧率 （点播用的）IO
     */
    protected void onVideoFrameRate(int nFrameRate) {
    }

    /**
     * Takes the same frame-rate argument as onVideoFrameRate but has its own empty body, so
     * overriding one does not affect the other.
     */
    protected void onAppVideoFrameRate(int nFrameRate) {
    }

    /**
     * 音视频流格式
     */
    protected void onAVStreamFormat(byte[] data) {

    }


    /**
     * 链接状态的响应包
     */
    protected void onKeepliveResp(int result) {
    }

    /**
     * 是否可以对讲的响应包
     */
    protected void onTalkingResp(int result, int audiofmt, int channelCount,
                                 int sampleRate, int sampleBit) {
    }

    /**
     * 厂商自定义格式的视频数据到来
     */
    protected void onVideoDataByManu(byte[] data, byte[] frameInfo,
                                     int frameIndex, int timestamp, int isIFrame) {
    }

    /**
     * 厂商自定义格式的音频数据到来.<br>
     */
    protected void onAudioDataByManu(byte[] data, byte[] frameInfo, int timestamp) {
    }

    /**
     * 自定义ioctrl数据响应
     */
    protected void onIOCtrlByManu(byte[] data) {
    }

    /**
     * 搜索的文件数目
     */
    protected void onRemoteFileSearchResp(int result, int numberitem) {
    }

    /**
     * 远程录像文件搜索结果项.
     */
    protected void onRemoteFileSearchItem(String filename, int exifield,
                                          int year_s, int month_s, int day_s, int hour_s, int mintue_s,
                                          int second_s, int msecond_s, int year_e, int month_e, int day_e,
                                          int hour_e, int mintue_e, int second_e, int msecond_e) {
    }


    /**
     * Unlike onRemoteFileSearchItem, this variant has no file name. exifield and both time ranges
     * arrive as separate fields down to milliseconds.
     */
    protected void onRemoteFileSearchItem2(int exifield, int year_s, int month_s,
                                           int day_s, int hour_s, int mintue_s, int second_s, int msecond_s,
                                           int year_e, int month_e, int day_e, int hour_e, int mintue_e,
                                           int second_e, int msecond_e) {
    }

    /**
     * Carries a result code and a count; the default ignores both.
     */
    protected void onRemoteFileSearchResp2(int result, int count) {
    }

    /**
     * Reports version, result and file duration like onRemoteFileResp. Each has its own empty
     * body, so overriding one does not affect the other.
     */
    protected void onRemoteFileResp2(int version, int result, int fileDuration) {
    }

    /**
     * 远程回放文件控制响应.
     */
    protected void onRemoteFileCtrlResp2(int result, int ctrlCmd) {
    }

    /**
     * Unlike most callbacks here, this is public, so code outside the package can call it; the
     * default does nothing.
     */
    public void onEndOfFileCtrl(int cmdargs) {
    }


    /**
     * 远程回放文件请求响应(视频实时模式).
     * <p>
     */
    protected void onRemoteFileResp(int version, int result, int fileDuration) {
    }

    /**
     * 远程回放文件控制响应(视频实时模式).
     */
    protected void onRemoteFileCtrlResp(int result, int ctrlCmd) {
    }

    /**
     * 远程回放文件传输结束(视频实时模式).
     * <p>
     */
    protected void onRemoteFileEOF() {
    }

    /**
     * 远程回放文件的版本(视频实时模式).
     * <p>
     *
     * @param nVersion 远回放录像文件版本号: 1: RemoteFile_ReqStruct; 2:
     *                 RemoteFile_ReqStruct_2
     * @param reverse  预留参数
     */
    protected void onDevRecVersion(int nVersion, int reverse) {
    }

    /**
     * 远程录像片段下载请求响应.
     * <p>
     * 包状态 result .
     * <p>
     * 包大小 filelen.
     */
    protected void onDownloadResp(int result, int filelen) {
    }

    /**
     * 录像数据.
     * <p>
     * 包数据 data.
     */
    protected void onDownloadData(byte[] data) {
    }

    /**
     * 录像包信息.
     */
    protected void onDownloadDataInfo(int curtotal, int cursize) {
    }

    /**
     * 录像传输结束.
     */
    protected void onDownloadEOF(int finalsize) {
    }


    /**
     * 打开视频的进度
     */
    protected void onOpenVideoProcess(int nProcess) {
    }

    /**
     * This is protected and empty here, and DataSourceListener2 redeclares it as final, so
     * subclasses of that class cannot override it.
     */
    protected void incomingData(byte[] data) {
    }

    /**
     * Passes the download type, the total size, the file name as bytes, and a data chunk with an
     * explicit length datalen; the default ignores them.
     */
    protected void onPanoFileDownload(int type, int totalsize, byte[] filename, byte[] data, int datalen) {
    }

    protected void onSwitchStreamResp(byte[] data) {
    }


    /**
     * Delivers a result and a value named reverse for a lock operation; the default ignores both.
     */
    protected void onOptLockResp(int result, int reverse) {
    }

    /**
     * Delivers a result and a value named reverse for a device password change; the default
     * ignores both.
     */
    protected void onChaneDevPasswd(int result, int reverse) {
    }


    /**
     * The data arrives with an explicit dataLen; the default ignores it.
     */
    protected void onPrivateProtocolRsep(byte[] data, int dataLen) {

    }

    /**
     * Like onEndOfFileCtrl, this is public, so it can be called from outside the package.
     */
    public void onJsonDataRsp(byte[] data) {

    }
}
