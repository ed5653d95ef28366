/*
 * Account and login-screen state kept as one JSONObject, built either from a Builder or by parsing
 * JSON text. Typed getters read it back and fall back to defaults for missing keys. serialize
 * produces text that fromJson accepts, and newBuilderFrom copies an existing state into a Builder
 * for editing. The Builder's defaults match the getters' fallbacks: close and guest buttons shown,
 * everything else false or empty. A state missing a key therefore reads the same as one built with
 * defaults.
 */
package com.ss.union.game.sdk.vcenter.settings;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountState {

    private static final String KEY_IS_VISITOR = "is_visitor";
    private static final String KEY_GALAXY_OPEN_ID = "galaxy_open_id";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_SHOW_BACK_BTN = "show_back_btn";
    private static final String KEY_SHOW_CLOSE_BTN = "show_close_btn";
    private static final String KEY_SHOW_GUEST_BTN = "show_guest_btn";
    private static final String KEY_FROM_REAL_NAME_SELECT = "from_real_name_select";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DID = "did";
    private static final String KEY_AUTO_LOGIN_FAIL = "auto_login_fail";

    /**
     * Every getter reads this object and hideBackAndCloseButtons writes it, so there are no
     * separate fields to keep in sync.
     */
    private JSONObject data;

    /**
     * Called only by fromJson, which replaces this empty object when parsing succeeds.
     */
    private AccountState() {
        this.data = new JSONObject();
    }

    /**
     * Copies every Builder field into the JSON object. With org.json a null value removes the key
     * instead of storing it, so a null openId, token, did or account name later reads back as an
     * empty string.
     */
    public AccountState(Builder builder) {
        data = new JSONObject();
        try {
            data.put(KEY_IS_LOGIN, builder.isLogin);
            data.put(KEY_IS_VISITOR, builder.isVisitor);
            data.put(KEY_GALAXY_OPEN_ID, builder.openId);
            data.put(KEY_SHOW_BACK_BTN, builder.showBackButton);
            data.put(KEY_SHOW_CLOSE_BTN, builder.showCloseButton);
            data.put(KEY_SHOW_GUEST_BTN, builder.showGuestButton);
            data.put(KEY_FROM_REAL_NAME_SELECT, builder.fromRealNameSelect);
            data.put(KEY_ACCOUNT_NAME, builder.accountName);
            data.put(KEY_TOKEN, builder.token);
            data.put(KEY_DID, builder.did);
            data.put(KEY_AUTO_LOGIN_FAIL, builder.autoLoginFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
    /**
     * Example: newBuilderFrom(state).setLogin(true).build() yields a new state with only the login
     * flag changed, and the original keeps its values.
     */
    public static Builder newBuilderFrom(AccountState state){
        return new Builder(state);
    }

    public static class Builder {
        private boolean isLogin;
        private boolean isVisitor;
        private String openId;
        private boolean showBackButton;
        private boolean showCloseButton;
        private boolean showGuestButton;
        private boolean fromRealNameSelect;
        private String accountName;
        private String token;
        private String did;
        private boolean autoLoginFail = false;

        public Builder() {
            isLogin = false;
            isVisitor = false;
            openId = "";

            fromRealNameSelect = false;
            autoLoginFail = false;

            showBackButton = false;
            // These true defaults match the true fallbacks in isShowCloseButton and
            // isShowGuestButton.
            showCloseButton = true;
            showGuestButton = true;

            token = "";
            did = "";

            accountName = "";
        }
        /**
         * Reads through the getters rather than the raw JSON, so keys missing from a parsed state
         * become the getters' defaults here.
         */
        public Builder(AccountState accountState) {
            this.openId = accountState.getGalaxyOpenId();
            this.token = accountState.getAccessToken();
            this.did = accountState.getDid();
            this.isLogin = accountState.isLogin();
            this.isVisitor = accountState.isVisitor();
            this.fromRealNameSelect = accountState.isFromRealNameSelect();
            this.showBackButton = accountState.isShowBackButton();
            this.showCloseButton = accountState.isShowCloseButton();
            this.showGuestButton = accountState.isShowGuestButton();
            this.accountName = accountState.getAccountName();
            this.autoLoginFail = accountState.isAutoLoginFail();
        }

        public Builder setLogin(boolean val) {
            isLogin = val;
            return this;
        }

        public Builder setVisitor(boolean val) {
            isVisitor = val;
            return this;
        }

        public Builder setOpenId(String val) {
            openId = val;
            return this;
        }

        public Builder setCanShowBack(boolean val) {
            showBackButton = val;
            return this;
        }

        public Builder setShowCloseButton(boolean val) {
            showCloseButton = val;
            return this;
        }

        public Builder setShowGuestButton(boolean val) {
            showGuestButton = val;
            return this;
        }

        public Builder setFromRealNameSelect(boolean val) {
            fromRealNameSelect = val;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }
        public Builder setDid(String did) {
            this.did = did;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * The flag can only be switched on. A Builder started from a state whose autoLoginFail is
         * true keeps it true, because no setter clears it.
         */
        public Builder setFromAutoLoginFail() {
            autoLoginFail = true;
            return this;
        }

        public AccountState build() {
            return new AccountState(this);
        }
    }

    /**
     * A parse failure is printed and swallowed, leaving an empty object, so every getter returns
     * its default; for example isShowCloseButton() is true and isLogin() is false.
     */
    public static AccountState fromJson(String data) {
        AccountState accountState = new AccountState();
        try {
            accountState.data = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountState;
    }

    public boolean isVisitor() {
        return data.optBoolean(KEY_IS_VISITOR, false);
    }

    public String getGalaxyOpenId() {
        return data.optString(KEY_GALAXY_OPEN_ID, "");
    }

    public boolean isLogin() {
        return data.optBoolean(KEY_IS_LOGIN, false);
    }

    public boolean isShowBackButton() {
        return data.optBoolean(KEY_SHOW_BACK_BTN, false);
    }

    public boolean isShowCloseButton() {
        return data.optBoolean(KEY_SHOW_CLOSE_BTN, true);
    }

    public boolean isShowGuestButton() {
        return data.optBoolean(KEY_SHOW_GUEST_BTN, true);
    }

    public boolean isFromRealNameSelect() {
        return data.optBoolean(KEY_FROM_REAL_NAME_SELECT, false);
    }

    public boolean isAutoLoginFail() {
        return data.optBoolean(KEY_AUTO_LOGIN_FAIL, false);
    }

    /**
     * Changes this instance in place, unlike the Builder path. Afterwards showsAnyButton returns
     * false, since it checks only the back and close flags and ignores the guest flag.
     */
    public void hideBackAndCloseButtons() {
        try {
            data.put(KEY_SHOW_BACK_BTN, false);
            data.put(KEY_SHOW_CLOSE_BTN, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean showsAnyButton() {
        return isShowBackButton() || isShowCloseButton();
    }

    public String getAccountName() {
        return data.optString(KEY_ACCOUNT_NAME, "");
    }

    /**
     * Returns the JSON text that fromJson parses back; toString gives the same text.
     */
    public String serialize() {
        return data.toString();
    }

    public String getAccessToken() {
        return data.optString(KEY_TOKEN, "");
    }

    public String getDid() {
        return data.optString(KEY_DID, "");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
