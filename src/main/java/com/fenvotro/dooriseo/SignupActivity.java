/*
 * Hosts the signup flow: on first creation it places a SignupCheckFragment in the signup_view
 * container, and on destruction it signs out of Firebase.
 */
package com.fenvotro.dooriseo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.region.SignupCheckFragment;

import com.google.firebase.auth.FirebaseAuth;

public final class SignupActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_signup);
        // A recreated activity keeps the fragment the system restored into R.id.signup_view.
        if (bundle != null) return;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SignupCheckFragment signupCheckFragment = new SignupCheckFragment();
        fragmentTransaction.add(R.id.signup_view, signupCheckFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared FirebaseAuth session whenever this activity is destroyed, so an
        // account signed in during signup does not stay signed in.
        FirebaseAuth.getInstance().signOut();
    }
}
