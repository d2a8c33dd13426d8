/*
 * Read-only order details built from JSON by Create; the fields have no setters.
 */
package cn.uc.gamesdk.info;

import org.json.JSONObject;

/** 充值成功后的订单信息 */
public class OrderInfo {
	private String orderId;
	private float orderAmount;
	private int payWay;
	private String payWayName;

	public static OrderInfo Create(JSONObject json) {
		// A null object gives null rather than an empty order.
		if (json == null) {
			return null;
		}
		OrderInfo info = new OrderInfo();
		info.orderId = json.optString("orderId", "");
		// Missing fields fall back to empty text or 0. The amount is narrowed from double to
		// float, so for example 12.345678901 becomes about 12.345679.
		info.orderAmount = (float) json.optDouble("orderAmount", 0);
		info.payWay = json.optInt("payWay", 0);
		info.payWayName = json.optString("payWayName", "");
		return info;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}
}
