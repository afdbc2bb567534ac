package com.sytevio.wq.modules.work.discuss;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.BottomMenuActivity;

/** Test helper: a tap on the Work tab tiles of the company's meeting, notice and file plugins. */
public final class WorkTiles {

	private WorkTiles() {
	}

	/** Logs in, shows the Work tab and taps the tile of the plugin (notice, discuss, file); answers the main screen. */
	public static BottomMenuActivity open(String phone, String plugNo) throws Exception {
		BottomMenuActivity main = AppLogin.login(phone, "123456");
		AppServer.await(() -> CoPlugUtil.getCompanyPlugs() != null && !CoPlugUtil.getCompanyPlugs().isEmpty());
		final Activity work = AppLogin.tab(main, 2);
		AppServer.await(() -> tile(work, plugNo) >= 0);
		AbsListView list = (AbsListView) (work.findViewById(R.id.gv_work).isShown() ? work.findViewById(R.id.gv_work)
				: work.findViewById(R.id.lv_work));
		list.performItemClick(null, tile(work, plugNo), 0);
		return main;
	}

	private static int tile(Activity work, String plugNo) {
		for (int id : new int[] { R.id.gv_work, R.id.lv_work }) {
			ListAdapter a = ((AbsListView) work.findViewById(id)).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				WorkData w = (WorkData) a.getItem(i);
				if (w != null && plugNo.equals(w.getKey())) {
					return i;
				}
			}
		}
		return -1;
	}
}
