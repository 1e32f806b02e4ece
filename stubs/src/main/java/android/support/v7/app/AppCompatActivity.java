/*
 * Stand-in for android.support.v7.app.AppCompatActivity (com.android.support:appcompat-v7),
 * which no registry reachable here serves. The app uses nothing of it beyond Activity itself.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
