// Stand-in for the Facebook SDK's LoginBehavior: how sign-in would be shown.
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
