/*
 * Plain holder filled by the caller and read by ForumLoginHelper.login. That method sends null
 * strings as empty values and, under sso, sends the username only when isRegister is set.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * What a forum sign-in asks for: the name and email, whether to register a new forum account,
 * whether through Tapatalk ID sign-on (sso), silently, and whether to follow the forum after.
 */
public class LoginParams {
    public String username;
    public String email;
    public String password;
    public boolean isRegister;
    public boolean isSso;
    public boolean isSilent;
    public boolean isFollow;
}
