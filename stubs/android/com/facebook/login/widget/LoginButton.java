// Stands in for the Facebook SDK's LoginButton (a sign-in service; facebook-login drags in
// pre-AndroidX support libraries): a plain button, inflatable from layout XML.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
