/*
 * Loads the native library gvoiceproxy_native when the class is first initialized and declares
 * private static native entry points, each named GCloudVoice_ followed by an operation name. Every
 * parameter and every return value is a Java long, so any value named in a parameter crosses JNI
 * as a 64-bit integer and is read by the native code. No Java method body is present; all
 * behaviour lies in the library.
 */
package com.fennolor.utilities;

public class gvoiceproxy {
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError from this static
        // block; the class then fails to initialize and later uses of it throw
        // NoClassDefFoundError.
        System.loadLibrary("gvoiceproxy_native");
    }
    /**
     * Unless bound with RegisterNatives, JNI resolves each method to an exported symbol built from
     * package, class and method name, with an underscore in the name written as _1; this one
     * becomes Java_com_fennolor_utilities_gvoiceproxy_GCloudVoice_1Init.
     */
    private static native long GCloudVoice_Init();
    private static native long GCloudVoice_SetMode(long mode);
    private static native long GCloudVoice_GetInstance();
    /**
     * The three arguments are passed in the declared order as plain 64-bit values; a caller
     * holding strings must turn them into long values the library accepts, since no conversion
     * happens on the Java side.
     */
    private static native long GCloudVoice_SetAppInfo(long appid, long appKey,long openId);
    private static native long GCloudVoice_SetServerInfo(long url);
    private static native long GCloudVoice_SetReverbMode(long reverbMode);
    private static native long GCloudVoice_EnableReverb(long enabled );
    private static native long GCloudVoice_CreateInstance();
    private static native long GCloudVoice_GetVoiceIdentify();
    private static native long GCloudVoice_Pause();
    private static native long GCloudVoice_Resume();
    private static native long GCloudVoice_OpenMic();
    private static native long GCloudVoice_CloseMic();
    private static native long GCloudVoice_JoinTeamRoom(long ullRoomID, long strToken);
    private static native long GCloudVoice_JoinNationalRoom(long ullRoomID, long strStreamName, long strToken);
    private static native long GCloudVoice_JoinRangeRoom(long ullRoomID, long strToken);
    private static native long GCloudVoice_JoinFMRoom(long strAnchorID, long strToken);
    private static native long GCloudVoice_GetFileParam(long bReserveFileServerAuthKey, long dwFileServerTimeout, long dwUrlValidTime);
    private static native long GCloudVoice_ApplyMessageKey(long strUrl);
    private static native long GCloudVoice_DownloadRecordedFile(long strFileID, long strSavePath, long strUrl, long strAuth);
    private static native long GCloudVoice_EnableNativeBGMPlay(long enabled);
    private static native long GCloudVoice_UploadRecordedFile(long strFilePath, long dwTimes, long strUrl);
    private static native long GCloudVoice_EnableMultiRoom(long enabled);
    private static native long GCloudVoice_SetBitRate(long dwBitrate);
    private static native long GCloudVoice_SetSpeakerVolume(long dwVolume);
    private static native long GCloudVoice_SetVoiceEffects(long pEffect);
    private static native long GCloudVoice_SetMicVol(long nVolume);
    private static native long GCloudVoice_SetDataFree(long enableFree2G);
    private static native long GCloudVoice_PlayRecordedFile(long strFilePath);

    /**
     * Methods with no parameters still return long, so every call yields one 64-bit value whose
     * meaning is decided by the native code.
     */
    private static native long GCloudVoice_StopPlayFile();
    private static native long GCloudVoice_EnableLog(long nEnableLog);
    private static native long GCloudVoice_StartRecording(long nMsk, long strSavePath);
    private static native long GCloudVoice_StopRecording();
    private static native long GCloudVoice_GetMicLevel(long nVolumeType);
    private static native long GCloudVoice_GetBGMPlayState();
    private static native long GCloudVoice_EnableRoomMicrophone(long enabled, long roomUrl);
    private static native long GCloudVoice_EnableRoomSpeaker(long enabled, long roomUrl);
    private static native long GCloudVoice_StartBGMPlay();
    private static native long GCloudVoice_GetHwState();
    private static native long GCloudVoice_QuitRoom(long strAnchorID, long strFileID);
    private static native long GCloudVoice_StopBGMPlay();
    private static native long GCloudVoice_EnableSpeakerOn(long enabled);
    /**
     * Two long values go in and one comes back; nothing in this class reads or stores the result.
     */
    private static native long GCloudVoice_Poll(long eventType, long retCode);
    private static native long GCloudVoice_GetSpeakerLevel();
    private static native long GCloudVoice_ForbidMemberVoice(long strRoomUrl, long strUserList, long enabled);
    private static native long GCloudVoice_TestMic();
    private static native long GCloudVoice_CloseSpeaker();

    private static native long GCloudVoice_PauseBGMPlay();
    private static native long GCloudVoice_ResumeBGMPlay();
    private static native long GCloudVoice_OpenSpeaker();


    private static native long GCloudVoice_IsSpeaking();
    private static native long GCloudVoice_ChangeRole(long strRoomID, long newRoleWord);
    /**
     * Takes five long values in the order posX, posY, rotX, rotY, rotZ; being longs, they carry no
     * fractional part on the Java side.
     */
    private static native long GCloudVoice_UpdateCoordinate(long posX, long posY, long rotX, long rotY, long rotZ);
    private static native long GCloudVoice_SetBGMVol(long nVolume);
    private static native long GCloudVoice_GetAudioDeviceConnectionState();
    private static native long GCloudVoice_SetBGMPath(long path);
    private static native long GCloudVoice_ApplyMessageKey_Token(long strUrl, long strToken, long webhooStatus);
    /**
     * As with the rest, no argument is checked in Java; a zero or negative long reaches the native
     * code unchanged.
     */
    private static native long GCloudVoice_invoke(long arg, long obj, long objectName, long result);
    private static native long GCloudVoice_SpeechToText_Token(long strFileID, long strSavePath, long dwDownloadTimeout, long strUrl, long strToken);
    private static native long GCloudVoice_JoinNationalRoom_Token(long ullRoomID, long strStreamName, long strToken, long strUrl, long timeout);
    private static native long GCloudVoice_SetMaxMessageLength(long length);
    private static native long GCloudVoice_JoinTeamRoom_Token(long ullRoomID, long strToken, long strUrl, long timeout);
    private static native long GCloudVoice_QueryRoomName(long ullRoomID, long strUrl, long nCallbackFlag);
    private static native long GCloudVoice_SpeechToText(long strFileID, long strSavePath, long dwDownloadTimeout);
}
