/*
 * Keeps one shared registry that maps each source identity to a single transport and the one
 * listener attached to it. Clients call requestSource to open or reuse a transport. They then send
 * control calls such as channel switches, audio, talk and playback commands through the manager,
 * which finds the transport by identity and, for most of these calls, casts it to the network
 * transport. Transports report back through the EyeSourceTransCallBack methods, each tagged with
 * its identity. The manager looks up the matching wrap and forwards the event, without the
 * identity, to that wrap's listener. removeSource closes the transport and drops it from the
 * registry, after which events carrying that identity are ignored.
 */
package com.sydefen.comm;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.dorberio.adapter.EyeFrameData;
import com.sydefen.protocol.StreamDataFormat;

import java.util.Vector;

/**
 * Used as a process-wide singleton, and also the callback handed to every transport it creates, so
 * all transport events funnel through the overrides near the end of the class.
 */
public class EyeSourceMgr implements EyeSourceTrans.EyeSourceTransCallBack
{
    private static final String TAG = "EyeSourceMgr";

    /**
     * Created lazily by getInstance and stays null if construction throws.
     */
    private static EyeSourceMgr mInstance = null;

    /**
     * Registry of open transports. addWrap keeps at most one wrap per identity, so searchWrap has
     * at most one intended match. Entries leave the registry only through removeSource.
     */
    private Vector<TransWrap> mTransSet = null;
    private boolean addStream;
    private boolean aduioChange;
    /**
     * Holds the version from the latest requestSource call with non-null arguments. It is
     * overwritten even when that call then reuses a wrap or fails to build a transport, and it is
     * 0 before any such call.
     */
    private int Version;

    /**
     * Returns the cached instance, creating it on first use. An exception from the constructor is
     * swallowed, so the result is null and the next call tries again.
     */
    public static EyeSourceMgr getInstance()
    {
        if (mInstance != null)
        {
            return mInstance;
        }

        try
        {
            mInstance = new EyeSourceMgr();
        }
        catch(Exception e)
        {
        }

        return mInstance;
    }

    private EyeSourceMgr()
    {
        mTransSet = new Vector<TransWrap>();
    }

    // Binds one source transport to at most one listener
    private class TransWrap
    {
        /**
         * Holds zero or one listener, and addListener replaces whatever is here.
         */
        private EyeSourceCallBack mListeners = null;
        private EyeSourceTrans mTrans = null;

        public TransWrap(EyeSourceTrans trans)
        {
            mTrans = trans;
        }

        public EyeSourceTrans getSourceTrans()
        {
            return mTrans;
        }

        public SourceIdent getIdent()
        {
            // The identity comes from the transport, so a wrap is found by the identity its
            // transport reports.
            return mTrans == null ? null : mTrans.getIdent();
        }

        public void addListener(EyeSourceCallBack listener)
        {
            this.mListeners = listener;
        }

        /**
         * The argument is ignored and the slot is cleared whichever listener is passed. Callers
         * that care must check searchListener first, as removeSource does.
         */
        public void removeListener(EyeSourceCallBack listener)
        {
            mListeners = null;
        }

        /**
         * Always returns 0 or 1, because the wrap stores a single listener.
         */
        public int listenerCount()
        {
            int lCount = 0;
            if (null != mListeners){
                lCount = 1;
            }else{
                lCount = 0;
            }
            return lCount;
        }

        /**
         * Compares references, so a null argument matches a wrap whose slot is empty.
         */
        public boolean searchListener(EyeSourceCallBack listener)
        {
            return (mListeners == listener);
        }

        /**
         * Each forwarder below drops the event when no listener is attached, with no error or
         * queueing.
         */
        public void onUpdateData(EyeFrameData data)
        {
            if (mListeners!=null){
                mListeners.onUpdateData(data);
            }
        }

        public void onUpdateData(EyeFrameData data, Bitmap bitmap)
        {
            if (mListeners!=null){
                mListeners.onUpdateData(data, bitmap);
            }
        }

        public void onUpdateState(EyeSourceTrans.TransState state, int errCode)
        {
            if (mListeners!=null){
                mListeners.onUpdateState(state, errCode);
            }
        }

        public void onGetStreamInfo(StreamDataFormat streamInfo)
        {
            if (mListeners!=null){
                mListeners.onGetStreamInfo(streamInfo);
            }
        }

        public void notifyUpNetMode(String netMode){
            if (mListeners!=null){
                mListeners.notifyUpNetMode(netMode);
            }
        }

        public void notifyUpNetMode2(int stream){
            if (mListeners!=null){
                mListeners.notifyUpNetMode2(stream);
            }
        }

        public void getFirstIFrame(EyeFrameData frame) {
            // The frame is logged before the listener check, so it is recorded even when nobody is
            // attached.
            Log.i(TAG, "getFirstIFrame ==> frame =" + frame);
            if (mListeners!=null){
                mListeners.getFirstIFrame(frame);
            }
        }

        public void onTalkRespone(boolean result)
        {
            if(mListeners != null)
                mListeners.onTalkRespone(result);
        }

        public void notifyUpChannelNum(int i)
        {
            if(mListeners != null)
                mListeners.notifyUpChannelNum(i);
        }

        /**
         * The wrap-side names differ from the listener's: this one reaches
         * onGetRecordFileDuration, the next reaches onUpdatePlayingFrameTimestamp, and
         * onIsNewSDKVer reaches onNewSDK.
         */
        public void getRecordFileDuration(long duration) {
            if (mListeners != null)
                mListeners.onGetRecordFileDuration(duration);
        }

        public void onUpdateDecodingFrameTimestamp(long nowDecodeTime) {
            if (mListeners != null)
                mListeners.onUpdatePlayingFrameTimestamp(nowDecodeTime);
        }

        public void onRecordPlayReponse(int result) {
            if (mListeners != null)
                mListeners.onRecordPlayResponse(result);
        }

        public void onVideoBitRate(String txt) {
            if (mListeners != null)
                mListeners.onVideoBitRate(txt);
        }

        public void onIsNewSDKVer() {
            if (mListeners != null)
                mListeners.onNewSDK();
        }

        public void onPerssion(int value) {
            if (mListeners != null)
                mListeners.onPerssion(value);
        }
    }

    /**
     * Scans every wrap rather than stopping at the first hit, so all sources whose record name
     * equals oldDeviceName are renamed. The comparison is case-sensitive String.equals called on
     * the stored name.
     */
    public void changeDeviceName(String oldDeviceName, String newDeviceName)
    {
        int tranc_count = mTransSet.size();
        for (int i = 0; i < tranc_count; ++i)
        {
            TransWrap swrap = mTransSet.get(i);
            SourceIdent sident = swrap.getIdent();
            if(sident.getRecordName().equals(oldDeviceName))
                sident.setRecordName(newDeviceName);
        }
    }


    /**
     * Scans the registry from the start, and the searchTrans flag keeps the first wrap whose
     * stored identity reports isSameIdent with the argument. Later matches are skipped, though the
     * loop still runs to the end. Returns null when nothing matches, which every caller treats as
     * an unknown source.
     */
    private TransWrap searchWrap(SourceIdent ident)
    {
        TransWrap mWrap = null;
        boolean searchTrans = false;
        int tranc_count = mTransSet.size();
        for (int i = 0; i < tranc_count; ++i)
        {
            TransWrap swrap = mTransSet.get(i);
            SourceIdent sident = swrap.getIdent();
            if (sident.isSameIdent(ident) && !searchTrans)
            {
                mWrap = swrap;
                searchTrans = true;
            }
        }

        return mWrap;
    }

    public int getVersion(){
        return Version;
    }

    /**
     * Checks the identity again so the registry never gains a second wrap for a source already
     * present. A duplicate is quietly not added.
     */
    private void addWrap(TransWrap wrap)
    {
        TransWrap wrap_exist = searchWrap(wrap.getIdent());
        if(wrap_exist == null)
            mTransSet.add(wrap);
    }

    /**
     * Vector.remove relies on equals, which TransWrap inherits from Object, so only this exact
     * wrap instance is removed.
     */
    private void removeWrap(TransWrap wrap)
    {
        mTransSet.remove(wrap);
    }

    /**
     * Returns false only for a null ident or listener, or when no transport can be built. Every
     * other path returns true.
     */
    public boolean requestSource(SourceIdent ident, EyeSourceCallBack listener, int streamMode, int dataType,int version,byte[]notify_device)
    {
        boolean result = false;
        if (ident == null || listener == null)
        {
            return result;
        }
        this.Version = version;
        this.addStream = false;

        // An existing wrap is reused: the new listener replaces the old one. The stream mode, data
        // type and notify arguments are not applied, and no new request is sent.
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.addListener(listener);
            return true;
        }

        else
        {
            // The manager passes itself as the callback, so this transport's events come back
            // through the overrides below, keyed by ident.
            EyeSourceTrans trans = EyeSourceTrans.createSourceTrans(ident, this, streamMode,dataType,version,notify_device);
            if (trans == null)
            {
                return result;
            }

            try
            {
                wrap = new TransWrap(trans);
            }
            catch (Exception exception)
            {
                return result;

            }
            // The wrap gets its listener and joins the registry before request() runs. Callbacks
            // are routed through searchWrap, so any event raised before registration would find no
            // wrap and be dropped.
            wrap.addListener(listener);
            addWrap(wrap);
            trans.request();
        }

        return true;

    }

    /**
     * Swaps the listener on an open source without reopening it. Because removeListener ignores
     * its argument, oldlistener need not be the current listener. Does nothing for an unknown
     * ident.
     */
    public void SetEyeSourceCallBack(SourceIdent ident,EyeSourceCallBack listener,EyeSourceCallBack oldlistener){
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.removeListener(oldlistener);
            wrap.addListener(listener);
        }
    }


    /**
     * Only the listener currently attached can close a source. A null argument, an unknown ident
     * or a different listener returns without any change.
     */
    public void removeSource(SourceIdent ident, EyeSourceCallBack listener)
    {
        if(ident == null || listener == null)
            return;

        TransWrap wrap = searchWrap(ident);
        if(wrap == null || !wrap.searchListener(listener))
            return;

        wrap.removeListener(listener);
        // removeListener always leaves the wrap empty, so this count is always 0 here. Every call
        // from the current listener therefore closes the transport and drops the wrap.
        int listener_count = wrap.listenerCount();
        if(listener_count == 0)
        {
            EyeSourceTrans trans = wrap.getSourceTrans();
            trans.close();
            removeWrap(wrap);
        }
    }

    /**
     * Hands out the transport only to the listener currently attached. Returns null for an unknown
     * ident or for any other listener.
     */
    public EyeSourceTrans searchSource(SourceIdent ident, EyeSourceCallBack listener)
    {
        EyeSourceTrans trans = null;
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return trans;
        boolean searchListener = wrap.searchListener(listener);
        if(searchListener)
        {
            trans = wrap.getSourceTrans();
        }
        return trans;
    }

    /**
     * Reports only whether a wrap exists for ident, whatever listener it holds.
     */
    public boolean searchSource(SourceIdent ident)
    {
        TransWrap wrap = searchWrap(ident);
        return wrap != null;
    }

    /**
     * A wrap holds at most one listener, so the count test passes whenever the listener matches.
     * The method therefore returns true exactly when listener is the current one, including a null
     * listener on an empty wrap.
     */
    public boolean canChanSwitch(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return false;
        boolean searchListener = wrap.searchListener(listener);
        if(searchListener)
        {
            if(wrap.listenerCount() <= 1)
                return true;
        }

        return false;
    }

    /**
     * Channel and stream requests of this kind act only when the listener is the current one and
     * the transport reports isNet(). Otherwise they return silently, and the caller gets no result
     * either way.
     */
    public void requestChanSwitch(SourceIdent ident, EyeSourceCallBack listener, byte dstChanIndex)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).chanSwitch(dstChanIndex);
                }
            }
        }
    }

    /**
     * Uses the same guards as requestChanSwitch and passes both index arrays through unchanged.
     */
    public void requestChanGroupSwitch(SourceIdent ident, EyeSourceCallBack listener, byte[] srcChanIndex, byte[] dstChanIndex)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).chanGroupSwitch(srcChanIndex, dstChanIndex);
                }
            }
        }
    }

    /**
     * Uses the same guards, and the channel bytes and data type reach the network transport as
     * given.
     */
    public void requestAddChannelStream(SourceIdent ident, EyeSourceCallBack listener, byte[] addChannel, byte dataType)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).addChannelStream(addChannel, dataType);
                }
            }
        }
    }

    public void requestStopChannelStream(SourceIdent ident, EyeSourceCallBack listener, byte videoChannel, byte audioChannel)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).stopChannelStream(videoChannel, audioChannel);
                }
            }
        }
    }

    /**
     * The password and action are forwarded to the network transport only under the listener and
     * isNet guards.
     */
    public void remoteLock(SourceIdent ident, EyeSourceCallBack listener, String password, int action)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).remoteLock(password, action);
                }
            }
        }
    }

    public void remoteControl(SourceIdent ident, EyeSourceCallBack listener, EyeRemoteCommand cmd)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).remoteControl(cmd);
                }
            }
        }
    }

    /**
     * Unlike the guarded requests above, this call and the audio, talk, playback and setting calls
     * below check only that a wrap exists. The listener argument is not consulted, and the
     * transport is cast to EyeSourceTransNet without an isNet check.
     */
    public void setPause(SourceIdent ident, EyeSourceCallBack listener, boolean val)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;

        EyeSourceTrans trans = wrap.getSourceTrans();
        ((EyeSourceTransNet)trans).setPause(val);
    }

    /**
     * Returns false for an unknown ident, the same value as audio being off.
     */
    public boolean getAudio(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);

        if(wrap == null){
            return false;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet)trans).getAudio();
        }
    }

    /**
     * Stores the flag in aduioChange and returns that same value.
     */
    public boolean change(boolean change)
    {
        this.aduioChange = change;
        return this.aduioChange;
    }


    public boolean setAudio(SourceIdent ident, EyeSourceCallBack listener, boolean audio)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return false;
        // Below API level 24 a missing transport yields false. From level 24 on, the call goes
        // straight to the transport.
        if (Build.VERSION.SDK_INT<24) {
            EyeSourceTrans trans = wrap.getSourceTrans();
            if (trans != null) {
                return ((EyeSourceTransNet) trans).setAudio(audio);
            }else
                return false;
        }else {
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet) trans).setAudio(audio);
        }
    }

    public boolean getTalk(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null){
            return false;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet) trans).getTalk();
        }
    }


    /**
     * Returns 0 when the ident is unknown, otherwise whatever the network transport reports.
     */
    public int getVideoFPS(SourceIdent ident, EyeSourceCallBack listener) {
        TransWrap wrap = searchWrap(ident);
        if (null==wrap){
            return 0;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet)trans).getVideoFPS();
        }
    }

    /**
     * Returns false for an unknown ident, otherwise the transport's own result for the talk
     * switch.
     */
    public boolean setTalk(SourceIdent ident, EyeSourceCallBack listener, boolean talk)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null){
            return false;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet)trans).setTalk(talk);
        }
    }

    /**
     * Forwards all playback command arguments unchanged, and an unknown ident is ignored.
     */
    public void writeVodCtrlCmd(SourceIdent ident, EyeSourceCallBack listener, int cmd, int dataType, int cmdValue, byte[] reverse, int starttime, int endtime) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null) {
            return;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            ((EyeSourceTransNet)trans).writeVodCmd(cmd,dataType,cmdValue,reverse,starttime,endtime);
        }
    }

    /**
     * Takes no listener, so any caller can stop the keep-alive of an open source.
     */
    public void stopKeepAlive(SourceIdent ident) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null) {
            return;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            ((EyeSourceTransNet)trans).stopSendKeepAlive();
        }
    }

    /**
     * Each override below is called by a transport with its own ident. The event is routed to that
     * source's wrap and dropped if the source has already been removed.
     */
    @Override
    public void onUpdateData(SourceIdent ident, EyeFrameData data)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.onUpdateData(data);
    }

    @Override
    public void onUpdateData(SourceIdent ident, EyeFrameData data, Bitmap bitmap)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.onUpdateData(data, bitmap);
    }

    @Override
    public void onUpdateState(SourceIdent ident, EyeSourceTrans.TransState state, int errCode)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.onUpdateState(state, errCode);
    }

    @Override
    public void onGetStreamInfo(SourceIdent ident, StreamDataFormat stream_format)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.onGetStreamInfo(stream_format);
    }

    /**
     * Carries the talk request result back to the listener of the source that raised it.
     */
    @Override
    public void onTalkRespone(SourceIdent ident, boolean result)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.onTalkRespone(result);
    }

    @Override
    public void notifyUpNetMode(SourceIdent ident,String netMode){
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.notifyUpNetMode(netMode);
    }

    @Override
    public void notifyUpNetMode2(SourceIdent ident, int stream) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        wrap.notifyUpNetMode2(stream);
    }

    /**
     * Passes the first I-frame on to the wrap, which logs it before delivery.
     */
    @Override
    public void getFirstIFrame(SourceIdent ident,EyeFrameData frame) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        wrap.getFirstIFrame(frame);
    }

    @Override
    public void notifyUpChannelNum(SourceIdent ident, int i)
    {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null)
            return;
        wrap.notifyUpChannelNum(i);
    }

    @Override
    public void onGetRecordFileDuration(SourceIdent ident, long duration) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null) {
            return;
        }
        wrap.getRecordFileDuration(duration);
    }

    /**
     * Arrives as a record-playing timestamp and reaches the listener as
     * onUpdatePlayingFrameTimestamp.
     */
    @Override
    public void onUpdateRecordPlayingTimestamp(SourceIdent ident, long nowPlaying) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null) {
            return;
        }
        wrap.onUpdateDecodingFrameTimestamp(nowPlaying);
    }

    @Override
    public void onRecordPlayResponse(SourceIdent ident, int result) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null) {
            return;
        }
        wrap.onRecordPlayReponse(result);
    }


    /**
     * Follows the same unguarded pattern as setTalk and returns false for an unknown ident.
     */
    public boolean setPushToTalk(SourceIdent ident, EyeSourceCallBack listener, boolean pushToTalk) {
        TransWrap wrap = searchWrap(ident);
        if(wrap == null){
            return false;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet)trans).setPushToTalk(pushToTalk);
        }
    }

    /**
     * Returns false for an unknown ident, otherwise the result of the transport's setIsRunning.
     */
    public boolean setIsRunNing(SourceIdent ident, EyeSourceCallBack listener, boolean isRunNing){
        TransWrap wrap = searchWrap(ident);
        if(wrap == null){
            return false;
        }else{
            EyeSourceTrans trans = wrap.getSourceTrans();
            return ((EyeSourceTransNet)trans).setIsRunning(isRunNing);
        }
    }

    /**
     * Follows the guarded pattern: the listener must be the current one and the transport must
     * report isNet.
     */
    public void sendVideoMode(SourceIdent ident, EyeSourceCallBack listener, int mode) {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null)
        {
            boolean searchListener = wrap.searchListener(listener);
            if(searchListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();
                boolean isNet = trans.isNet();
                if(isNet)
                {
                    ((EyeSourceTransNet)trans).sendVideoMode(mode);
                }
            }
        }
    }

    /**
     * Takes no listener parameter, so the ident alone selects the transport.
     */
    public void setFishSetting(SourceIdent ident, int values) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        EyeSourceTrans trans = wrap.getSourceTrans();
        ((EyeSourceTransNet)trans).setFishSetting(values);
    }


    @Override
    public void onVideoBitRate(SourceIdent ident, String text) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        wrap.onVideoBitRate(text);
    }

    /**
     * Forwarded to the listener as onNewSDK, with nothing passed along.
     */
    @Override
    public void onIsNewSDKVer(SourceIdent ident) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        wrap.onIsNewSDKVer();
    }

    @Override
    public void onPerssion(SourceIdent ident, int value) {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
            return;
        wrap.onPerssion(value);
    }

    /**
     * Implemented by clients to receive a source's events. Events carry no identity, so a listener
     * attached to several sources cannot tell which one raised a given event.
     */
    public interface EyeSourceCallBack
    {
        public void onUpdateData(EyeFrameData df);

        public void onUpdateData(EyeFrameData df, Bitmap bitmap);

        public void onUpdateState(EyeSourceTrans.TransState state, int errCode);

        public void onGetStreamInfo(StreamDataFormat stream_format);

        public void onTalkRespone(boolean result);

        public void notifyUpChannelNum(int chancenum);

        public void notifyUpNetMode(String netMode);

        void notifyUpNetMode2(int stream);

        void getFirstIFrame(EyeFrameData frame);

        public void onRecordPlayResponse(int result);

        public void onGetRecordFileDuration(long duration);

        public void onUpdatePlayingFrameTimestamp(long nowPlaying);

        public void onVideoBitRate(String text);

        public void onNewSDK();

        void onPerssion(int value);
    }
}
