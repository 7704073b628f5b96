// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: the platform's android.app.Activity does the
// work (through the FragmentActivity stand-in).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
