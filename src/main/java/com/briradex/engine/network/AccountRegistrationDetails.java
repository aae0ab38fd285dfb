package com.briradex.engine.network;

/**
 * The sign-up data of an account that is waiting to be created.
 * NetManager fills it and creates the account from it later; set("", "", "",
 * AuthType.PENDING, "") resets it.
 */
public class AccountRegistrationDetails {

	public String un;
	public String email;
	public String pw;
	public ConnectionManager.AuthType authType;
	public String facebookId;

	public AccountRegistrationDetails() {
		set("", "", "", ConnectionManager.AuthType.PENDING, "");
	}

	public void set(String un, String email, String pw, ConnectionManager.AuthType authType, String facebookId) {
		this.un = un;
		this.email = email;
		this.pw = pw;
		this.authType = authType;
		this.facebookId = facebookId;
	}

	public String getUn() {
		return un;
	}

	public void setAuthType(ConnectionManager.AuthType authType) {
		this.authType = authType;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
}
