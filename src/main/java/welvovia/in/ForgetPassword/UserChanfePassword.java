package welvovia.in.ForgetPassword;

import welvovia.in.GCMActivity;

/**
 * Change password from the home screen's drawer: the logged-in patient returns home.
 */
public class UserChanfePassword extends ChangePassword {
    public UserChanfePassword() {
        next = GCMActivity.class;
    }
}
