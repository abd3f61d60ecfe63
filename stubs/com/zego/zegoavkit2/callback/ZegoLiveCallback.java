// Stand-in for the live-stream SDK's ZegoLiveCallback: the event interface the SDK calls, with the
// methods ZegoCallbackBase and ZegoLiveEventManager implement.
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {
    void onPublishSucc(String streamID, String liveChannel, HashMap<String, Object> info);

    void onPublishStop(int result, String streamID, String liveChannel);

    void onPublishQulityUpdate(String streamID, int quality, double videoFPS, double videoBitrate);

    void onPlaySucc(String streamID, String liveChannel);

    void onPlayStop(int result, String streamID, String liveChannel);

    void onPlayQualityUpdate(String streamID, int quality, double videoFPS, double videoBitrate);

    void onVideoSizeChanged(String streamID, int width, int height);

    void onCaptureVideoSize(int width, int height);

    void onMixStreamConfigUpdate(int result, String streamID, HashMap<String, Object> configContentDic);

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex);

    AuxData onAuxCallback(int frameSeq);

    void onLoginChannel(String liveChannel, int errorCode);
}
