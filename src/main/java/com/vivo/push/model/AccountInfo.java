package com.vivo.push.model;

/**
 * The push core's account: the package that serves the client and whether its account is logged out.
 */
public class AccountInfo {
    private final String accountId;
    private final boolean logout;

    public AccountInfo(String accountId, boolean logout) {
        this.accountId = accountId;
        this.logout = logout;
    }

    public String getAccountId() { return this.accountId; }
    public boolean isLogout() { return this.logout; }
}
