/*
 * Stand-in for the host's LocalActivityManager, which Robolectric does not run: each tab's activity
 * starts as a child of the TabActivity; the tab that is left is paused, the one shown again resumed.
 */
package phone;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	@RealObject
	LocalActivityManager manager;
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
	private ActivityController<? extends Activity> shown;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> child = children.get(id);
		if (shown != null && shown != child)
			shown.pause();
		if (child == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			child = Robolectric.buildActivity(type, intent);
			Activity parent = ReflectionHelpers.getField(manager, "mParent");
			ReflectionHelpers.callInstanceMethod(child, "attach", ClassParameter.from(Bundle.class, null));
			// as on a phone: a child of the TabActivity, its window inside the TabActivity's (no title)
			ReflectionHelpers.setField(child.get(), "mParent", parent);
			Shadows.shadowOf(child.get()).setParent(parent);
			child.get().getWindow().setContainer(parent.getWindow());
			// no visible(): the child's window is the tab's content, not a window of its own
			child.create().start().postCreate(null).resume();
			children.put(id, child);
		} else if (child != shown) {
			child.resume();
		}
		shown = child;
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}
}
