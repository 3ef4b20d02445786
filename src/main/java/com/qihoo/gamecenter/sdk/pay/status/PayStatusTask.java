/*
 * Queries the payment server for an order's status and turns the JSON reply into a
 * PayStatusResult. buildParams collects the user, order, app key and optional quick-pay info into
 * a sorted parameter map. getRequestUrl picks one of two status endpoints from the intent the task
 * holds, and parseResponse hands the reply to parseStatus. The intent comes from the Activity
 * passed to the constructor or from setIntent, so it must be in place before the URL is read.
 * parseStatus fills the result from top-level fields and three optional nested objects.
 */
package com.qihoo.gamecenter.sdk.pay.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.SdkUtils;
import com.qihoo.gamecenter.sdk.hook.HookLog;
import com.qihoo.gamecenter.sdk.pay.quick.QuickInfoHelper;
import com.qihoo.gamecenter.sdk.pay.util.PayIntentHelper;
import com.qihoo.gamecenter.sdk.pay.util.PayLog;

/**
 * 支付状态查询任务
 */
public class PayStatusTask extends BaseTask {
	/**
	 * Read only by getRequestUrl to choose the endpoint; null when the constructor got a
	 * non-Activity context and setIntent was not called.
	 */
	private Intent intent;
	
	public PayStatusTask(Context context, TaskListener taskListener) {
		super(context, taskListener, true);
		// Only an Activity context supplies an intent here; any other context leaves the field
		// null until setIntent.
		if (context instanceof Activity) {
			this.intent = ((Activity) context).getIntent();
		}
	}
	
	/**
	 * Returns this so the call can be chained onto construction, e.g. new PayStatusTask(ctx,
	 * listener).setIntent(i).
	 */
	public PayStatusTask setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}
	
	@Override
	protected String buildBody(Context context, String... strings) {
		return null;
	}

	@Override
	protected Map buildParams(Context context, String... strings) {
		// Positions in strings: 0 is the user id, 1 the order id, 2 a flag where "1" adds is_last.
		String userId = this.getParam(0, strings);
		String orderId = this.getParam(1, strings);
		String flag = this.getParam(2, strings);
		// A TreeMap keeps its keys sorted (app_key, is_last, m2_id, order_id, quick_info,
		// user_id), and a later put with the same key replaces the earlier value.
		TreeMap params = new TreeMap();
		if (TextUtils.isEmpty(userId)) {
			params.put("m2_id", SdkUtils.getM2Id(context));
		} else {
			params.put("user_id", userId);
		}

		params.put("user_id", userId);
		params.put("order_id", orderId);
		params.put("app_key", SdkUtils.getAppKey(context));
		// The flag is compared as a string, so only exactly "1" sets is_last; "01" or "true" do
		// not.
		if (flag.equals("1")) {
			params.put("is_last", "1");
		}

		String quickInfo = QuickInfoHelper.getQuickInfo(context);
		PayLog.debug("OAMobilePayStatusTask", "quickInfo=", quickInfo);
		// An empty or null quick info leaves the key out of the map instead of sending an empty
		// value.
		if (!TextUtils.isEmpty(quickInfo)) {
			params.put("quick_info", quickInfo);
		}

		try {
			// This three-second sleep runs on whichever thread calls buildParams and delays every
			// status request by that long; an interruption is only logged and building continues.
			Thread.sleep(3000L);
		} catch (Exception ex) {
			PayLog.error("OAMobilePayStatusTask", ex.toString());
		}

		// The signed query is built from the same params and the sign key and only goes to the dev
		// log together with the chosen URL; the method returns params, not this string.
		String query = SdkUtils.buildQuery(params, SdkUtils.getSignKey(context));
		HookLog.log("dev", "query status url:" + this.getRequestUrl() + "?" + query);
		return params;
	}

	@Override
	protected String getRequestUrl() {
		// The two endpoints differ only in path, and PayIntentHelper.isSimple on the held intent
		// decides which one is used.
		return PayIntentHelper.isSimple(this.intent) ? "https://pay.example/simple/mobile_pay_status.json" : "https://pay.example/internal/mobile_pay_status.json";
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return this.parseStatus(json);
	}

	/**
	 * Returns null when the reply is null or when error_code is missing, not a number, or -1,
	 * because optInt falls back to -1 in those cases; any other code, including 0, yields a
	 * result. For example {"error_code":0,"is_bind":1} gives errorCode 0, statusCode -1, bound
	 * true, amount 0 and empty strings for the text fields.
	 */
	protected PayStatusResult parseStatus(JSONObject response) {
		HookLog.log("dev", "query result:" + response);
		if (response != null) {
			int errorCode = response.optInt("error_code", -1);
			PayLog.debug("OAMobilePayStatusTask", "getHttpResp remoteContent:" + response.toString());
			if (errorCode != -1) {
				int statusCode = response.optInt("status_code", -1);
				String statusText = response.optString("status_text");
				// Only is_bind equal to 1 counts as bound; 0, 2 or a missing key all give false.
				boolean bound = response.optInt("is_bind", 0) == 1;
				int amount = response.optInt("amount", 0);
				int couponAmount = response.optInt("coupon_amount", 0);
				String helpUrl = response.optString("help_url");
				String helpText = response.optString("help_text");
				PayStatusResult statusResult = new PayStatusResult();
				statusResult.setErrorCode(errorCode);
				statusResult.setStatusCode(statusCode);
				statusResult.setStatusText(statusText);
				statusResult.setBound(bound);
				statusResult.setAmount(amount);
				statusResult.setCouponAmount(couponAmount);
				statusResult.setHelpText(helpText);
				statusResult.setHelpUrl(helpUrl);
				// Each nested object is optional; when it is absent, its fields in the result stay
				// null (raffleChance stays 0).
				JSONObject qcoin = response.optJSONObject("qcoin");
				if (qcoin != null) {
					PayLog.debug("OAMobilePayStatusTask", "qcoin_num:" + qcoin.optString("num"));
					// save is logged through optInt, so a non-numeric value logs as 0, but it is
					// stored as the raw string from optString.
					PayLog.debug("OAMobilePayStatusTask", "qcoin_save:" + qcoin.optInt("save"));
					String qcoinSave = qcoin.optString("save");
					String qcoinTotal = qcoin.optString("total");
					statusResult.setQcoinNum(qcoin.optString("num"));
					statusResult.setQcoinTotal(qcoinTotal);
					statusResult.setQcoinSave(qcoinSave);
				}

				JSONObject couponShare = response.optJSONObject("coupon_share");
				if (couponShare != null) {
					PayLog.debug("OAMobilePayStatusTask", "coupon_share num:" + couponShare.optString("coupons_num"));
					// share_id is logged through optInt and so shows 0 when it is not numeric,
					// while the stored value is the string form.
					PayLog.debug("OAMobilePayStatusTask", "coupon_share id:" + couponShare.optInt("share_id"));
					String couponsNum = couponShare.optString("coupons_num");
					String shareId = couponShare.optString("share_id");
					String gotCoupon = couponShare.optString("got_coupon");
					String appScope = couponShare.optString("coupons_app_scope");
					String awardCoupon = couponShare.optString("is_award_coupon");
					String awardCouponAmount = couponShare.optString("award_coupon_amount");
					String shareCoupon = couponShare.optString("is_share_coupon");
					// raffleChance is the only int read from coupon_share, and a missing or
					// non-numeric value gives 0.
					int raffleChance = couponShare.optInt("raffleChance", 0);
					String raffleUrl = couponShare.optString("raffleUrl");
					String raffleAd = couponShare.optString("raffleAd");
					String addUpTip = couponShare.optString("addUpTip");
					String addUpUrl = couponShare.optString("addUpUrl");
					String payAdUrl = couponShare.optString("payAdUrl");
					String payAdImg = couponShare.optString("payAdImg");
					statusResult.setCouponsNum(couponsNum);
					statusResult.setShareId(shareId);
					statusResult.setGotCoupon(gotCoupon);
					statusResult.setCouponsAppScope(appScope);
					statusResult.setAwardCouponAmount(awardCouponAmount);
					statusResult.setAwardCouponFlag(awardCoupon);
					statusResult.setShareCouponFlag(shareCoupon);
					statusResult.setRaffleChance(raffleChance);
					statusResult.setRaffleUrl(raffleUrl);
					statusResult.setRaffleAd(raffleAd);
					statusResult.setAddUpTip(addUpTip);
					statusResult.setAddUpUrl(addUpUrl);
					statusResult.setPayAdUrl(payAdUrl);
					statusResult.setPayAdImg(payAdImg);
				}

				// pay_bonus supplies the credit number and the gift code, both kept as strings.
				JSONObject payBonus = response.optJSONObject("pay_bonus");
				if (payBonus != null) {
					statusResult.setCreditNum(payBonus.optString("credit_num"));
					statusResult.setGiftCode(payBonus.optString("gift_code"));
				}

				return statusResult;
			}
		}

		return null;
	}

	/**
	 * Holder filled by parseStatus with no checks; string fields keep what optString returned,
	 * which is empty when a key is missing inside a present nested object and null when that
	 * object is absent.
	 */
	public static class PayStatusResult {
		/**
		 * The server's error_code, which is never -1 in a result built by parseStatus.
		 */
		private int errorCode;
		/**
		 * Holds -1 when the reply had no numeric status_code.
		 */
		private int statusCode;
		private String statusText;
		private boolean bound;
		private int amount;
		private int couponAmount;
		private String qcoinNum;
		private String qcoinSave;
		private String qcoinTotal;
		private String shareId;
		private String couponsAppScope;
		private String gotCoupon;
		private String couponsNum;
		private String awardCouponAmount;
		private String awardCouponFlag;
		private String shareCouponFlag;
		private int raffleChance;
		private String raffleUrl;
		private String raffleAd;
		private String creditNum;
		private String giftCode;
		private String helpText;
		private String helpUrl;
		private String addUpTip;
		private String addUpUrl;
		private String payAdUrl;
		private String payAdImg;

		public PayStatusResult() {
		}

		public int getErrorCode() {
			return this.errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getStatusCode() {
			return this.statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public String getStatusText() {
			return this.statusText;
		}

		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}

		public boolean isBound() {
			return this.bound;
		}

		public void setBound(boolean bound) {
			this.bound = bound;
		}

		public int getAmount() {
			return this.amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public int getCouponAmount() {
			return this.couponAmount;
		}

		public void setCouponAmount(int couponAmount) {
			this.couponAmount = couponAmount;
		}

		public void setCreditNum(String creditNum) {
			this.creditNum = creditNum;
		}

		public String getGiftCode() {
			return this.giftCode;
		}

		public void setGiftCode(String giftCode) {
			this.giftCode = giftCode;
		}

		public String getQcoinTotal() {
			return this.qcoinTotal;
		}

		public void setQcoinTotal(String qcoinTotal) {
			this.qcoinTotal = qcoinTotal;
		}

		public void setQcoinNum(String qcoinNum) {
			this.qcoinNum = qcoinNum;
		}

		public String getQcoinSave() {
			return this.qcoinSave;
		}

		public void setQcoinSave(String qcoinSave) {
			this.qcoinSave = qcoinSave;
		}

		public String getShareId() {
			return this.shareId;
		}

		public void setShareId(String shareId) {
			this.shareId = shareId;
		}

		public void setCouponsAppScope(String couponsAppScope) {
			this.couponsAppScope = couponsAppScope;
		}

		public void setGotCoupon(String gotCoupon) {
			this.gotCoupon = gotCoupon;
		}

		public String getCouponsNum() {
			return this.couponsNum;
		}

		public void setCouponsNum(String couponsNum) {
			this.couponsNum = couponsNum;
		}

		public String getAwardCouponAmount() {
			return this.awardCouponAmount;
		}

		public void setAwardCouponAmount(String awardCouponAmount) {
			this.awardCouponAmount = awardCouponAmount;
		}

		public String getAwardCouponFlag() {
			return this.awardCouponFlag;
		}

		public void setAwardCouponFlag(String awardCouponFlag) {
			this.awardCouponFlag = awardCouponFlag;
		}

		public String getShareCouponFlag() {
			return this.shareCouponFlag;
		}

		public void setShareCouponFlag(String shareCouponFlag) {
			this.shareCouponFlag = shareCouponFlag;
		}

		public int getRaffleChance() {
			return this.raffleChance;
		}

		public void setRaffleChance(int raffleChance) {
			this.raffleChance = raffleChance;
		}

		public String getRaffleUrl() {
			return this.raffleUrl;
		}

		public void setRaffleUrl(String raffleUrl) {
			this.raffleUrl = raffleUrl;
		}

		public String getRaffleAd() {
			return this.raffleAd;
		}

		public void setRaffleAd(String raffleAd) {
			this.raffleAd = raffleAd;
		}

		public String getHelpText() {
			return this.helpText;
		}

		public void setHelpText(String helpText) {
			this.helpText = helpText;
		}

		public String getHelpUrl() {
			return this.helpUrl;
		}

		public void setHelpUrl(String helpUrl) {
			this.helpUrl = helpUrl;
		}

		public String getAddUpTip() {
			return this.addUpTip;
		}

		public void setAddUpTip(String addUpTip) {
			this.addUpTip = addUpTip;
		}

		public String getAddUpUrl() {
			return this.addUpUrl;
		}

		public void setAddUpUrl(String addUpUrl) {
			this.addUpUrl = addUpUrl;
		}

		public String getPayAdUrl() {
			return this.payAdUrl;
		}

		public void setPayAdUrl(String payAdUrl) {
			this.payAdUrl = payAdUrl;
		}

		public String getPayAdImg() {
			return this.payAdImg;
		}

		public void setPayAdImg(String payAdImg) {
			this.payAdImg = payAdImg;
		}
	}
	
}
