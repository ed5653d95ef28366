/*
 * Holds the phone number and carrier display data for one-key screens as plain strings. parse
 * always sets the phone and then checks netType for carrier keywords. The first keyword that
 * matches fills in the carrier code, title, protocol text and protocol URL. The title and protocol
 * text come from string resources through ResourceUtils. When netType is empty or matches no
 * keyword, every carrier field stays null.
 */
package com.ss.union.game.sdk.account.result;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.io.Serializable;

/**
 * 聚合运营商查询所返回的结果
 */
public class LGCarrierQueryResult implements Serializable {
    private String mCarrier;//运营商代码
    private String mPhone;//手机号
    private String mCarrierTitle;//运营商标题
    private String mCarrierProtocol;//运营商文本
    private String mCarrierProtocolUrl;//运营商协议URL

    /**
     * The checks run in order: mobile, unicom, telecom. contains is case-sensitive, so a netType
     * holding two keywords takes the first, and "Mobile" matches nothing. For example, "unicom_4g"
     * fails the first check and sets the carrier to "unicom".
     */
    public static LGCarrierQueryResult parse(String phone, String netType) {
        LGCarrierQueryResult result = new LGCarrierQueryResult();
        result.setPhone(phone);
        // isEmpty also covers null, so the contains calls below never get a null netType.
        if (TextUtils.isEmpty(netType)) {
            //运营商为空时只带手机号
            return result;
        }
        // Each branch sets all four carrier fields together, so a non-null carrier code means the
        // title, protocol text and URL were set as well.
        if (netType.contains("mobile")) {
            result.mCarrierTitle=ResourceUtils.getString("lg_login_mobile_carrier");
            result.mCarrierProtocol=ResourceUtils.getString("lg_login_mobile_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            result.mCarrier="mobile";
        } else if (netType.contains("unicom")) {
            result.mCarrierTitle=ResourceUtils.getString("lg_login_unicom_carrier");
            result.mCarrierProtocol=ResourceUtils.getString("lg_login_unicom_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            result.mCarrier="unicom";
        } else if (netType.contains("telecom")) {
            result.mCarrierTitle=ResourceUtils.getString("lg_login_telecom_carrier");
            result.mCarrierProtocol=ResourceUtils.getString("lg_login_telecom_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            result.mCarrier="telecom";
        }
        return result;
    }

    public String getCarrierTitle() {
        return mCarrierTitle;
    }

    public void setCarrierTitle(String mCarrierTitle) {
        this.mCarrierTitle = mCarrierTitle;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getCarrierProtocol() {
        return mCarrierProtocol;
    }

    public void setCarrierProtocol(String mCarrierProtocol) {
        this.mCarrierProtocol = mCarrierProtocol;
    }

    public String getCarrierProtocolUrl() {
        return mCarrierProtocolUrl;
    }

    public void setCarrierProtocolUrl(String mCarrierProtocolUrl) {
        this.mCarrierProtocolUrl = mCarrierProtocolUrl;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public void setCarrier(String mCarrier) {
        this.mCarrier = mCarrier;
    }
}
