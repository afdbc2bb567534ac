/*
 * Unit checks of two contact widgets under Robolectric, with no server. The first test builds a
 * small TreeNode tree and checks node levels and root lookup. It also checks that listing a
 * department's children collapses the open branch under it, and that selecting from the root marks
 * every node below it. The second test wires an IndexBar to a ListView, a tip TextView and a
 * SectionIndexer, then touches the bar to check the letter shown, the jump in the list, and the
 * tip hiding on release.
 */
package com.sytevio.wq.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.modules.contact.assist.IndexBar;
import com.sytevio.wq.modules.contact.treeview.model.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The department tree's rows and the A–Z index bar of the contact list.
 */
@RunWith(AppTestRunner.class)
public class ContactTreeTest {

	@Test
	public void collapsingADepartmentTakesAwayTheOpenBranchesUnderIt() {
		TreeNode root = TreeNode.root();
		TreeNode sales = new TreeNode("销售部");
		TreeNode east = new TreeNode("华东组");
		east.addChildren(Arrays.asList(new TreeNode("m1"), new TreeNode("m2")));
		sales.addChild(east);
		root.addChildren(new ArrayList<TreeNode>(Arrays.asList(sales)));

		// Levels count from the root at 0: 销售部 is 1, 华东组 2, and its members 3.
		assertEquals(1, sales.getLevel());
		assertEquals(3, east.getChildren().get(0).getLevel());
		assertEquals(root, sales.getRoot());

		east.setExpanded(true);
		// The list holds 华东组 and both its members, and 华东组 is left collapsed afterwards even
		// though it was expanded.
		List<TreeNode> rows = sales.getChildrenToList();
		assertEquals(3, rows.size()); // 华东组 and its two members
		assertFalse(east.isExpanded()); // the branch closes with its parent

		// Selecting from the root returns the four nodes below it (department, group and two
		// members) and marks each one selected.
		List<TreeNode> all = root.selectAllChildren(true);
		assertEquals(4, all.size());
		assertTrue(east.getChildren().get(1).isSelected());
	}

	@Test
	public void touchingALetterJumpsToItsSection() {
		// A one-element array lets the anonymous ListView record the position passed to
		// setSelection.
		final int[] selected = { -1 };
		ListView lv = new ListView(RuntimeEnvironment.getApplication()) {
			@Override
			public void setSelection(int position) {
				selected[0] = position;
				super.setSelection(position);
			}
		};
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a1", "a2", "c1", "c2", "c3" }));
		IndexBar bar = new IndexBar(RuntimeEnvironment.getApplication());
		TextView tip = new TextView(RuntimeEnvironment.getApplication());
		bar.setListView(lv);
		bar.setTextView(tip);
		bar.setAdapter(new SectionIndexer() {
			public Object[] getSections() {
				return null;
			}

			public int getPositionForSection(int section) {
				// Only section C maps to a row, row 2 (c1); every other letter gets -1.
				return section == 'C' ? 2 : -1;
			}

			public int getSectionForPosition(int position) {
				return 0;
			}
		});
		bar.layout(0, 0, 30, 270); // 27 letters, 10 px each: 'C' is the fourth

		// A touch at y 35 falls in the fourth 10 px band (30 to 40), which is C: the tip shows C
		// and the list is set to row 2.
		bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 35, 0));
		assertEquals("C", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(2, selected[0]);

		// Lifting the finger makes the tip INVISIBLE, so it keeps its place in the layout.
		bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 35, 0));
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}
}
