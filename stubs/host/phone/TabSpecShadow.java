/*
 * Stand-in for the host's TabHost.TabSpec support: this empty shadow lets the framework's real
 * TabSpec run (see TabHostShadow).
 */
package phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
