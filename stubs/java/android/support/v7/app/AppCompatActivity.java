// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: the platform's android.app.Activity does the work.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
