package app.alerts.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.alerts.ui2.PanelType;
import ca.mattawa.info.R;

/**
 * Shows the info text of the app.
 */
public class InfoFragment extends ScreenFragment  {
	public TextView infoText;
	public Spanned infoHtml;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		                          Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
    	View mainView = inflater.inflate(R.layout.fragment_info, container, false);
    	infoText = mainView.findViewById(R.id.INFO_HTMLText);
		
    	// A layout without this view leaves infoHtml null rather than throwing.
    	if (infoText != null) {
    		infoHtml = Html.fromHtml(getResources().getString(R.string.info_html));
    		infoText.setText(infoHtml);
    		// Lets the TextView scroll its own text without an enclosing ScrollView.
    		infoText.setMovementMethod(new ScrollingMovementMethod());
    	} else {
    		infoHtml = null;
    	}/*if (infoText == null)*/

     return mainView;
    }/*onCreateView*/

	@Override
	/** This method is only implemented to return the screen type. */
	public PanelType getScreenType() {
		return PanelType.INFO;
	}/*Types getScreenType()*/
	
}/*class InfoFragment*/
