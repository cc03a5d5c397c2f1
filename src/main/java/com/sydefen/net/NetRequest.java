/*
 * Serializes request beans to JSON with Gson, encodes them with one of three paired encode/decode
 * schemes of RC4_Base64_encode_decode, sends them through HttpUtil, and turns the decoded reply
 * into an INetCallBack outcome. The public callback methods choose an endpoint and a private
 * transport variant, then adapt INetCallBack to INetResponse: any failure is reported as -1, and
 * otherwise the integer "re" field of the reply is passed on. The singleton's only state is the
 * HttpUtil obtained in its constructor. The last two public methods instead post raw bytes encoded
 * with LTJNYJBase64_RC4 and only log what comes back.
 */
package com.sydefen.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydefen.LTConstants;
import com.sydefen.LTJNYJBase64_RC4;
import com.sydefen.LTPushSevices;
import com.sydefen.utils.LogUtil;
import com.sydefen.utils.RC4_Base64_encode_decode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because getInstanse hands out NetRequest<Object>, every public method here accepts any object as
 * its bean.
 */
public class NetRequest<T> {

    /**
     * Shared transport used by all three private variants and by getHistoryAlarmFiles.
     */
    private HttpUtil httpUtil;
    /**
     * Volatile so that a thread reading a non-null singleton outside the lock sees a fully
     * constructed instance under double-checked locking.
     */
    private static volatile NetRequest singleton = null;
    private static final String TAG = "NetRequest";

    /**
     * The first null check skips locking once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static NetRequest<Object> getInstanse() {
        if (singleton == null)
            synchronized (NetRequest.class) {
                if (singleton == null) {
                    singleton = new NetRequest<Object>();
                }
            }
        return singleton;
    }

    /**
     * The field is always null at this point, so every construction takes the shared HttpUtil
     * instance.
     */
    private NetRequest() {
        if (httpUtil == null)
            httpUtil = HttpUtil.getInstance();
    }

    /**
     * GET variant: the encode3 output is appended to the URL as the query parameter c, and the
     * reply is decoded with decode3 from the same codec instance.
     */
    private void netRequest(T bean, String requestURL, final INetCallBack response) {
        Gson gson = new Gson();
        // 将对象装换为json串，该串即为请求的参数串
        String json = gson.toJson(bean);
        LogUtil.print(null, "HTTP_REQUST", "src json =" + json, json);

        // Final so the anonymous callback can capture it and decode the reply with the same scheme
        // that encoded the request.
        final RC4_Base64_encode_decode encode_decode = new RC4_Base64_encode_decode();
        String encoderResult = encode_decode.encode3(json.toString());
        httpUtil.get(requestURL + "?c=" + encoderResult,
                new HttpUtil.IGetHttpResult() {

                    @Override
                    public void onGetHttpResult(String result) {
                        // A blank reply fails before any decoding is attempted; for example, "   "
                        // trims to length 0.
                        if (result.trim().length() < 1) {
                            response.onFailed();
                            return;
                        }
                        String decoderResult = encode_decode.decode3(result);
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonEl = parser.parse(decoderResult);
                            // Only a JSON object can carry the status, so a bare array or a
                            // primitive such as 42 also ends in onFailed.
                            if (jsonEl.isJsonNull() || !jsonEl.isJsonObject()) {
                                response.onFailed();
                            } else {
                                JsonObject jsonObj = jsonEl.getAsJsonObject();
                                // A missing "re" key and a JSON null value under that key are both
                                // reported as failure rather than as a status.
                                if (jsonObj.isJsonNull() || !jsonObj.has("re")
                                        || jsonObj.get("re").isJsonNull()) {
                                    response.onFailed();
                                    return;
                                }
                                // For a reply that decodes to {"re":0,...}, this passes 0 and the
                                // whole decoded string; a non-numeric "re" makes getAsInt throw,
                                // and the catch below turns that into onFailed.
                                int re = jsonObj.get("re").getAsInt();
                                response.onSucccessed(re,decoderResult);
                            }
                        } catch (Exception e) {
                            // Parse errors and conversion errors from the steps above end here and
                            // reach the caller only as onFailed.
                            e.printStackTrace();
                            response.onFailed();
                        }
                    }
                });

    }

    /**
     * POST variant of the same flow, using encode2/decode2 with the encoded JSON as the request
     * body and logging the URL, the raw reply and the decoded reply.
     */
    private void netRequest2(T bean, String requestURL, final INetCallBack response) {
        Gson gson = new Gson();
        // 将对象装换为json串，该串即为请求的参数串
        String json = gson.toJson(bean);
        LogUtil.print(null, "HTTP_REQUST", "URL =" + requestURL, requestURL);
        LogUtil.print(null, "HTTP_REQUST", "src json =" + json, json);

        final RC4_Base64_encode_decode encode_decode = new RC4_Base64_encode_decode();
        String encoderResult = encode_decode.encode2(json.toString());
        httpUtil.post(requestURL, encoderResult,
                new HttpUtil.IGetHttpResult() {

                    @Override
                    public void onGetHttpResult(String result) {
                        if (result.trim().length() < 1) {
                            LTConstants.printE(TAG,"result lenth <1");
                            response.onFailed();
                            return;
                        }
                        LTConstants.printE(TAG,"result ===     " + result);
                        String decoderResult = encode_decode.decode2(result);
                        LTConstants.printE(TAG,"decoderResult ===     " + decoderResult);
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonEl = parser.parse(decoderResult);
                            if (jsonEl.isJsonNull() || !jsonEl.isJsonObject()) {
                                LTConstants.printE(TAG,"jsonObj null");
                                response.onFailed();
                            } else {
                                JsonObject jsonObj = jsonEl.getAsJsonObject();
                                if (jsonObj.isJsonNull() || !jsonObj.has("re")
                                        || jsonObj.get("re").isJsonNull()) {
                                    LTConstants.printE(TAG,"jsonObj null");
                                    response.onFailed();
                                    return;
                                }
                                int re = jsonObj.get("re").getAsInt();
                                response.onSucccessed(re,decoderResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.onFailed();
                        }
                    }
                });

    }
    
    /**
     * Same POST flow as netRequest2, but with the plain encode/decode pair; the request and the
     * reply must use the same pair, or the decoded reply will not parse.
     */
    private void netRequest3(T bean, String requestURL, final INetCallBack response) {
        Gson gson = new Gson();
        // 将对象装换为json串，该串即为请求的参数串
        String json = gson.toJson(bean);
        LogUtil.print(null, "HTTP_REQUST", "URL =" + requestURL, requestURL);
        LogUtil.print(null, "HTTP_REQUST", "src json =" + json, json);
        LTConstants.printE(TAG,"src json =" + json);
        final RC4_Base64_encode_decode encode_decode = new RC4_Base64_encode_decode();
        String encoderResult = encode_decode.encode(json.toString());
        httpUtil.post(requestURL, encoderResult,
                new HttpUtil.IGetHttpResult() {

                    @Override
                    public void onGetHttpResult(String result) {
                        if (result.trim().length() < 1) {
                            LTConstants.printE(TAG,"result lenth <1");
                            response.onFailed();
                            return;
                        }
                        LTConstants.printE(TAG,"result ===     " + result);
                        String decoderResult = encode_decode.decode(result);
                        LTConstants.printE(TAG,"decoderResult ===     " + decoderResult);
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonEl = parser.parse(decoderResult);
                            if (jsonEl.isJsonNull() || !jsonEl.isJsonObject()) {
                                LTConstants.printE(TAG,"jsonObj null");
                                response.onFailed();
                            } else {
                                JsonObject jsonObj = jsonEl.getAsJsonObject();
                                if (jsonObj.isJsonNull() || !jsonObj.has("re")
                                        || jsonObj.get("re").isJsonNull()) {
                                    LTConstants.printE(TAG,"jsonObj null");
                                    response.onFailed();
                                    return;
                                }
                                int re = jsonObj.get("re").getAsInt();
                                response.onSucccessed(re,decoderResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.onFailed();
                        }
                    }
                });

    }

    /**
     * Picks SUB_URL1 when ENCRYPT_MODE is false and SUB_URL2 otherwise, appends it to the
     * configurable push base URL, and always sends through netRequest2.
     */
    public void alarmSet(T bean, final INetResponse response) {
        String requestURL="";
        if(LTConstants.ENCRYPT_MODE==false){
            requestURL=LTConstants.getCustomizePushUrl()+INetResponse.SUB_URL1;
            LTConstants.printE("NetRequest","goto no enc url = "+requestURL);
        }else{
            requestURL=LTConstants.getCustomizePushUrl()+INetResponse.SUB_URL2;
            LTConstants.printE("NetRequest","goto enc url = "+requestURL);
        }
        netRequest2(bean, requestURL, new INetCallBack() {

            @Override
            public void onFailed() {
                // -1 is the failure code callers receive, whether the reply was blank, unparsable
                // or lacked "re".
                response.onResult(-1);
            }

            @Override
            public void onSucccessed(int result, String sJson) {
                // onResult is called before onJsonObject, so a listener sees the status first and
                // then the full decoded reply.
                response.onResult(result);
                response.onJsonObject(sJson);
            }
        });

    }
    
    /**
     * Same as the two-argument alarmSet but with fixed hosts: a country_type equal to
     * COUNTRY_URL_TYPE_LTCN selects the first host and any other value the second, while
     * ENCRYPT_MODE chooses between the plain script and the enc script on that host.
     */
    public void alarmSet(T bean, final INetResponse response,int country_type) {
        String requestURL="";
        if(LTConstants.ENCRYPT_MODE==false){
            if(LTPushSevices.COUNTRY_URL_TYPE_LTCN==country_type){
                requestURL="https://region-a.alarmhost.example/pda_mao_api.php";
                LTConstants.printE("NetRequest","goto country_type cn ,no enc,url = "+requestURL);
            }else{
                requestURL="https://region-b.alarmhost.example/pda_mao_api.php";
                LTConstants.printE("NetRequest","goto country_type fr ,no enc,url = "+requestURL);
            }
           
        }else{
            if(LTPushSevices.COUNTRY_URL_TYPE_LTCN==country_type){
                requestURL="https://region-a.alarmhost.example/pda_mao_enc_api.php";
                LTConstants.printE("NetRequest","goto country_type cn ,enc");
            }else{
                requestURL="https://region-b.alarmhost.example/pda_mao_enc_api.php";
                LTConstants.printE("NetRequest","goto country_type fr ,enc");
            }
        }
        netRequest2(bean, requestURL, new INetCallBack() {

            @Override
            public void onFailed() {
                response.onResult(-1);
            }

            @Override
            public void onSucccessed(int result, String sJson) {
                response.onResult(result);
                response.onJsonObject(sJson);
            }
        });

    }
    
    /**
     * Fixed endpoint sent through netRequest3, reporting the status and the decoded reply in the
     * same order as alarmSet.
     */
    public void alarmSet2(T bean, final INetResponse response) {
        String requestURL="https://devices.vendorhost.example/tiandi_get_old_devices_list.php";
        netRequest3(bean, requestURL, new INetCallBack() {

            @Override
            public void onFailed() {
                response.onResult(-1);
            }

            @Override
            public void onSucccessed(int result, String sJson) {
                response.onResult(result);
                response.onJsonObject(sJson);
            }
        });

    }

    /**
     * Uses the GET variant and reports only the status code; the decoded reply is not passed on.
     */
    public void userAuth(T bean, final INetResponse response) {

        netRequest(bean, "http://version.vendorhost.example/g_sdkauth.php",
                new INetCallBack() {

                    @Override
                    public void onFailed() {
                        response.onResult(-1);
                    }

                    @Override
                    public void onSucccessed(int result, String sJson) {
                        response.onResult(result);
                    }
                });

    }
    
    /**
     * The field names become the JSON keys that Gson writes in test.
     */
    class ReqBean{
        public String devId;
        public String startTime;
        public String endTime;
        public int id ;
    }
    
    /**
     * Unlike the callback methods, this path calls the HttpUtil.post overload that takes a byte
     * array and returns bytes, and the reply is only logged.
     */
    public void test(){
        
        String requestURL="http://history.vendorhost.example:8080/storageweb/GetAlarmCountReq.jsp";
        ReqBean bean=new ReqBean();
        bean.devId="bl090c7ea8";
        bean.startTime="1970-01-01 08:00:01";
        bean.endTime="2016-04-25 20:00:02";
        bean.id=1;
        Gson gson = new Gson();
        // 将对象装换为json串，该串即为请求的参数串
        String json = gson.toJson(bean);
        // LTJNYJBase64_RC4 is a separate codec from RC4_Base64_encode_decode, and its
        // decodeWithRC4 is used below on the reply.
        byte[] encodeData=LTJNYJBase64_RC4.encodeWithRC4(json.toString());
        LTConstants.printE(TAG,"encodeData = "+encodeData);
        
        HttpUtil httpUtil = HttpUtil.getInstance();
        byte[] result = httpUtil.post(requestURL, encodeData);
        
        String decodeResult=LTJNYJBase64_RC4.decodeWithRC4(result);
        LTConstants.printE(TAG,"decodeResult = "+decodeResult);
        
    }
    
    /**
     * Builds a body of the form {"id":1,"alarmIdList":[213268,213306]} with org.json, encodes it
     * the same way as test, and logs the decoded reply.
     */
    public void getHistoryAlarmFiles(){
        String requestURL="http://history.vendorhost.example:8080/storageweb/DownFileInfoReq.jsp";
        ArrayList<Long> alarmIds = new ArrayList<Long>();
        alarmIds.add((long)213268);
        alarmIds.add((long)213306);
        JSONObject jsonObj = new JSONObject();
        // If a put throws, the exception is only printed, and the partly built object is still
        // encoded and sent.
        try {
            jsonObj.put("id", 1);
            JSONArray ja = new JSONArray();
            for (int i = 0; i < alarmIds.size(); i++) {
                ja.put(alarmIds.get(i));
            }
            jsonObj.put("alarmIdList", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LTConstants.printE(TAG,"---:" + jsonObj.toString());
        // 转为字节再发送请求
        byte[] sendData = LTJNYJBase64_RC4.encodeWithRC4(jsonObj.toString());
        byte[] returnByte = httpUtil.post(requestURL, sendData);
        // Replies shorter than two bytes are neither decoded nor logged.
        if (returnByte.length >= 2) {
            // 解码返回数据
            String jsonStr = LTJNYJBase64_RC4.decodeWithRC4(returnByte);
            LTConstants.printE(TAG,"返回：" + jsonStr);
        }
    }

}
