/*
 * Shows a privacy-policy text on a screen of its own, with a back button. The text is built from
 * one hard-coded string rather than from resources or the network, so changing the wording means
 * editing the literal in getPolicy. onCreate inflates the layout, puts that text into the TextView
 * once and wires the back image to finish. Closing returns to whichever screen started it; in the
 * shown code that is MainActivity's navigation drawer through showPolicy.
 */
package com.priberio.fakeapp.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.priberio.fakeapp.R;

public class PolicyActivity extends AppCompatActivity {
    /**
     * Looked up and filled only in onCreate; no other method touches it.
     */
    private TextView tvPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        tvPolicy = findViewById(R.id.tvPolicy);
        // Set once at creation and never refreshed.
        tvPolicy.setText(getPolicy());
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity, which gives the same result as the system back key.
                finish();
            }
        });
    }

    private String getPolicy() {
        return "Privacy Policy\n" +
                "\u200b\n" +
                "Our Privacy Policy explains:" +
                "\n" +
                "\n" +
                "What information we collect and why we collect it.\n" +
                "How we use that information.\n" +
                "Information we collect\n" +
                "\n" +
                "We collect information to provide a better experience to all of our users.\n" +
                "We collect information in the following ways:\n" +
                "\n" +
                "Information you give us. When you use the Secure Drive feature, we\u2019ll ask for your email address. This email address is stored securely on our servers and it is only used for the Secure Drive functionnality. It is not shared with any third party. It stays securely with us.\n" +
                "\n" +
                "Information we get from your use of our services. We collect usage information about App, like the clicks on the delete and share buttons, the selection of the video filter or the creation of a folder. The usage you do of App is anonymoulsy aggregated into the Fabric platform. In particular we are using Crashlytics for crash reporting and Answers for usage analytics. It is important to understand that we don't have the visibility of what you do while using the service, we only see an aggregated view of what all people do. This helps understand that deleting photo is done by 20% of the people every day but we don't know that you delete a photo. The crash reporting functionnality is important for us to be able to quickly fix issue and crashes that are happening in the app.\n" +
                "\n" +
                "Information security\n" +
                "\n" +
                "We work hard to protect App and our users from unauthorized access to or unauthorized alteration, disclosure or destruction of information we hold.\n" +
                "\n" +
                "In particular:\n" +
                "\n" +
                "We encrypt all the transactions with our servers for the Secure Drive functionnality using SSL\n" +
                "We encrypt your personal photos and videos that you store on the Secure Drive using AES and the private key is stored locally on the device. \n" +
                "We restrict access to personal information (i.e. email address used for the Secure Drive) to Diune employees, contractors or agents who need to know that information in order to process it for us. Those people are subject to strict contractual confidentiality obligations and may be disciplined or terminated if they fail to meet those obligations.\n" +
                "Information we share\n" +
                "\n" +
                "We may share non-personnally idenitifable information publicly and with our partners \u2013 like customers, investors, business partners. For example, we may share information publicly to show trends about the general use of App, like the number of monthly active users or the number of photos shared through App. It is important to understand that this information is non-personal, it is an aggregation of behaviour and usage of all users.\n" +
                "\n" +
                "When this Privacy Policy applies\n" +
                "\n" +
                "This Privacy Policy applies to App offered by Diune Limited.\n" +
                "\n" +
                "Changes\n" +
                "\n" +
                "Our Privacy Policy may change from time to time. We will not reduce your rights under this Privacy Policy without your explicit consent. We will also make sure to keep prior versions of this Privacy Policy in an archive for your review.\n" +
                " " +
                "\n" +
                "If you have any questions regarding this Privacy Policy, please feel free to contact us.";

    }
}
