/*
 * Handles the reply to an on-demand GPC auth request. On code 0 it writes the video id, customer
 * id, duration and ark id into the PlayController. It then turns each of up to four media entries
 * into a Video, stored in the caller's videos and definitions maps keyed by vtype. Finally it
 * fires event 90 with the set of vtypes and the video name, and reports "init". Code 10071 stores
 * the server timestamp on LetvSign and asks the RetryCallback to resend, up to nine times. An
 * empty reply or another nonzero code logs the failure and reports init as "-1"; a nonzero code
 * also raises event 97.
 */
package com.braroto.sdk.play.c;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.GpcHelper;
import com.lecloud.common.gpc.LetvSign;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcCallback implements BaseCallback {

	private Context context;
	private LinkedHashMap<String, Video> videos;
	/**
	 * Counts retries after 10071 replies; it only grows while below 9 and is reset to 0 on
	 * success.
	 */
	private int retryCount = 0;
	private PlayController playController;
	private BiReporter statsReporter;
	private ControlListener listener;
	private RetryCallback retryCallback;
	private LinkedHashMap<String, String> definitions;
	private String videoUnique = "";
	/**
	 * Static, so it holds the download flag from the most recent successful parse across all
	 * instances.
	 */
	public static boolean isDownload;
	private String videoName;

	public GpcCallback(Context context, PlayController playController,
			BiReporter statsReporter, ControlListener listener,
			LinkedHashMap<String, Video> videos,
			LinkedHashMap<String, String> definitions,
			RetryCallback retryCallback) {
		this.context = context;
		this.playController = playController;
		this.statsReporter = statsReporter;
		this.listener = listener;
		this.videos = videos;
		this.definitions = definitions;
		this.retryCallback = retryCallback;
		retryCount = 0;
		if (playController != null && playController.getConfig() != null) {
			// Stays "" when the controller or its config is missing; it is only used in log text.
			this.videoUnique = playController.getConfig().getVideoUnique();
		}
	}

	public void handleResult(ResultJson<JSONObject> result) {
		if (result == null) {
			LeLog.e(LeLogMode.KLogConsoleFile, "GpcResultCallback",
					"gpc 鉴权失败  VU:" + this.videoUnique + "从服务器没有拿到任何的数据");
			playController.buildLog("gpc 鉴权失败  response为空");
			statsReporter.sendReport("init", "-1");
			return;
		}
		JSONObject jsonObject = result.getData();
		if (jsonObject == null) {
			LeLog.e(LeLogMode.KLogConsoleFile, "GpcResultCallback",
					"gpc 鉴权失败  VU:" + this.videoUnique + "从服务器拿到的结果为空");
			playController.buildLog("gpc 鉴权失败  结果为空");
			statsReporter.sendReport("init", "-1");
			return;
		}
		// A missing code becomes -1 and so takes the general nonzero-error branch.
		int code = jsonObject.optInt("code", -1);
		if (code == 10071) {
			// The timestamp is stored before the limit check, so it is updated even when no retry
			// follows.
			LetvSign.mServerTimestemp = jsonObject.optString("timestamp");
			// Example: after nine retries retryCount is 9, so the tenth 10071 reply only logs,
			// with no retry, event or report.
			if (retryCount >= 9) {
				LeLog.e(LeLogMode.KLogConsoleFile, "GpcResultCallback",
						"gpc 鉴权失败  VU:" + this.videoUnique + "时间戳出错，codeo"
								+ ":" + code + ",message:"
								+ jsonObject.optString("error"));
				// 超过重试次数
				return;
			}
			// Incremented before retry, so the first resend receives 1.
			retryCount++;
			if (retryCallback != null) {
				LeLog.w(LeLogMode.KLogConsoleFile, "GpcResultCallback",
						"gpc 鉴权失败  VU:" + this.videoUnique + "时间戳出错，codeo"
								+ ":" + code + ",message:"
								+ jsonObject.optString("error") + ",重试次数："
								+ retryCount);
				retryCallback.retry(retryCount);
			}
			return;
		}
		if (code != 0) {
			LeLog.e(LeLogMode.KLogConsoleFile, "GpcResultCallback",
					"gpc 鉴权失败  VU:" + this.videoUnique + "其他错误，codeo"
							+ ":" + code + ",message:"
							+ jsonObject.optString("error"));
			playController.buildLog("gpc 鉴权失败  code不存在或者不为0");
			statsReporter.sendReport("init", "-1");
			String message = jsonObject.optString("message");
			// Event 97 carries the server code and its "message" field, while the log line above
			// uses "error".
			listener.onEvent(97, code,
					message);
			return;
		}

		JSONObject dataObject = jsonObject.optJSONObject("data");
		// A missing data or video_info object returns quietly, with no report and no event.
		if (dataObject == null) {
			LeLog.w("GpcResultCallback", "点播GPC请求data数据为null+Vu:"
					+ this.videoUnique);
			return;
		}
		JSONObject videoInfoObject = dataObject.optJSONObject("video_info");
		if (videoInfoObject == null) {
			LeLog.w("GpcResultCallback", "点播GPC请求url 地址为空+Vu:"
					+ this.videoUnique);
			return;
		}
		// Only the value 1 sets the flag; a missing field reads as 0 and gives false.
		isDownload = videoInfoObject.optInt("isdownload") == 1;

		int vid = videoInfoObject.optInt("video_id");
		String customerId = videoInfoObject.optString("user_id");
		String videoDuration = videoInfoObject.optString("video_duration");
		playController.setCustomerId(customerId);
		playController.setVideoId(vid);
		playController.setVideoDuration(videoDuration);
		JSONObject useInfoObject = dataObject.optJSONObject("user_info");
		String ark = useInfoObject.optString("ark");
		playController.setArkId(ark);
		Gson gson = new Gson();
		JSONObject mediaObject = videoInfoObject.optJSONObject("media");
		JSONObject lowObject = mediaObject.optJSONObject("low");
		// The server keys low, high, super and yuanhua are read in that order. Because the maps
		// are LinkedHashMaps, vtypes keep the order in which they were first inserted. A later
		// entry with the same vtype replaces the value but keeps the original position.
		JSONObject normalObject = mediaObject.optJSONObject("high");
		JSONObject highObject = mediaObject.optJSONObject("super");
		JSONObject saveObject = mediaObject.optJSONObject("yuanhua");
		
		parseStream(gson,lowObject);
		parseStream(gson,normalObject);
		parseStream(gson,highObject);
		parseStream(gson,saveObject);

		// With a null listener the maps are still filled, but no event is sent, the counters are
		// not reset and init is not reported.
		if (listener != null) {
			LeLog.d(LeLogMode.KLogConsoleFile, "GpcResultCallback",
					"gpc 鉴权成功  VU:" + this.videoUnique + ",成功获取到url");
			retryCount = 0;
			GpcHelper.resetRetryCount();
			listener.onEvent(90, 0,
					new LinkedHashSet<String>(videos.keySet()),
					parseVideoName(videoInfoObject));
			playController.seCongigChanged(true);
			statsReporter.report("init");
		}
	}

	@Override
	public void onFail(VolleyError error) {
		LeLog.e(LeLogMode.KLogConsoleFile, "GpcResultCallback",
				"gpc 鉴权请求访问失败  VU:" + this.videoUnique);
		// A network failure is passed to the controller with false; no init report is sent from
		// here.
		playController.requestError(error, false);
		playController.buildLog("gpc 鉴权失败 ");
	}
	
	/**
	 * A null entry is skipped. Otherwise its play_url object is parsed by Gson into a Video, and
	 * the stream's "definition" is set on it. The result is stored in both maps under its vtype.
	 */
	private void parseStream(Gson gson,JSONObject streamObject){
		if(streamObject != null){
			JSONObject videoPlayUrlObject = streamObject.optJSONObject("play_url");
			String definition = streamObject.optString("definition");
			Video videoBean = gson.fromJson(videoPlayUrlObject.toString(),
					Video.class);
			videoBean.setDefinition(definition);
			videos.put(videoBean.getVtype(), videoBean);
			definitions.put(videoBean.getVtype(), videoBean.getDefinition());
		}
	}
	
	/**
	 * getString throws when video_name is absent; the exception is printed and the previous value
	 * of the field is returned, which is null on first use.
	 */
	private String parseVideoName(JSONObject videoInfoObject){
		try {
			videoName = videoInfoObject.getString("video_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoName;
	}

	@Override
	public void onSuccess(Object rj) {
		// The result is cast unchecked; a non-ResultJson object raises ClassCastException.
		handleResult((ResultJson<JSONObject>) rj);
	}
}
