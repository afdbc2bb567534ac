/*
 * Receives the InputObject tied to a click on text in a multi-action text view.
 */
package com.sytevio.wq.component.view.multiactiontextview;

public interface MultiActionTextviewClickListener {

	public void onTextClick(InputObject value);
}
