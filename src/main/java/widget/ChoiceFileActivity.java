/*
 * Android screen for browsing external storage and picking a file or folder. A caller uses the
 * static show method, which stores a callback and starts the activity. onCreate lists the storage
 * root; tapping a directory row descends into it, and the back key climbs to the parent until the
 * root is reached, then closes. Each row's button passes that row's File to the callback and
 * closes the screen. Every navigation step clears and refills the shared files list, then notifies
 * the adapter.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlatix.knights.R;

import java.io.File;
import java.util.ArrayList;

import util.error.DoCallback;
import util.other.FileUtil;

public class ChoiceFileActivity extends Activity {

	private String path;
	private ArrayList<File> files;
	private File root;

	/**
	 * The callback is static so show can hand it over before the activity instance exists. The
	 * latest call to show replaces it, and it stays set after the screen closes.
	 */
	private static DoCallback doCallback;

	public static void show(final Context context, final DoCallback doCallback) {
		ChoiceFileActivity.doCallback = doCallback;
		Intent intent = new Intent(context, ChoiceFileActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_choice);
		ListView lv = (ListView) findViewById(R.id.file_choice_list);
		files = new ArrayList<File>();
		// root stays fixed and is the stop point for the back key, while path follows navigation.
		root = Environment.getExternalStorageDirectory();
		path = root.getAbsolutePath();
		files.addAll(FileUtil.execPath(path));
		lv.setAdapter(ba);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping a plain file does nothing; only the row's button makes a selection.
				if (files.get(position).isDirectory()) {
					path = files.get(position).getAbsolutePath();
					files.clear();
					files.addAll(FileUtil.execPath(path));
					ba.notifyDataSetChanged();
				}
			}
		});

	}

	private BaseAdapter ba = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChoiceFileActivity.this).inflate(R.layout.choice_file_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.choice_file_item_text);
				holder.img = (ImageView) convertView.findViewById(R.id.choice_file_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is reassigned on every bind because recycled rows move between
			// positions; the captured position picks the File that is delivered.
			Button btn = (Button) convertView.findViewById(R.id.choice_this);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (doCallback != null) {
						doCallback.Do(files.get(position));
					}
					finish();
				}
			});

			if (files.get(position).isDirectory()) {
				holder.img.setImageResource(R.drawable.folder);
			} else {
				holder.img.setImageResource(R.drawable.file_icon_picture);
			}
			holder.text.setText(files.get(position).getName());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		class ViewHolder {
			ImageView img;
			TextView text;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root, back closes the screen; elsewhere it moves up one level, so root/a/b
			// becomes root/a.
			if (path.equals(root.getAbsolutePath())) {
				finish();
			} else {
				path = new File(path).getParent();
				files.clear();
				files.addAll(FileUtil.execPath(path));
				ba.notifyDataSetChanged();
			}
		} else {
			// Other keys keep their default handling, while back is always consumed by returning
			// true.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
