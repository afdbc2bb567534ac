/*
 * Checks that a link cell in a message list opens the web page screen and that this screen loads
 * the link. A SharedTitleActivity is built only to inflate the message cell and to receive the
 * started intent, and MsgListViewUtils binds the link into the cell's holder. The recorded intent,
 * carrying a WebViewData under the key WebViewData, then builds WebViewActivity, whose WebView
 * shadow reports the url it was asked to load.
 */
package com.sytevio.wq.modules.assist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

/**
 * A shared link in a message list opens the web page screen with its address.
 */
@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class WebViewScreenTest {

	@Test
	public void linkCellOpensWebPage() {
		LoginUserData user = new LoginUserData();
		user.setMid("m1");
		// A login user with a member id is set before any screen is built.
		SytevioApplication.getInstance().setLoginUser(user);
		SharedTitleActivity list = Robolectric.buildActivity(SharedTitleActivity.class).setup().get();
		View cell = LayoutInflater.from(list).inflate(R.layout.cell_lv_msglist, null);
		MsgListViewHolder holder = MsgListViewUtils.getMsgHolder(cell);
		LinksData link = new LinksData();
		link.setTitle("发布说明");
		link.setUrl("http://127.0.0.1:1/notes.html");
		// The link is handed to the cell as text, the toString of the LinksData, and the holder
		// shows its title.
		MsgListViewUtils.setLinkView(list, holder, link.toString());
		assertEquals("发布说明", holder.linksTitle.getText().toString());

		holder.linksCell.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/notes.html", ((WebViewData) next.getSerializableExtra("WebViewData")).getUrl());

		// The web screen is built from the recorded intent, since Robolectric does not launch it
		// on the click.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:1/notes.html", shadowOf(webView).getLastLoadedUrl());
		// After setup the title bar shows its right button, and the title is the app's own string
		// rather than the link's title.
		assertEquals(View.VISIBLE, web.sharedTitleView.getButtonRight().getVisibility());
		assertEquals(web.getString(R.string.sytevio_str),
				((TextView) web.findViewById(R.id.topbanner_text_title)).getText().toString());
	}
}
