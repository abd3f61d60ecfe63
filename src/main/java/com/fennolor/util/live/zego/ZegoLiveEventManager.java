/*
 * Receives every ZegoLiveCallback event from the SDK, writes its arguments to LiveLogUtil.LogI,
 * then hands the same arguments to at most one ZegoCallbackBase chosen by the fixed integer key
 * for that event. Each of the thirteen events reads only its own key, so a handler registered
 * under key 7 sees only onPlaySucc even though it implements every method. Until registerCallback
 * has run once the map is null, and every event is only logged; onAuxCallback then returns null.
 * No locking is done around the map.
 */
package com.fennolor.util.live.zego;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.fennolor.util.live.LiveLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：直播的事件管理器
 */
@SuppressLint("UseSparseArrays")
public class ZegoLiveEventManager implements ZegoLiveCallback {
    /**
     * One key per callback method, numbered 1 to 13 in alphabetical order of the method names;
     * being private, they are not visible to callers of registerCallback, who pass the same
     * numbers as plain ints.
     */
    private static final int CALLBACK_onAuxCallback=1;
    private static final int CALLBACK_onCaptureVideoSize=2;
    private static final int CALLBACK_onLoginChannel=3;
    private static final int CALLBACK_onMixStreamConfigUpdate=4;
    private static final int CALLBACK_onPlayQualityUpdate=5;
    private static final int CALLBACK_onPlayStop=6;
    private static final int CALLBACK_onPlaySucc=7;
    private static final int CALLBACK_onPublishQulityUpdate=8;
    private static final int CALLBACK_onPublishStop=9;
    private static final int CALLBACK_onPublishSucc=10;
    private static final int CALLBACK_onTakeLocalViewSnapshot=11;
    private static final int CALLBACK_onTakeRemoteViewSnapshot=12;
    private static final int CALLBACK_onVideoSizeChanged=13;

    /**
     * Binds a handler to one event key; a later call with the same key replaces the earlier
     * handler, and one handler may be bound under several keys. A key outside 1 to 13 is stored
     * but never read.
     */
    public void registerCallback(int key, ZegoCallbackBase value){
        // The map is created only on first registration, which is why every dispatch method checks
        // it for null before the lookup.
        if(mCallbackMap==null) mCallbackMap=new HashMap<>();
        mCallbackMap.put(key, value);
    }

    /**
     * Key to handler; a null value leaves the key present but makes the dispatch find null and
     * skip the call, the same as an unregistered key.
     */
    private Map<Integer, ZegoCallbackBase> mCallbackMap;
    /**
     * 辅助数据回调
     * @param frameSeq
     * @return 注册的回调返回的数据，未注册时为null
     */
    @Override
    public AuxData onAuxCallback(int frameSeq) {
        LiveLogUtil.LogI("onAuxCallback:frameSeq="+frameSeq);

        // Without a map or a handler under key 1, null goes back to the SDK for this frame.
        if(mCallbackMap==null) return null;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onAuxCallback);
        if(callback!=null) {
            // The handler's AuxData, null included, is returned to the SDK as it is.
            return callback.onAuxCallback(frameSeq);
        }
        return null;
    }

    //采集的 width和 height
    @Override
    public void onCaptureVideoSize(int width, int height) {
        LiveLogUtil.LogI("onCaptureVideoSize:width="+width+",height="+height);
        // Key 2; width and height pass through unchanged, and the log line has already been
        // written even when nothing is registered.
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onCaptureVideoSize);
        if(callback!=null) {
            callback.onCaptureVideoSize(width, height);
        }
    }

    /**
     * 登录后的频道
     * @param liveChannel    直播流相关连的频道
     * @param errorCode
     */
    @Override
    public void onLoginChannel(String liveChannel, int errorCode) {
        LiveLogUtil.LogI("onLoginChannel: channel="+liveChannel+",retCode="+errorCode);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onLoginChannel);
        if(callback!=null) {
            callback.onLoginChannel(liveChannel, errorCode);
        }
    }

    @Override
    public void onMixStreamConfigUpdate(int result, String streamID, HashMap<String, Object> configContentDic) {
        // The log string includes the HashMap's toString, so every entry of configContentDic
        // appears in the log.
        LiveLogUtil.LogI("onMixStreamConfigUpdate:result="+result+",streamID="+streamID+",configContentDic="+configContentDic);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onMixStreamConfigUpdate);
        if(callback!=null) {
            callback.onMixStreamConfigUpdate(result, streamID, configContentDic);
        }
    }

    /**
     * 播放质量的更新
     * @param streamID    流名
     * @param quality     流的视频质量指标
     * @param videoFPS    实时流的帧率
     * @param videoBitrate 实时流的码率
     */
    @Override
    public void onPlayQualityUpdate(String streamID, int quality, double videoFPS, double videoBitrate) {
        LiveLogUtil.LogI("onPlayQualityUpdate:streamID="+streamID+",quality="+quality+",videoFPS="+videoFPS+",videoBitrate="+videoBitrate);

        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPlayQualityUpdate);
        if(callback!=null) {
            callback.onPlayQualityUpdate(streamID, quality, videoFPS, videoBitrate);
        }
    }

    @Override
    public void onPlayStop(int retCode, String streamID, String liveChannel) {
        // retCode is the value the base class names result; only the parameter name differs.
        LiveLogUtil.LogI("onPlayStop:retCode="+retCode+",streamID="+streamID+",liveChannel="+liveChannel);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPlayStop);
        if(callback!=null) {
            callback.onPlayStop(retCode, streamID, liveChannel);
        }
    }

    /**
     * 播放才成功
     * @param streamID    流名
     * @param liveChannel 直播流相关连的频道
     */
    @Override
    public void onPlaySucc(String streamID, String liveChannel) {
        LiveLogUtil.LogI("onPlaySucc:streamID="+streamID+",liveChannel="+liveChannel);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPlaySucc);
        if(callback!=null) {
            callback.onPlaySucc(streamID, liveChannel);
        }
    }

    @Override
    public void onPublishQulityUpdate(String streamID, int quality, double videoFPS, double videoBritrate) {
        // Key 8; the method name keeps the SDK interface's spelling Qulity, so an override in a
        // handler must use that spelling to be called.
        LiveLogUtil.LogI("onPublishQulityUpdate:streamID="+streamID+",quality="+quality+",videoFPS="+videoFPS+",videoBritrate="+videoBritrate);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPublishQulityUpdate);
        if(callback!=null) {
            callback.onPublishQulityUpdate(streamID, quality, videoFPS, videoBritrate);
        }
    }

    /**
     *  发布才停止
     * @param result     错误码
     * @param streamID   流名
     * @param liveChannel 关联的频道
     */
    @Override
    public void onPublishStop(int result, String streamID, String liveChannel) {
        // Unlike the other events, this log line prints the three values comma-separated without
        // labels, e.g. 0,s1,c1 for result 0, stream s1 and channel c1.
        LiveLogUtil.LogI("onPublishStop:"+result+","+streamID+","+liveChannel);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPublishStop);
        if(callback!=null) {
            callback.onPublishStop(result, streamID, liveChannel);
        }
    }

    /**
     * 发布才成功
     * @param streamID    流名
     * @param liveChannel 直播流相关连的频道
     * @param info        额外的信息
     */
    @Override
    public void onPublishSucc(String streamID, String liveChannel, HashMap<String, Object> info) {
        // info is logged through its toString and passed on as the same map reference, so a
        // handler that changes it changes the map the SDK passed in.
        LiveLogUtil.LogI("onPublishSucc:streamID"+streamID+",liveChannel-"+liveChannel+",info-"+info);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onPublishSucc);
        if(callback!=null) {
            callback.onPublishSucc(streamID, liveChannel, info);
        }
    }


    /**
     * snapshot callback
     * @param bitmap captured images for the current stream.
     */
    @Override
    public void onTakeLocalViewSnapshot(Bitmap bitmap) {
        // The Bitmap is logged only by its toString, not its pixels, and forwarded as the same
        // object.
        LiveLogUtil.LogI("onTakeLocalViewSnapshot:bitmap="+bitmap);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onTakeLocalViewSnapshot);
        if(callback!=null) {
            callback.onTakeLocalViewSnapshot(bitmap);
        }
    }

    /**
     * Remote view snapshot callback.
     * @param bitmap captured images for the current stream.
     * @param zegoRemoteViewIndex Index callback host renderer.
     */
    @Override
    public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {
        LiveLogUtil.LogI("onTakeRemoteViewSnapshot:bitmap="+bitmap+",zegoRemoteViewIndex="+zegoRemoteViewIndex);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onTakeRemoteViewSnapshot);
        if(callback!=null) {
            callback.onTakeRemoteViewSnapshot(bitmap, zegoRemoteViewIndex);
        }
    }

    /**
     * 播放分辨率变化
     * @param streamID    流名
     * @param width       视频分辨率宽度
     * @param height      视频分辨率高度
     */
    @Override
    public void onVideoSizeChanged(String streamID, int width, int height) {
        // Key 13; the last keyed dispatch, with the same log, null-map check and lookup as the
        // rest.
        LiveLogUtil.LogI("onVideoSizeChanged:streamID="+streamID+",width="+width+",height="+height);
        if(mCallbackMap==null) return ;
        ZegoCallbackBase callback = mCallbackMap.get(CALLBACK_onVideoSizeChanged);
        if(callback!=null) {
            callback.onVideoSizeChanged(streamID, width, height);
        }
    }
}
