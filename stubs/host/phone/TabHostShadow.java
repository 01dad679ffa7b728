/*
 * Stand-in for the host's TabHost support: Robolectric's own shadow keeps tabs in a list, with no tab
 * views and no child activity. This empty shadow lets the framework's real TabHost run.
 */
package phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
