/*
 * Declares the integer error codes as interface constants, grouped by numeric band. The bands are
 * 1–15 for parameter and content-access failures, 50–54 for live server requests, and 100–104 for
 * CDE. They continue with 150–154 for GPC, 200–201 for parsing and stalls, 470–479 for dispatch,
 * 480–483 for playback, and 991–994 for results of player control calls. The default code, 1024,
 * lies outside every band.
 */
package com.lecloud.common.base.comm;

/**
 * Interface fields are implicitly public static final, so a class that implements this interface
 * can use the names unqualified. The codes are not contiguous: no constant is declared for 7–9,
 * 16–49 or 475–478. Callers should therefore compare exact values or whole bands rather than
 * assume a dense range.
 */
public interface LecloudErrorConstant {

	/**
	 * 错误代码
	 */
	// 默认错误请求
	public static final int lecloud_defualt_code = 1024;
	
	// 参数错误（sdk错误）	1
	public static final int sdk_params_error = 1;
	// 直播未开始	2
	public static final int live_not_start = 2;
	// 直播被打断	3
	public static final int live_inturrpt = 3;
	// 没有直播计划	4
	public static final int live_no_plan = 4;
	// 人数超过限制  5
	public static final int people_out_of_num = 5;
	// 非白名单用户访问  6
	public static final int white_list_not_access = 6;
	// 视频不存在  10
	public static final int video_not_exist = 10;
	// 海外屏蔽  11
	public static final int overseas_shielding = 11;
	// 用户黑名单  12
	public static final int black_list = 12;
	// 视频未上线  13
	public static final int not_online = 13;
	// 版权到期  14
	public static final int copyright_expires = 14;
	// 中国大陆区域屏蔽	15
	public static final int mainland_shield = 15;
	
	// 直播请求服务器返回的数据解析失败 50
	public static final int live_server_data_parse_failed = 50;
	// 直播请求服务器请求失败 51
	public static final int live_server_requesst_failed = 51;
	// 直播请求服务器请求错误  52
	public static final int live_server_request_data_error = 52;
	// 直播请求服务器超时 53
	public static final int live_server_request_timeout = 53;
	// 直播请求服务器安全认证错误 54
	public static final int live_server_safe_error = 54;
	
	// CDE请求失败	100
	public static final int cde_start_failed = 100;
	// CDE请求错误  101
	public static final int cde_request_error = 101;
	// CDE无返回	102
	public static final int cde_no_response = 102;
	// CDE传递数据错误  103
	public static final int cde_passing_data_error = 103;
	// 解链失败  104
	public static final int safety_chain_failed = 104;
	
	// GPC请求失败	150
	public static final int gpc_request_failed = 150;
	// GPC返回数据格式解析失败	151
	public static final int gpc_return_data_parse_failed = 151;
	// GPC返回数据不合法	152
	public static final int gpc_return_data_illegal = 152;
	// GPC请求超时	153
	public static final int gpc_request_timeout = 153;
	// GPC返回数据字符加解密失败	154
	public static final int gpc_safe_error = 154;
	
	// 解析视频数据时发生了未知错误 200
	public static final int analysis_video_data_error = 200;
	// 播放超时(播放卡顿超时)	201
	public static final int play_lag_timeout = 201;	
	
	// 下发网络错误	470
	public static final int dispatch_network_error = 470;
	// 下发无响应或已超时	471
	public static final int dispatch_timeout = 471;
	// 下发安全错误	472
	public static final int dispatch_safety_error = 472;
	// 下发解析失败	473
	public static final int dispatch_parse_data_error = 473;
	// 下发数据错误	474
	public static final int dispatch_data_other_error = 474;
	// 下发其他错误	479
	public static final int dispatch_other_error = 479;
	
	// 视频地址未找到	480
	public static final int video_not_found = 480;
	// 播放超时	481
	public static final int video_play_timeout = 481;
	// 解链失败(本地播放视频无法判断)	482
	public static final int video_play_safety_error = 482;
	// 视频解码失败	483
	public static final int video_play_illegal = 483;
	
	// 调用播放接口时播放状态不对或播放未成功
	public static final int user_feedback_play_error = 991;
	// 调用调整码率接口时播放超时或信息获取失败
	public static final int user_feedback_play_lag = 992;
	// 调用调整码率接口时播放状态不对或播放未成功
	public static final int user_feedback_play_in_bad_mode = 993;
	// 已经是最低或可播放的最高码率
	public static final int user_feedback_play_limit = 994;

	

	
}
