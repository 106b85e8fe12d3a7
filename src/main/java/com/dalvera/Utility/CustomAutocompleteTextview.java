/*
 * An autocomplete field whose suggestions are HashMap<String, String> items: picking one writes
 * the map's "txt" value into the field, and any other item type throws ClassCastException.
 */
package com.dalvera.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutocompleteTextview extends AutoCompleteTextView {
	public CustomAutocompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> hm = (HashMap<String, String>) selectedItem;
		return hm.get("txt");
	}
}
