/*
 * Reuses the search screen to show one section in full. It reads the mode flags and search text
 * from the launching intent, fills the search box and runs searchDo at once. onResume and
 * onRestart first run the parent versions, which reset the shared flags, and then read the flags
 * from the intent again so later searches keep this mode.
 */
package com.sytevio.wq.modules.wq.assist;

import android.os.Bundle;

public class SyteVioSearchMoreActivity extends SyteVioSearchActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bManMore = this.getIntent().getBooleanExtra("bManMore", false);
		bTalkMore = this.getIntent().getBooleanExtra("bTalkMore", false);
		normalManSearch = this.getIntent().getBooleanExtra("normalManSearch",
				true);
		normalTalkSearch = this.getIntent().getBooleanExtra(
				"normalTalkSearch", true);

		keySerachString = this.getIntent().getStringExtra("keySerachString");

		etSearch.setText(keySerachString);
		// Runs during onCreate with the flags just read, before onResume has reset and restored
		// them.
		this.searchDo();
	}

	@Override
	protected void onResume() {
		super.onResume();

		bManMore = this.getIntent().getBooleanExtra("bManMore", false);
		bTalkMore = this.getIntent().getBooleanExtra("bTalkMore", false);
		normalManSearch = this.getIntent().getBooleanExtra("normalManSearch",
				true);
		normalTalkSearch = this.getIntent().getBooleanExtra(
				"normalTalkSearch", true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		bManMore = this.getIntent().getBooleanExtra("bManMore", false);
		bTalkMore = this.getIntent().getBooleanExtra("bTalkMore", false);
		normalManSearch = this.getIntent().getBooleanExtra("normalManSearch",
				true);
		normalTalkSearch = this.getIntent().getBooleanExtra(
				"normalTalkSearch", true);
	}
}
