/*
 * Shows a two-item vertical quick-action menu over the activity's decor view and checks the two
 * ways it closes. Picking an item reports position, id and title to the item listener and hides
 * the menu without calling the dismiss listener. A plain dismiss reaches only the dismiss
 * listener. One shared log shows which listener ran.
 */
package com.sytevio.utils.dialog.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class QuickActionTest {

	private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder log = new StringBuilder();

	private QuickAction showMenu() {
		QuickAction qa = new QuickAction(ctx, QuickAction.VERTICAL, 4);
		qa.addActionItem(new ActionItem(5, "进行中"));
		qa.addActionItem(new ActionItem(6, "已完成"));
		qa.setOnActionItemClickListener(new OnActionItemClickListener(null) {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The title is read back through the source, which checks that the position maps
				// to the item added at that index.
				log.append(pos + ":" + actionId + ":" + source.getActionItem(pos).getTitle());
			}
		});
		qa.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
				log.append("dismissed");
			}
		});
		qa.show(ctx.getWindow().getDecorView());
		assertTrue(qa.isShowing());
		return qa;
	}

	@Test
	public void aChoiceReportsPositionAndIdButNoDismiss() {
		QuickAction qa = showMenu();
		((LinearLayout) qa.mRootView.findViewById(R.id.qa_tracks)).getChildAt(1).performClick();
		// Runs the work posted to the main looper before the log and visibility are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("1:6:已完成", log.toString());
		assertFalse(qa.isShowing());
	}

	@Test
	public void closingWithoutAChoiceTellsTheDismissListener() {
		// No item is clicked, so only the dismiss listener may write to the log.
		showMenu().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals("dismissed", log.toString());
	}
}
