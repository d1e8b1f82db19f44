/*
 * Plain configuration holder that groups feature switches for app recommendation, advertisement
 * and stop model, an ott string, nested P2pInfo and DomainInfo objects, and a list of CloudDisk
 * entries. Each value sits behind a getter and setter with no validation or defaults.
 */
package com.lecloud.common.base.net.json;

import java.util.List;

public class ConfigInfo {

	private int featureAppRecommend;
	private int featureAdvertisement;
	private String ott;
	private P2pInfo p2p;
	private DomainInfo server;
	/**
	 * Null until set; the getter hands back the stored list itself, so callers share and can
	 * modify it.
	 */
	private List<CloudDisk> featureCloudPlate;
	private int isStopModel;


	public List<CloudDisk> getFeatureCloudPlate() {
		return featureCloudPlate;
	}

	public void setFeatureCloudPlate(List<CloudDisk> featureCloudPlate) {
		this.featureCloudPlate = featureCloudPlate;
	}

	public int getFeatureAppRecommend() {
		return featureAppRecommend;
	}

	public void setFeatureAppRecommend(int featureAppRecommend) {
		this.featureAppRecommend = featureAppRecommend;
	}

	public String getOtt() {
		return ott;
	}

	public void setOtt(String ott) {
		this.ott = ott;
	}

	public P2pInfo getP2p() {
		return p2p;
	}

	public void setP2p(P2pInfo p2p) {
		this.p2p = p2p;
	}

	public DomainInfo getServer() {
		return server;
	}

	public void setServer(DomainInfo server) {
		this.server = server;
	}

	public int getFeatureAdvertisement() {
		return featureAdvertisement;
	}

	public void setFeatureAdvertisement(int featureAdvertisement) {
		this.featureAdvertisement = featureAdvertisement;
	}

	/**
	 * These accessor names drop the "is" prefix of the field, unlike the other properties.
	 */
	public void setStopModel(int isStopModel) {
		this.isStopModel = isStopModel;
	}

	public int getStopModel() {
		return isStopModel;
	}

	@Override
	public String toString() {
		// Delegates to Object.toString, so the output is the class name and hash code, not the
		// field values.
		return super.toString();
	}

}
