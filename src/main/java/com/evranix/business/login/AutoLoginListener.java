/*
 * Callback that receives the outcome of AutoLoginManager.autoLogin.
 */
package com.evranix.business.login;

public interface AutoLoginListener {
    void LoginResult(boolean authSuccess);
}
