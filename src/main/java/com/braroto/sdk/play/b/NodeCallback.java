/*
 * Handles the reply to a CDE node-list request and turns it into a playback URL for observers. On
 * success it takes the location of the first node and passes it to each observer on the CDE
 * helper's observer list. If the reply is empty, has no data or has no nodes, or the request
 * fails, each observer gets the helper's CDN get-url error code instead. The server's current time
 * is stored on the helper before the node list is checked.
 */
package com.braroto.sdk.play.b;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.cde.CDEHelper.CallBack;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

public class NodeCallback implements BaseCallback {

	private Context context;
	private CDEHelper cdeHelper;
	private List<CDEHelper.CallBack> callbacks;
	
	public NodeCallback(Context context, CDEHelper cdeHelper) {
		this.cdeHelper = cdeHelper;
		// The observer list is read once, here; later results go to whatever list getObserver
		// returned at construction.
		callbacks = this.cdeHelper.getObserver();
		this.context = context;
	}

	public void handleNodeList(ResultJson<NodeInfoList> result) {
		if (result == null) {
			LeLog.e(LeLogMode.KLogConsoleFile, "NodeCallBack",
					"CDE：请求成功，但是没有拿到response中的数据");
			notifyFailure(-1);
			return;
		}
		NodeInfoList nodeInfo = result.getData();
		StringBuilder sb = new StringBuilder();
		// The log line shows the status code and message, or the text "null" when the reply
		// carries no data.
		sb.append("nodeList:").append(
				nodeInfo != null ? "状态码:" + nodeInfo.getErcode() + "，消息:"
						+ nodeInfo.getErrinfo() : null);
		logMessage(sb.toString());
		if (nodeInfo == null) {
			LeLog.e(LeLogMode.KLogConsoleFile, "NodeCallBack",
					"CDE：请求成功，但是CDE返回的有效数据为空");
			notifyFailure(-1);
			return;
		}
		List<Node> nodes = nodeInfo.getNodelist();
		// This runs before the empty-list check, so the server time is stored even when no node
		// comes back.
		cdeHelper.setCurtime(nodeInfo.getCurtime());
		if (nodes == null || nodes.size() < 1) {
			LeLog.e(LeLogMode.KLogConsoleFile, "NodeCallBack",
					"CDE：请求成功，但是CDE返回的地址为空:" + "code=" + nodeInfo.getErcode()
							+ ",msg=" + nodeInfo.getErrinfo());
			notifyFailure(-1);
			return;
		}
		// Only the first node is used; any further nodes are ignored.
		Node info = nodes.get(0);
		String url = info.getLocation();
		logMessage("url:" + url);
		if (callbacks != null && callbacks.size() > 0) {
			for (CallBack callback : callbacks) {
				callback.getUrlSuceeful(url);
			}
		} else {
			LeLog.e(LeLogMode.KLogConsoleFile, "NodeCallBack",
					"CDE：请求成功，但是CDE读取的url地址错误:" + "code=" + nodeInfo.getErcode()
							+ ",msg=" + nodeInfo.getErrinfo());
		}
	}
	
	@Override
	public void onFail(VolleyError error) {
		LeLog.e(LeLogMode.KLogConsoleFile, "NodeCallBack",
				"CDE：请求失败");
		notifyFailure(-1);
	}

	 /**
	  * Each observer receives CDEHelper.ERROR_CODE_CDN_GET_URL; every caller here passes -1.
	  */
	 private void notifyFailure(int code) {
		if (callbacks != null && callbacks.size() > 0) {
			for (CallBack callback : callbacks) {
				callback.getUrlFailed(CDEHelper.ERROR_CODE_CDN_GET_URL);
			}
		}
	}
	
	private void logMessage(String msg) {
		LogUtils.buildLog(msg, context);
	}

	@Override
	public void onSuccess(Object rj) {
		// The result is cast unchecked; a non-ResultJson object raises ClassCastException inside
		// handleNodeList.
		handleNodeList((ResultJson<NodeInfoList>) rj);
	}
	
}
