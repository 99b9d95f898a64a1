/*
 * Base fragment whose screens report which PanelType they show.
 */
package app.alerts.ui;

import androidx.fragment.app.Fragment;

import app.alerts.ui2.PanelType;

public abstract class ScreenFragment extends Fragment {
	public abstract PanelType getScreenType();
}
