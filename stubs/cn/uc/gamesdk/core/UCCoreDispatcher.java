/*
 * Stand-in for UC's binary core jar (UC's sign-in, billing and member service), which DexLoader loads
 * from the jar that entry.xml names; the service is not rebuilt. Plain: no UI, no server.
 * Sessions are random ids; screens close at once; the billing answers unpaid (-500, the user left the
 * pay screen) and the member service a non-member, unless a test's own call says otherwise.
 */
package cn.uc.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkRegistry;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class UCCoreDispatcher implements IDispatcher {

    private SdkRegistry hub;
    private boolean inited = false;
    private String sid = null;

    public Bundle initParams;
    public boolean floatButtonCreated;
    public boolean floatButtonVisible;
    public double floatButtonX;
    public double floatButtonY;
    public Bundle lastExtendData;
    public Bundle lastZone;

    private boolean paysOrders = false;
    private JSONObject member = null;

    public static UCCoreDispatcher getInstance() {
        return new UCCoreDispatcher();
    }

    /** For tests only: the billing pays every order from now on. */
    public void payOrders() {
        paysOrders = true;
    }

    /** For tests only: the signed-in user is a member of this grade, enjoying these privileges. */
    public void setMember(int grade, String validFrom, String validTo, String... privilegeIds) throws JSONException {
        JSONArray privs = new JSONArray();
        for (String pId : privilegeIds) {
            privs.put(new JSONObject().put("pId", pId).put("enjoy", 1));
        }
        member = new JSONObject().put("status", 1).put("privs", privs).put("cmbInfo",
                new JSONObject().put("grade", grade).put("validFrom", validFrom).put("validTo", validTo));
    }

    @Override
    public void register(Context context, String appId, SdkRegistry hub, Map<Commands, IDispatcher> dispatchers) {
        this.hub = hub;
    }

    @Override
    public Bundle invoke(Commands command, Bundle params, Activity activity, UCCallbackListener listener) {
        Bundle result = new Bundle();
        result.putInt("status", 0);
        switch (command) {
        case InitSdk:
            initParams = params;
            inited = true;
            listener.callback(0, "初始化成功");
            break;
        case Login:
        case LoginGuest:
            if (!inited) {
                listener.callback(-10, "尚未初始化");
            } else {
                sid = UUID.randomUUID().toString();
                listener.callback(0, "登录成功");
            }
            break;
        case GetSid:
            if (sid == null) {
                result.putInt("status", -11);
            } else {
                result.putString("sid", sid);
            }
            break;
        case Logout:
        case ExitSdk:
            sid = null;
            if (hub.getLogoutListener() != null) {
                hub.getLogoutListener().callback(0, "用户已退出登录");
            }
            break;
        case CreateFloatButton:
            floatButtonCreated = true;
            break;
        case ShowFloatButton:
            floatButtonX = params.getDouble("x");
            floatButtonY = params.getDouble("y");
            floatButtonVisible = params.getBoolean("visible");
            break;
        case DestroyFloatButton:
            floatButtonCreated = false;
            floatButtonVisible = false;
            break;
        case EnterUserCenter:
        case EnterUI:
            listener.callback(0, "界面已关闭");
            break;
        case BindGuest:
            if (hub.getBindGuest() == null) {
                listener.callback(-2, "没有设置绑定操作");
            } else {
                listener.callback(0, "绑定成功");
            }
            break;
        case SubmitExtendData:
            lastExtendData = params;
            break;
        case NotifyZone:
            lastZone = params;
            break;
        case Pay:
            if (!paysOrders) {
                listener.callback(-500, null);
            } else {
                try {
                    listener.callback(0, new JSONObject().put("orderId", UUID.randomUUID().toString())
                            .put("orderAmount", params.getFloat("amount")).put("payWay", 1)
                            .put("payWayName", "U点"));
                } catch (JSONException e) {
                    listener.callback(-2, null);
                }
            }
            break;
        case UPointCharge:
            listener.callback(paysOrders ? 0 : -500, paysOrders ? "充值成功" : "用户退出充值界面");
            break;
        case IsUCVip:
            listener.callback(0, member != null);
            break;
        case GetUCVipInfo:
            try {
                listener.callback(0, member != null ? member : new JSONObject().put("status", 0)
                        .put("cmbInfo", new JSONObject()).put("privs", new JSONArray()));
            } catch (JSONException e) {
                listener.callback(-2, null);
            }
            break;
        }
        return result;
    }
}
