// Stand-in for the device's toasts (a Robolectric shadow of android.widget.Toast): like a phone
// running an app that targets API 29 or lower, a text toast has a view holding its text, which
// the app colours.
package device;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ToastStandIn extends ShadowToast {
    @Implementation protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }

    static String text(Toast toast) {
        return String.valueOf(((TextView) toast.getView()).getText());
    }
}
