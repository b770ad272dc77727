/*
 * Shows one message taken from the launching intent's extras under TIP_INFO_PARAM_KEY, and closes
 * the screen when the OK button is pressed.
 */
package com.syvitia.tsnative.common.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.tsnative.R;

public class IGGTipActivity extends Activity implements View.OnClickListener {

    private TextView tipInfo;
    private Button ok;

    public static final String TIP_INFO_PARAM_KEY = "tip_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finish_tip);
        tipInfo = (TextView) findViewById(R.id.tv_finish_tip);
        ok = (Button) findViewById(R.id.bt_ok);
        ok.setOnClickListener(this);

        // With no extras the message stays the empty string; with extras but no such key,
        // Bundle.getString returns null and that is what reaches setText.
        Bundle bd = getIntent().getExtras();
        String info = "";
        if(bd != null){
        	info = bd.getString(TIP_INFO_PARAM_KEY);
        }
        tipInfo.setText(info);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener, but the id check keeps other views
        // from closing the screen if they are wired here later.
        if(v.getId() == R.id.bt_ok){
            finish();
        }
    }

}
