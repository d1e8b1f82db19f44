/*
 * Wraps one shared CdeHelper service: init registers a receiver for the cde_ready broadcast and
 * then starts the service with a query-string config, and observers added through registerCallBack
 * learn of readiness and of each URL lookup. getUrl turns a source URL into a linkshell URL and
 * appends uuid and id parameters. With isCdePlay it then asks the service for a local play URL and
 * reports it to observers; otherwise it sends a GET to the dispatch server, whose reply goes to
 * the node parser and callback set beforehand. destory stops the service, clears observers and
 * hasDrm, and drops the static instance, so the next newInstance builds a fresh helper.
 */
package com.lecloud.common.cde;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.LeConstants;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.SystemUtils;
import com.letv.pp.func.CdeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CDEHelper {

	private CdeHelper cde;

	private final String SSL_AUTH = "1";

	private final String APP_ID = "600";

	private CDEStatusReceiver mCdeReceiver;
	private final Context mContext;

	private final String DEFAULT_PORT = "6990";
	private static final String CDN_IP = "203.0.113.97";
	/**
	 * Every observer receives each readiness broadcast and each getUrl outcome; registerCallBack
	 * keeps a callback from being added twice.
	 */
	List<CallBack> mObservers = new ArrayList<CallBack>();

	public static final String TAG = "CDEHelper";

	private static CDEHelper mCDEHelper;

	public static final String SCHEME_HTTP = "http";
	public static final String SCHEME_RTMP = "rtmp";

	private static final int CONNECTION_TIMEOUT = 5 * 1000;
	private static final int SO_TIMEOUT = 8 * 1000;
	private BaseCallback mNodeCallBack;
	private BaseJsonParser mNodeParser;
	/**
	 * Reset to false at the start of each getUrl call and in destory; set true only on the
	 * non-live, version "1" CDE branch.
	 */
	public static boolean hasDrm = false;
	public static final int ERROR_CODE_CDE_LINKSHELL = 540;
	public static final int ERROR_CODE_CDE_GETURL = 541;
	public static final int ERROR_CODE_CDN_GET_URL = 542;
	/**
	 * Only the getter and setter touch this value; no method here reads it.
	 */
	private long curtime = 0;
	/**
	 * Holds the last linkshell URL built by getUrl, including the uuid and id parameters, and is
	 * written before the play path is chosen.
	 */
	private String cdeUrl;

	private CDEHelper(Context context) {
		mContext = context;
	}


	/**
	 * Read when loadUrlFromCdn builds its request, so it must be set before getUrl is called with
	 * isCdePlay false.
	 */
	public void setNodeCallBack(BaseCallback callBack) {
		mNodeCallBack = callBack;
	}

	/**
	 * 解析器
	 * 
	 * @param parser
	 */
	public void setNodeParser(BaseJsonParser parser) {
		// Like the node callback, this parser is passed to each dispatch request at build time.
		mNodeParser = parser;
	}

	public void registerCallBack(CallBack cb) {
		if (mObservers != null) {
			if (!mObservers.contains(cb)) {
				mObservers.add(cb);
			}
		}
	}

	public void unregisterCallBack(CallBack cb) {
		if (mObservers != null) {
			mObservers.remove(cb);
		}
	}

	public List<CallBack> getObserver() {
		return mObservers;
	}

	public interface CallBack {
		void onCDEInitSuceeful();

		void onCDEInitFailed(int errorcode);

		void getUrlSuceeful(String url);

		void getUrlFailed(int errorcode);
	}


	/**
	 * The receiver is registered before the service starts so that the cde_ready broadcast sent
	 * after start is not missed.
	 */
	public void init() {
		registerReceiver();
		startCde();
	}

	public void destory() {
		unregisterReceiver();
		if (cde != null) {
			cde.stop();
		}
		cde = null;
		// After this, getUrl reports failure code 0 because cde is null, until a new instance is
		// created and initialised.
		mCDEHelper = null;
		if (mObservers != null) {
			mObservers.clear();

		}
		hasDrm = false;

	}

	private void startCde() {
		LeLog.d(TAG, "startCde");
		// Example: the base config is "port=6990&app_id=600&ostype=android&ssl_auth=1", with
		// logging options added only when a log file path is available.
		String str = "port=" + DEFAULT_PORT + "&app_id=" + APP_ID
				+ "&ostype=android&ssl_auth=" + SSL_AUTH;
		String cdePath = getCdeLogRoot();
		// getCdeLogRoot returns null on any exception, and the log options are then left out.
		if (cdePath != null && cdePath != "") {
			str = str + "&log_type=255&log_file=" + cdePath
					+ "&log_size_capacity=10240000";
		}
		cde = CdeHelper.getInstance(mContext, str);
		cde.start();
	}

	/**
	 * 获得cde日志输出目录
	 * 
	 * @return
	 */
	private String getCdeLogRoot() {
		File fd;
		Context ctx = LeConstants.getContext();
		String dir = "/Android/data/";
		if (null != ctx) {
			String packname = ctx.getPackageName();
			dir += packname;
		}
		// Example: for package com.example.app the path is "/Android/data/com.example.app/cde/"
		// under the storage root; without a context it becomes "/Android/data//cde/".
		dir += File.separator + "cde" + File.separator;

		/**
		 * 获得log 文件目录
		 */
		try {
			fd = new File(getStorageDir(), dir);
			File cdeTxt = null;
			// Directory and file creation is serialised on this helper, so concurrent calls do not
			// race to create them.
			synchronized (this) {

				if (!fd.exists()) {
					fd.mkdirs();
				}
				cdeTxt = new File(fd.getAbsoluteFile() + "/cde.txt");
				if (!cdeTxt.exists()) {
					cdeTxt.createNewFile();
				}
			}
			if (cdeTxt == null) {
				return null;
			} else
				return cdeTxt.getAbsolutePath();
		} catch (Exception e) { // Catch exception if any
			return null;
		}
	}

	/**
	 * Uses external storage when it is mounted and falls back to the data directory otherwise.
	 */
	private static File getStorageDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			return Environment.getDataDirectory();
		}
	}

	private void registerReceiver() {
		if (mCdeReceiver == null)
			mCdeReceiver = new CDEStatusReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.pp.action.cde_ready");
		mContext.registerReceiver(mCdeReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mCdeReceiver != null)
			mContext.unregisterReceiver(mCdeReceiver);
		// Nulling the field makes a repeated unregister a no-op and makes registerReceiver create
		// a fresh receiver.
		mCdeReceiver = null;
	}

	class CDEStatusReceiver extends BroadcastReceiver {
		private final CDEHelper helper;

		CDEStatusReceiver(CDEHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Any action other than cde_ready leaves code at -1, which observers receive through
			// onCDEInitFailed.
			int code = -1;

			if ("com.letv.pp.action.cde_ready".equals(intent.getAction())) {
				code = 0;
			}
			if (code == 0) {
				for (CallBack cb : helper.mObservers) {

					cb.onCDEInitSuceeful();
				}
			} else {
				for (CallBack cb : helper.mObservers) {
					cb.onCDEInitFailed(code);
				}
			}
		}
	}

	public String getCDEVersion() {
		// Null before init has started CDE and after destory.
		return cde == null ? null : cde.getServiceVersion();
	}

	/**
	 * 暂停CDE数据的传输
	 * 
	 * @param url
	 */
	public void pauseUrl(String url) {
		if (isReady()) {
			LeLog.w(TAG, "暂停CDE数据的传输，暂停的URL：" + url);
			cde.pausePlay(url);
		}

	}

	/**
	 * 恢复CDE数据的传输
	 * 
	 * @param url
	 */

	public void resumePlay(String url) {
		if (isReady()) {
			LeLog.w(TAG, "恢复CDE数据的传输，恢复的URL：" + url);
			cde.resumePlay(url);
		}

	}

	/**
	 * Returns "" for empty input but null when the service is not ready, so callers see two
	 * distinct empty results.
	 */
	public String getLinkShellUrl(String url) {
		String str = null;
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (isReady()) {
			if (cde != null) {
				str = cde.getLinkshellUrl(url);
			}
		}
		return str;

	}

	public String getCdeUrl() {
		return cdeUrl;
	}

	public void setCdeUrl(String url) {
		cdeUrl = url;
	}
	
	/**
	 * Results are delivered only through observers: failure code 0 when url or the service is
	 * null, 540 when linkshell yields nothing, and 541 when no play URL comes back.
	 */
	public void getUrl(String url,boolean isCdePlay,boolean isLive,String version,String id,String p3) {
		hasDrm = false;
		if (url != null && cde != null) {
			String re = null;
			if (isCdePlay)
				re = cde.getLinkshellUrl2(url);
			else {
				re = cde.getLinkshellUrl(url);
			}
			String uu = DataUtils.getData(DataUtils.getUUID(mContext));
			// Example: live with id 123 and p3 "&x=1" gives "&p1=3&p2=32&p3=322&liveid=123&x=1".
			String params = "&p1=3&p2=32&p3=322";
			if (isLive)
				params = params + "&liveid=" + id;
			else
				params = params + "&vid=" + id;
			if (p3 != "" && p3 != null) {
				params = params + p3;
			}
			if (TextUtils.isEmpty(re)) {
				for (CallBack cb : mObservers) {

					cb.getUrlFailed(ERROR_CODE_CDE_LINKSHELL);
				}
				return;
			}
			// When the stored uuid value is "-", neither the uuid nor the params built above are
			// appended.
			if (!uu.equals("-")) {

				re = re + "&uuid=" + uu + params;
			}
			cdeUrl = re;
			LeLog.d("CDEHelper", "通过Linkshell的鉴权地址:" + re);
			if (isCdePlay) {
				String s = re;
				// For non-live version "1" content, the play URL is requested as is when m3u8 is
				// supported; otherwise tss=ios is swapped for tss=no and mediatype=mp4 is
				// requested.
				if (!isLive && !TextUtils.isEmpty(version) && version.equals("1")) {
					if (SystemUtils.isSupportM3u8()) {
						s = cde.getPlayUrl(re);

					} else {
						s = re.replace("tss=ios", "tss=no");
						s = cde.getPlayUrl(s, "", "mediatype=mp4");
						
					}
					hasDrm = true;
					
					
				} else {

					s = cde.getPlayUrl(s);
				}
				
				if (TextUtils.isEmpty(s)) {
					for (CallBack cb : mObservers) {

						cb.getUrlFailed(ERROR_CODE_CDE_GETURL);
					}
					return;
				}
				// On the non-CDE path no observer is called here; the result arrives through the
				// node callback instead.
				for (CallBack cb : mObservers) {

					cb.getUrlSuceeful(s);
				}
				
			} else
				loadUrlFromCdn(re);

		} else {

			for (CallBack cb : mObservers) {

				cb.getUrlFailed(0);
			}
			if (cde == null) {
				LeLog.e(LeLogMode.KLogConsoleFile, TAG,
						"cde没有正常启用。在播放的时候没有调用LeCloud.init()方法");

			}

		}
	}

	/**
	 * rtmp 走cdn
	 * 
	 * @param url
	 */

	private void loadUrlFromCdn(String url) {
		// The CDN's fixed address; the system property lecloud.cdn.ip points it elsewhere (runs
		// here use 127.0.0.1).
		String rtmpUrl = url.replace("live.gslb.cdn.example", System.getProperty("lecloud.cdn.ip", CDN_IP));
		buildLog("linkshell加密前的调度地址" + rtmpUrl);

		// The host is replaced before linkshell processing, so the resulting URL targets the
		// substituted address.
		String downlaodUrl = cde.getLinkshellUrl(rtmpUrl);
		LeLog.d(TAG, "RTMP请求：linkshell加密后的调度地址" + downlaodUrl);
		buildLog("linkshell加密后的调度地址" + downlaodUrl);
		buildLog("访问网络 得到真是的播放地址");
		// The request is sent with a 5 s connect timeout and an 8 s read timeout.
		BaseRequest request = new BaseRequest.Builder()
				.setMethod(Request.Method.GET)
				.setDataParser(mNodeParser)
				.setConnectTimeout(CONNECTION_TIMEOUT)
				.setCallback(mNodeCallBack).setReadTimeout(SO_TIMEOUT)
				.setUrl(downlaodUrl).build();

		buildLog("开始访问调度服务器");
		VolleyExecutor.getPlayerRequestInstance(mContext).submit(request);
	};
	private void trackError(int errorCode) {
		for (CallBack cb : mObservers) {
			cb.getUrlFailed(ERROR_CODE_CDN_GET_URL);
		}
	}
	private void buildLog(String str) {

		LogUtils.buildLog(str, mContext);

	}
	/**
	 * A double-checked lazy singleton: the context from the first call is kept, and contexts
	 * passed later are ignored until destory clears the instance.
	 */
	public static CDEHelper newInstance(Context cx) {

		if (mCDEHelper == null) {
			synchronized (CDEHelper.class) {

				if (mCDEHelper == null) {

					mCDEHelper = new CDEHelper(cx);
				}
			}
		}
		return mCDEHelper;
	}

	public void stopPlay(String url) {
		if (cde != null) {
			LeLog.w(TAG, "停止CDEplay,当前停止的url是:" + url);
			cde.stopPlay(url);
		}
	}

	/**
	 * Returns -1 when the service has not been started or has been destroyed.
	 */
	public long getServicePort() {

		if (cde != null) {
			return cde.getServicePort();
		} else
			return -1L;
	}

	/**
	 * Returns false before init and after destory; pauseUrl, resumePlay and getLinkShellUrl do
	 * nothing without this.
	 */
	public boolean isReady() {
		if (cde != null) {
			return cde.isReady();
		}
		return false;
	}

	public long getCurtime() {
		return curtime;
	}

	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}

}
