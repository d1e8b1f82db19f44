/*
 * A plain data holder for one live source in an activity. It is referenced by index from
 * SubLiveItem.liveIndex and by MultLivePlayCenter.currentSubLiveIndex. machine and status are
 * ints, so they read 0 when absent from the parsed data.
 */
package com.lecloud.skin.actionlive.model;

/**
 * 直播信息
 */
public class LiveInfo {
	/**
	 * 直播id
	 */
	private String liveId;
	/**
	 * 该直播源是客户几号机的源
	 */
	private int machine;
	/**
	 * 直播下的预览流id
	 */
	private String previewStreamId;
	
	/**
	 * 直播下的预览流的播放url
	 */
	private String previewStreamPlayUrl;
	
	/**
	 * 直播状态
	 */
	private int status;
	
    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getMachine() {
        return machine;
    }

    public void setMachine(int machine) {
        this.machine = machine;
    }

    public String getPreviewStreamId() {
        return previewStreamId;
    }

    public void setPreviewStreamId(String previewStreamId) {
        this.previewStreamId = previewStreamId;
    }

    public String getPreviewStreamPlayUrl() {
        return previewStreamPlayUrl;
    }

    public void setPreviewStreamPlayUrl(String previewStreamPlayUrl) {
        this.previewStreamPlayUrl = previewStreamPlayUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * previewStreamPlayUrl and status are not printed.
     */
    public String toString() {
		return "LiveInfo [liveId=" + liveId + ", machine=" + machine + ", previewStreamId=" + previewStreamId + "]";
	}
	
	
	
}
