/*
 * Runs one full pass of the post picture grid's album pick. A grid holding one video entry is
 * placed on a detail screen, and its last cell is clicked. The test checks that an
 * ImageListActivity was started for result with SelectMediaUtils.REQ_ALBUM, then builds that
 * picker from the captured intent to check its grid and title bar. The pick result goes back
 * through SelectMediaUtils.onMediaResult with an empty Intent, so the chosen paths must come from
 * the SelectArrUtil singleton.
 */
package com.sytevio.wq.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.component.SharedTitleActivityTest.DetailScreen;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.assist.SelectArrUtil;

/**
 * The picture grid of a post opens the album picker with its own layout, and the picker's result
 * replaces the grid's pictures while its video stays.
 */
@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class ImagePickerTest {

	@Test
	public void addCellOpensPickerAndResultFillsGrid() {
		DetailScreen caller = Robolectric.buildActivity(DetailScreen.class).setup().get();
		PictureGridView grid = new PictureGridView(caller);
		grid.setSingleAdd(false);
		// The video entry is stored as the attach type value, then '=', then the path. The last
		// assertion looks for this exact string to prove the video outlives the picture
		// replacement.
		grid.getAddedPaths().add(EnumData.AttachType.VIDEO.value() + "=/sdcard/v.mp4");
		// The path list was edited directly, so the grid must be refreshed before its adapter
		// count includes the entry and the trailing add cell.
		grid.refresh();
		caller.setContentView(grid);

		// the last cell is "+"
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);

		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(ImageListActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(SelectMediaUtils.REQ_ALBUM, started.requestCode);

		// The picker is built from the grid's own intent, so it sees exactly the extras the grid
		// sent.
		ImageListActivity picker = Robolectric.buildActivity(ImageListActivity.class, started.intent).setup().get();
		assertTrue(picker.findViewById(R.id.gv_images) instanceof GridView);
		assertEquals("图片", picker.sharedTitleView.getTextViewTitle().getText().toString());
		assertEquals("完成(0/9)", picker.sharedTitleView.getButtonStringRight().getText().toString());

		// SelectArrUtil is a shared singleton, so it is cleared first to keep earlier picks from
		// leaking into the result.
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().addImage("/sdcard/a.jpg");
		SelectArrUtil.getInstance().addImage("/sdcard/b.jpg");
		SelectMediaUtils.onMediaResult(caller, grid, SelectMediaUtils.REQ_ALBUM, Activity.RESULT_OK, new Intent());

		// Two picked pictures plus the kept video give three entries, and the first pick comes
		// first.
		assertEquals(3, grid.getAddedPaths().size());
		assertEquals("/sdcard/a.jpg", grid.getAddedPaths().get(0));
		assertTrue(grid.getAddedPaths().contains(EnumData.AttachType.VIDEO.value() + "=/sdcard/v.mp4"));
	}

}
