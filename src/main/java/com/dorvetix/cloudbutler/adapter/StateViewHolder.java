/*
 * Caches a row's text view, found by the text_spinner id, so each bind skips the lookup.
 */
package com.dorvetix.cloudbutler.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

class StateViewHolder {
	TextView text_content;
	
	public StateViewHolder(View view){
		text_content=(TextView)view.findViewById(R.id.text_spinner);
	}

}
