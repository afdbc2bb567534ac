package com.sytevio.wq.modules.work.file.fm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.file.FileActivity;

/**
 * 本机文件选择（请求码 313）：从存储卡根目录浏览，点文件夹进入，点文件选中或取消（最多九个，
 * 记在 FileActivity.getPaths()），“完成”以 FILE-PATH（第一个选中的文件）返回 RESULT_OK
 */
public class FmActivity extends SharedDetailTitleActivity {

	private static final int MAX = 9;

	private File root;
	private File dir;
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm);
		FileActivity.getPaths().clear();
		sharedTitleView.initTopBanner("选择文件", "完成0/" + MAX);
		root = Environment.getExternalStorageDirectory();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lvFile = (ListView) findViewById(R.id.lv_file);
		lvFile.setAdapter(adapter);
		lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					toggle(f.getAbsolutePath());
				}
			}
		});
		show(root);
	}

	private void show(File d) {
		dir = d;
		files.clear();
		File[] list = d.listFiles();
		if (list != null) {
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : list) {
				if (!f.isHidden()) {
					files.add(f);
				}
			}
		}
		refresh();
	}

	private void toggle(String path) {
		List<String> paths = FileActivity.getPaths();
		if (paths.contains(path)) {
			paths.remove(path);
		} else if (paths.size() >= MAX) {
			L.toastShort("最多上传九个文件！");
			return;
		} else {
			paths.add(path);
		}
		refresh();
	}

	private void refresh() {
		adapter.clear();
		for (File f : files) {
			String mark = FileActivity.getPaths().contains(f.getAbsolutePath()) ? "✓ " : "";
			adapter.add(mark + f.getName() + (f.isDirectory() ? "/" : ""));
		}
		adapter.notifyDataSetChanged();
		sharedTitleView.getButtonStringRight().setText("完成" + FileActivity.getPaths().size() + "/" + MAX);
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			if (FileActivity.getPaths().isEmpty()) {
				L.toastShort("请选择文件");
				return;
			}
			Intent data = new Intent();
			data.putExtra("FILE-PATH", FileActivity.getPaths().get(0));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (dir != null && root != null && !dir.equals(root) && dir.getParentFile() != null) {
			show(dir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
