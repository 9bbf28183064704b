/*
 * Asks the user to rate the app and reports the choice to the calling activity through its result
 * code. The store button opens the URL held in MainActivity.GOOGLE_PLAY and returns
 * RESULT_FIRST_USER, "another day" returns RESULT_FIRST_USER+1, and "already voted" returns
 * RESULT_FIRST_USER+2; each button finishes the activity.
 */
package com.sybenex.game2048;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cat.lib.utils.StringUtils;

public class GooglePlayVoteActivity extends Activity
{
    private Activity activity=null;
    private Button btnGotoGoogle=null;
    private Button btnAnotherDay=null;
    private Button btnAlreadyVoted=null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window feature requests
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_googleplay_vote);
        btnGotoGoogle=findViewById(R.id.btnGotoGoogle);
        btnAnotherDay=findViewById(R.id.btnAnotherDay);
        btnAlreadyVoted=findViewById(R.id.btnAlreadyVoted);

        btnGotoGoogle.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                openUrl(MainActivity.GOOGLE_PLAY);
                setResult(Activity.RESULT_FIRST_USER);
                finish();
            }
        });

        btnAnotherDay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                setResult(Activity.RESULT_FIRST_USER+1);
                finish();
            }
        });

        btnAlreadyVoted.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                setResult(Activity.RESULT_FIRST_USER+2);
                finish();
            }
        });

        setResult(Activity.RESULT_FIRST_USER+1);        // Firstly result is "ANOTHER DAY" in case user closes this window
    }

    private void openUrl(String url)
    {
        if (url!=null)
        {
            String httpStart=StringUtils.copy(url,0,4);

            if (!(httpStart.equalsIgnoreCase("http")))
            {
                url="http://"+url;
            }

            Intent intent=new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(intent);
        }
    }

}
