package org.lorlerix.config.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Gives the configured proxy user and password to the connections made through the proxy.
 */
public class ProxyAuthenticator extends Authenticator {
    private final String user;
    private final String password;

    public ProxyAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A null password is passed on as an empty array, since calling toCharArray on null would
        // throw.
        return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
    }
}
