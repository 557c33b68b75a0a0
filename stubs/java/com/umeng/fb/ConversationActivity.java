// Stands in for the Umeng feedback SDK's screen (the vendor's cloud feedback service): a plain
// feedback form built in code; nothing is sent anywhere.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("用户反馈");
		layout.addView(title);
		layout.addView(new EditText(this));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ConversationActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		layout.addView(send);
		setContentView(layout);
	}
}
