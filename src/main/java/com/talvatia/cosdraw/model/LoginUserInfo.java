/*
 * Plain holder for a logged-in user's name, token, id and login flags, with defaults.
 */
package com.talvatia.cosdraw.model;

public class LoginUserInfo {
    public String username;
    public String token;
    public String id;
    public int location = 0;
    public String url = null;
    public boolean islogin = false;
    public boolean isQQUser = false;
}
