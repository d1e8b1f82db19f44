package com.lecloud.skin;

/**
 * PlayControlListener stores each state in mCurrentPlayerState before calling onStateChange.
 * PLAYER_START_RENDER is reported but never stored.
 */
public interface PlayerStateCallback {
    int PLAYER_IDLE = 0;
    int PLAYER_INIT = 1; //鉴权结束。
    int PLAYER_VIDEO_PLAY = 2; //开始播放视频。
    int PLAYER_VIDEO_PAUSE = 3; //播放暂停。
    int PLAYER_SEEK_FINISH = 4; //seek 完成。
    int PLAYER_VIDEO_COMPLETE = 5; //视频播放完毕。
    int PLAYER_STOP = 6; //播放停止 。
    int PLAYER_VIDEO_RESUME = 7; //播放恢复。
    int PLAYER_BUFFERING_START = 8; //缓冲开始。
    int PLAYER_BUFFERING_END = 9; //缓冲结束。
    int PLAYER_ERROR = -1;//播放错误
    int PLAYER_START_RENDER = 10; //收到视频帧，渲染开始。
    int PLAYER_LOCAL_FILE_ERROR = 11;//播放本地文件错误 错误码11

    /**
     * 皮肤播放状态返回
     */
    void onStateChange(int type,Object... msg); //状态回调。
}
