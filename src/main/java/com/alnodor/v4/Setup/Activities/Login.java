package com.alnodor.v4.Setup.Activities;

import android.os.Bundle;

import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Fragments.LoginFragment;
import com.alnodor.v4.TopActivity;

/**
 * Login screen host. The form and the sign-in itself live in LoginFragment, which is kept in the
 * R.id.loginfragment container (LoginFragment looks itself up there when it leaves the screen).
 */
public class Login extends TopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity_login);

        // LoginFragment is retained, so it is only added on the first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.loginfragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.loginfragment, new LoginFragment())
                    .commit();
        }
    }
}
