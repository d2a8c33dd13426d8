/*
 * Mutable bean the game fills in to describe one charge. It validates nothing: strings stay null
 * and numbers stay 0 until they are set, and values come back through the getters exactly as
 * stored.
 */
package cn.uc.gamesdk.info;

/** 充值信息，由游戏填写 */
public class PaymentInfo {
	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private float amount;
	private int serverId;
	/**
	 * The only field with a non-default starting value: continuous pay stays allowed unless a
	 * caller sets it to false.
	 */
	private boolean allowContinuousPay = true;
	private String notifyUrl;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public boolean isAllowContinuousPay() {
		return allowContinuousPay;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
