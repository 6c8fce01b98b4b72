package time.lapse.videocreate.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import time.lapse.videocreate.R;

/**
 * Shows the privacy policy page that ships in the app's assets, so no network is needed.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView privacypolicyweb = findViewById(R.id.privacypolicyweb);
        privacypolicyweb.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
