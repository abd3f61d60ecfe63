// Stand-in for the live-stream SDK's AuxData: the auxiliary (mixed-in) audio data a live callback may
// return for a frame; the project only passes it around, so it has no members here.
package com.zego.zegoavkit2;

public class AuxData {
}
