package co.callaro.arcade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlatix.knights.R;

import util.error.DoCallback;

public class DialogActivity extends Activity {
	
	/**
	 * Kept statically, so it outlives the activity. The showDialog overload without a callback
	 * clears it, so an earlier callback does not fire again.
	 */
	private static DoCallback doCallback;//回调接口对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		TextView content = (TextView)findViewById(R.id.dialog_content);
		TextView title = (TextView)findViewById(R.id.dialog_title);
		Button ok = (Button)findViewById(R.id.dialog_ok);
		
		String titleStr = getIntent().getStringExtra("title");
		String contentStr = getIntent().getStringExtra("content");
		title.setText(titleStr);
		content.setText(contentStr);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doCallback!=null) {
					doCallback.Do(v);
				}
				// The callback runs before the dialog closes.
				finish();
			}
		});
		
		//设置对话框窗口的尺寸与位置
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
        // Example: 1080 px wide gives 1080 - 216 = 864.
        p.width = getResources().getDisplayMetrics().widthPixels-getResources().getDisplayMetrics().widthPixels/5;   //宽度为屏幕宽度的4/5
        // Example: 864 - 1080/10 = 864 - 108 = 756, which is 7/10 of 1080.
        p.height = p.width-getResources().getDisplayMetrics().widthPixels/10;//高度为屏幕宽度的7/10 
        p.alpha = 1.0f;      //设置本身透明度  
        p.dimAmount = 0.0f;      //设置黑暗度  
        getWindow().setAttributes(p);     //设置生效  
        getWindow().setGravity(Gravity.CENTER);//设置居中  
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 */
	public static void showDialog(Context context,String title,String content){
		Intent intent = new Intent(context,DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		DialogActivity.doCallback = null;
		context.startActivity(intent);
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 */
	public static void showDialog(Context context,String title,String content,DoCallback doCallback){
		Intent intent = new Intent(context,DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// Set before the activity starts, so onCreate's click listener sees it.
		DialogActivity.doCallback = doCallback;
		context.startActivity(intent);
	}

}
