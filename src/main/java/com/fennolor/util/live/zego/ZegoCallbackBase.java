package com.fennolor.util.live.zego;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;

import java.util.HashMap;

/**
 * 直播回调的空实现，子类按需覆盖
 */

public class ZegoCallbackBase implements ZegoLiveCallback {

    /**
     * Delegate method for mix stream config update
     * @param result mix stream result.
     * @param streamID Merged flow ID.
     * @param configContentDic is the current  result of the combination.
     */
    @Override
    public void onMixStreamConfigUpdate(int result, String streamID, HashMap<String, Object> configContentDic){

    }

    /**
     * 发布才成功
     * @param streamID    流名
     * @param liveChannel 直播流相关连的频道
     * @param info        额外的信息
     */
    @Override
    public void onPublishSucc(String streamID, String liveChannel, HashMap<String, Object> info){

    }

    /**
     * Livestream playback quality information update callback.
     * @param streamID Streaming ID.
     * @param quality video playback quality.
     * @param videoFPS Real-time playback stream of frame rate.
     * @param videoBitrate realtime playback stream rate.
     */
    @Override
    public void onPlayQualityUpdate(String streamID, int quality, double videoFPS, double videoBitrate) {

    }

    /**
     * 播放分辨率变化
     * @param streamID    流名
     * @param width       视频分辨率宽度
     * @param height      视频分辨率高度
     */
    @Override
    public void onVideoSizeChanged(String streamID, int width, int height) {

    }

    /**
     * 发布直播流质量信息的更新
     * @param streamID    流名
     * @param quality     video quality of the stream.
     * @param videoFPS    real-time stream of frame rate.
     * @param videoBitrate real-time stream rate.
     */
    @Override
    public void onPublishQulityUpdate(String streamID, int quality, double videoFPS, double videoBitrate) {

    }


    /**
     * Remote view snapshot callback.
     * @param bitmap captured images for the current stream.
     * @param zegoRemoteViewIndex Index callback host renderer.
     */
    @Override
    public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex){

    }

    /**
     * 发布停止
     * @param result     错误码
     * @param streamID  流名
     * @param liveChannel 关联的频道
     */
    @Override
    public void onPublishStop(int result, String streamID, String liveChannel) {

    }

    /**
     * 播放流创建才成功的结果
     * @param streamID    流名
     * @param liveChannel 直播流相关连的频道
     */
    @Override
    public void onPlaySucc(String streamID, String liveChannel) {

    }

    /**
     * 播放停止
     * @param result    错误码
     * @param streamID  流名
     * @param liveChannel 关联的频道
     */
    @Override
    public void onPlayStop(int result, String streamID, String liveChannel) {

    }

    /**
     * Video capturing callback.
     * @param width   width of video recording.
     * @param height  height of video recording.
     */
    @Override
    public void onCaptureVideoSize(int width, int height) {

    }

    /**
     * snapshot callback
     * @param bitmap captured images for the current stream.
     */
    @Override
    public void onTakeLocalViewSnapshot(Bitmap bitmap) {

    }

    /**
     * 辅助数据回调
     * @param frameSeq
     * @return 默认不提供数据
     */
    @Override
    public AuxData onAuxCallback(int frameSeq) {
        // Returning null means no auxiliary data is supplied for this frame; ZegoLiveEventManager
        // hands a subclass's data on to the SDK.
        return null;
    }

    /**
     * 登录直播频道
     * @param liveChannel    直播流相关连的频道
     * @param errorCode      错误码
     */
    @Override
    public void onLoginChannel(String liveChannel, int errorCode) {

    }
}
