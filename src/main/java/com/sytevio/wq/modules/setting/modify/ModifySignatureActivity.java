/*
 * Edits the personal signature without a server call. The field is capped at 30 characters and
 * prefilled from the signature extra. On save the trimmed text goes back to the caller under the
 * same key.
 */
package com.sytevio.wq.modules.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.sytevio.wq.R;

/**
 * 修改个性签名（intent 的 signature 为原签名，最多 30 字）；保存后以 signature 返回
 */
public class ModifySignatureActivity extends SharedModifySettingActivity {

	private EditText etSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_signature);
		etSignature = (EditText) findViewById(R.id.et_signature);
		// The length filter also applies to text set from code, so a longer prefilled signature is
		// cut to 30 characters.
		etSignature.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		String signature = getIntent().getStringExtra("signature");
		if (signature != null) {
			etSignature.setText(signature);
			// Puts the cursor after the prefilled text so typing continues at the end.
			etSignature.setSelection(etSignature.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			Intent data = new Intent();
			// An empty signature is accepted and returned as an empty string.
			data.putExtra("signature", etSignature.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
