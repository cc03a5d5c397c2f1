/*
 * Defines an abstract listener layer over IDataSourceForJava that application listeners subclass.
 * It redeclares the base callbacks and makes several protected ones public, for example
 * onAVStreamFormat, onVideoData, onAudioData, onRemoteFileSearchItem and onRemoteFileResp. Every
 * body is either empty or just calls super, and the shown base bodies are empty too, so a subclass
 * sees an event only by overriding the matching method. incomingData is sealed with an empty body,
 * so no subclass can react to it.
 */
package glnk.client;

public abstract class DataSourceListener2 extends IDataSourceForJava {
    public void onConnecting() {
    }

    public void onGetFwdAddr(int mode, String staddr, int stport) {
        // The super call reaches an empty base body, so an override here loses nothing in the
        // shown base class if it skips super.
        super.onGetFwdAddr(mode, staddr, stport);
    }

    public void onConnected(int mode, String staddr, int stport) {
    }

    public void onModeChanged(int mode, String staddr, int stport) {
    }

    /**
     * The code uses the reason values documented on the base onDisconnected; the default ignores
     * it.
     */
    public void onDisconnected(int errcode) {
    }

    public void onReConnecting() {
    }

    public void onAuthorized(int result) {
    }

    public void onDataRate(int bytesPersecond) {
    }

    public void onAVStreamFormat(byte[] data) {
    }

    /**
     * This widens the method from protected to public. The parameter is named isIFrame here and
     * iFrame in the base, which does not affect overriding because Java matches overrides on types
     * only.
     */
    public void onVideoData(byte[] data, int frameIndex, int timestamp, boolean isIFrame) {
    }

    public void onAudioData(byte[] data, int timestamp) {
    }

    public void onIOCtrl(int type, byte[] data) {
    }

    public void onKeepliveResp(int result) {
    }

    public void onTalkingResp(int result, int audiofmt, int channelCount, int sampleRate, int sampleBit) {
    }

    public void onIOCtrlByManu(byte[] data) {
    }

    public void onRemoteFileSearchResp(int result, int totalcount) {
    }

    /**
     * This is public here but protected in the base, so code outside the package can call it
     * directly. Start and end times arrive as separate fields down to milliseconds.
     */
    public void onRemoteFileSearchItem(String fileid, int type, int s_year, int s_month, int s_day, int s_hour, int s_min, int s_sec, int s_ms, int e_year, int e_month, int e_day, int e_hour, int e_min, int e_sec, int e_ms) {
    }

    /**
     * Unlike onRemoteFileSearchItem, this variant carries no file id, only a type and the start
     * and end times.
     */
    protected void onRemoteFileSearchItem2(int type, int s_year, int s_month, int s_day, int s_hour, int s_min, int s_sec, int s_ms, int e_year, int e_month, int e_day, int e_hour, int e_min, int e_sec, int e_ms) {
    }

    protected void onRemoteFileSearchResp2(int result, int count) {
        // From here through onJsonDataRsp, each method keeps the base visibility and only calls
        // super, which reaches an empty base body.
        super.onRemoteFileSearchResp2(result, count);
    }

    protected void onRemoteFileResp2(int version, int result, int fileDuration) {
        super.onRemoteFileResp2(version, result, fileDuration);
    }

    protected void onRemoteFileCtrlResp2(int result, int ctrlcmd) {
        super.onRemoteFileCtrlResp2(result, ctrlcmd);
    }

    public void onEndOfFileCtrl(int reverse) {
        super.onEndOfFileCtrl(reverse);
    }

    public void onRemoteFileResp(int version, int result, int fileDuration) {
    }

    public void onRemoteFileCtrlResp(int result, int ctrlcmd) {
    }

    public void onRemoteFileEOF() {
    }

    protected void onDevRecVersion(int nVersion, int nReverse) {
        super.onDevRecVersion(nVersion, nReverse);
    }

    protected void onDownloadResp(int result, int filesize) {
        super.onDownloadResp(result, filesize);
    }

    protected void onDownloadData(byte[] data) {
        super.onDownloadData(data);
    }

    protected void onDownloadDataInfo(int curtotal, int cursize) {
        super.onDownloadDataInfo(curtotal, cursize);
    }

    protected void onDownloadEOF(int finalsize) {
        super.onDownloadEOF(finalsize);
    }

    protected void onSwitchStreamResp(byte[] data) {
        super.onSwitchStreamResp(data);
    }

    protected void onPanoFileDownload(int type, int totalsize, byte[] filename, byte[] data, int datalen) {
        super.onPanoFileDownload(type, totalsize, filename, data, datalen);
    }

    protected void onOptLockResp(int result, int reverse) {
        super.onOptLockResp(result, reverse);
    }

    protected void onChaneDevPasswd(int result, int reverse) {
        super.onChaneDevPasswd(result, reverse);
    }

    protected void onPrivateProtocolRsep(byte[] data, int length) {
        super.onPrivateProtocolRsep(data, length);
    }

    public void onJsonDataRsp(byte[] data) {
        super.onJsonDataRsp(data);
    }

    /**
     * Being final with an empty body, incomingData cannot be overridden, so a call to it on any
     * DataSourceListener2 subclass does nothing.
     */
    public final void incomingData(byte[] data) {
    }
}
