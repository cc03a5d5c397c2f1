/*
 * Empty activity whose onCreate only calls the Activity superclass.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;

public class AcMultiview extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
