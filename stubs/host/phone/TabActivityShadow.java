/*
 * Stand-in for the host's TabActivity support: this empty shadow lets the framework's real
 * TabActivity run (see TabHostShadow).
 */
package phone;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
}
