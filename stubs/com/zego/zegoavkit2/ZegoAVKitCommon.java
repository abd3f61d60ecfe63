// Stand-in for the live-stream SDK's ZegoAVKitCommon: holds the nested type the live callbacks use,
// the index of the remote view a snapshot comes from.
package com.zego.zegoavkit2;

public class ZegoAVKitCommon {
    public enum ZegoRemoteViewIndex {
        First, Second, Third
    }
}
