/*
 * Shows one exercise page, an image resource above its text, built from the exercise layout.
 * newInstance puts both values straight into fields. onSaveInstanceState writes them to the bundle
 * and onCreate reads them back, so a fragment recreated by the framework keeps its content.
 */
package com.raldevia.stretching;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ExerciseFragment extends Fragment {

	// save
	private final static String KEY_CONTENT_TEXT = "ExerciseFragment:Text";
	private final static String KEY_CONTENT_IMG = "TestFragment:Image";
	// content
	private String mText = "???";
	/**
	 * Drawable resource id. Like mText with its "???" placeholder, it keeps its default of 0 when
	 * the fragment was built without newInstance and no saved state exists.
	 */
	private int mImgId;
	
	/**
	 * The values go into fields rather than fragment arguments, so they outlive recreation only
	 * through onSaveInstanceState.
	 */
	public static ExerciseFragment newInstance(Context context, int imgId,
			String text) {
		
		ExerciseFragment fragment = new ExerciseFragment();
		fragment.mText = text;
		fragment.mImgId = imgId;

		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore content after e.g. an orientation change
		if (savedInstanceState != null) {
			// Each key is checked on its own, so a bundle lacking one leaves that field at its
			// current value.
			if (savedInstanceState.containsKey(KEY_CONTENT_TEXT))
				mText = savedInstanceState.getString(KEY_CONTENT_TEXT);
			if (savedInstanceState.containsKey(KEY_CONTENT_IMG))
				mImgId = savedInstanceState.getInt(KEY_CONTENT_IMG);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	// Inflated without a parent; the pager adds the returned view to its container itself.
    	View main = inflater.inflate(R.layout.exercise, null);
    	TextView exView = (TextView) main.findViewById(R.id.exText);
    	exView.setText(mText);
    	ImageView imgView = (ImageView) main.findViewById(R.id.exImage);
    	imgView.setImageResource(mImgId);
        return main;
    }
    
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString(KEY_CONTENT_TEXT, mText);
    	outState.putInt(KEY_CONTENT_IMG, mImgId);
    }
}
