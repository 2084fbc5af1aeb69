/*
 * Collects the string keys, file names and numeric limits shared across the game billing code, on
 * top of those inherited from BaseConstants. Every member is a static final compile-time constant,
 * so its value is inlined wherever it is used, and callers must be rebuilt when a value changes.
 */
package cn.telvebex.gamebilling.constant;

import cn.telvebex.sdk.constant.BaseConstants;

public class GameBillingConstants extends BaseConstants {
	
	public static final String PLACEHOLDER_MASK = "@@@@@@@@@";
	
	public static final String IS_P_KEY = "isP";
	
	public static final String DEVICE_ID_KEY = "dID";
	
	public static final String ACCESS_GAME_LOG_URL = "http://billing.example/charging/log/accessGameLog?random=";
	
	public static final String GAME_ACTION = "android.intent.action.CHINAMOBILE_OMS_GAME";
	
	public static final String GAME_CATEGORY = "android.intent.category.CHINAMOBILE_GAMES";
	
	public static final int ERROR_CODE_INVALID = -3;
	
	public static final String ACTIVE_FLAG_PREFIX = "active_flag_";
	
	public static final String INSTALL_FLAG_PREFIX = "install_flag_";
	
	public static final String COUNTER_FLAG_PREFIX = "counter_flag_";
	
	public static final String GAME_ACTIVE_KEY = "game_active";
	
	/**
	 * Milliseconds: 20000 is 20 seconds.
	 */
	public static final int TIMEOUT_MS = 20000;
	
	public static final String CHARGE_XML_FILE = "Charge.xml";
	
	public static final String CHARGE_CMGC_XML_FILE = "ChargeCMGC.xml";
	
	public static final String CONSUME_CODE_INFO_FILE = "ConsumeCodeInfo.xml";
	
	/**
	 * ChargePointList.createSchema repeats this text as a literal instead of using this constant.
	 */
	public static final String CONSUMER_CODE_LIST_KEY = "consumercodelist";
	
	public static final int MAX_RETRY_COUNT = 3;
	
	public static final String ZERO_VALUE = "0";
	
	/**
	 * 订购结果码常量
	 */
	public static final class ResultCode {
		/**
		 * The three codes are distinct ints, so a result is compared with == against these names.
		 */
		public static final int NONE = 0;
		public static final int SUCCESS = 1;
		public static final int FAILURE = 2;
	}
	
}
